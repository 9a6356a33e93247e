/*
 * The child is typed as ListView, so getRefreshableView needs a cast to reach swipe-menu methods,
 * and the list is built without the XML attributes.
 */
package com.drararia.westore.ui.pulltorefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Pull to refresh around a list whose rows open a swipe menu.
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<ListView> {

    public PullToRefreshSwipeListView(Context context) {
        super(context);
    }

    public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeMenuListView(context);
    }
}
