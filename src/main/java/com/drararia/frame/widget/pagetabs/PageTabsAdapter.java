/*
 * Lets a tab strip ask each page, by its position, for a title.
 */
package com.drararia.frame.widget.pagetabs;

/**
 * A pager adapter whose pages have a title for a tab strip.
 */
public interface PageTabsAdapter {

    CharSequence getPageTitle(int position);
}
