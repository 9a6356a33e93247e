/*
 * Declares a ScrollView subclass and a nested LinearLayout subclass, each with only the
 * attribute-set constructor used when inflating from XML, plus a listener interface for refreshes.
 */
package com.drararia.westore.activity.main;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

/**
 * A scroll view that holds a refreshable view.
 */
public class RefreshScrollView extends ScrollView {

    public RefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A view that can be refreshed; its listener is told when it is.
     */
    public static class RefreshableView extends LinearLayout {

        public RefreshableView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public interface OnRefreshListener {

            /**
             * Gets the view itself, so one listener can serve several refreshable views.
             */
            void onRefresh(RefreshableView view);
        }
    }
}
