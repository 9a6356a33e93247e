/*
 * Pull to refresh around a DragHeaderGridView created from the context alone, so XML attributes
 * given to this wrapper never reach the grid.
 */
package com.drararia.westore.ui.pulltorefresh.lib;

import android.content.Context;
import android.util.AttributeSet;

import com.drararia.westore.ui.DragHeaderGridView;

public class PullToRefreshDragHeaderGridView extends PullToRefreshBase<DragHeaderGridView> {

    public PullToRefreshDragHeaderGridView(Context context) {
        super(context);
    }

    public PullToRefreshDragHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DragHeaderGridView createRefreshableView(Context context, AttributeSet attrs) {
        return new DragHeaderGridView(context);
    }
}
