/*
 * Stand-in for the SwipeMenuListView library (com.baoyz.swipemenulistview), which no registry
 * serves: the members this app calls, written for it.
 */
package com.baoyz.swipemenulistview;

/**
 * Fills the menu that each row of a SwipeMenuListView opens.
 */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
