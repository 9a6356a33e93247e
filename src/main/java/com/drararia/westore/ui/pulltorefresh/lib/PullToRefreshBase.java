/*
 * Stacks a hint line above a scrolling child that the subclass creates, and takes over vertical
 * drags that start at the child's top or end. onInterceptTouchEvent watches each gesture and
 * claims it once it passes the touch slop at an edge. onTouchEvent then handles the rest, and on
 * release it reports a pull of at least 60 dp to the listener. A pull down also enters the
 * refreshing state, which blocks new pulls until onRefreshComplete; setRefreshing shows that state
 * without calling the listener.
 */
package com.drararia.westore.ui.pulltorefresh.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A view that holds a scrolling view and reports a pull down past its top, or a pull up past its
 * end, to its OnRefreshListener. While a refresh runs, a line at the top says so.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";

    private final T refreshableView;
    private final TextView headerView;
    /**
     * Both are measured once for the device: the touch slop, and 60 dp in pixels (180 at density
     * 3).
     */
    private final int touchSlop;
    private final int refreshDistance;
    private OnRefreshListener onRefreshListener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshDistance = (int) (60 * context.getResources().getDisplayMetrics().density);
        headerView = new TextView(context);
        headerView.setGravity(Gravity.CENTER);
        headerView.setText(TEXT_PULL);
        headerView.setVisibility(GONE);
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, refreshDistance));
        // Called from the base constructor, so createRefreshableView runs before a subclass's own
        // fields are set and must not depend on them.
        refreshableView = createRefreshableView(context, attrs);
        // Height 0 with weight 1 gives the child all the space left under the header.
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    /**
     * The cast works only when the child is a list or grid; any other child throws
     * ClassCastException here and in setEmptyView.
     */
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        ((AbsListView) refreshableView).setOnScrollListener(listener);
    }

    public void setEmptyView(View emptyView) {
        ((AbsListView) refreshableView).setEmptyView(emptyView);
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Shows that a refresh runs; the listener is not called.
     */
    public void setRefreshing() {
        refreshing = true;
        headerView.setText(TEXT_REFRESHING);
        headerView.setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        headerView.setText(TEXT_PULL);
        headerView.setVisibility(GONE);
    }

    private boolean isAtTop() {
        // A list is at the top when it is empty, or when position 0 is first and not scrolled
        // above the padding; other views are at the top at scroll position zero.
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            return list.getChildCount() == 0
                    || (list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop());
        }
        return refreshableView.getScrollY() == 0;
    }

    private boolean isAtEnd() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            // With no adapter the count is 0, so any last position passes the first test; the end
            // also needs the last child's bottom to fall within the padded height.
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getCount();
            return list.getChildCount() == 0 || (list.getLastVisiblePosition() >= count - 1
                    && list.getChildAt(list.getChildCount() - 1).getBottom() <= list.getHeight() - list.getPaddingBottom());
        }
        return !refreshableView.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - downY;
                // The gesture is claimed on a downward move past the slop at the top, or an upward
                // one at the end, but never during a refresh; returning true sends the rest of the
                // gesture to onTouchEvent.
                if (!refreshing && ((dy > touchSlop && isAtTop()) || (dy < -touchSlop && isAtEnd()))) {
                    pulling = true;
                }
                break;
            default:
                break;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Returning true keeps the events coming when no child took the down event.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Only downward drags show the header; an upward pull shows nothing.
                if (event.getY() - downY > touchSlop) {
                    headerView.setVisibility(VISIBLE);
                }
                return true;
            case MotionEvent.ACTION_UP:
                float dy = event.getY() - downY;
                pulling = false;
                // For example, at density 2 (120 px), a release 130 px below the start refreshes,
                // while 130 px above calls onPullUpToRefresh, which sets no refreshing state.
                if (dy >= refreshDistance && onRefreshListener != null) {
                    setRefreshing();
                    onRefreshListener.onPullDownToRefresh();
                } else if (dy <= -refreshDistance && onRefreshListener != null) {
                    onRefreshListener.onPullUpToRefresh();
                } else if (!refreshing) {
                    headerView.setVisibility(GONE);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                pulling = false;
                if (!refreshing) {
                    headerView.setVisibility(GONE);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Told of a pull down past the top (reload) and of a pull up past the end.
     */
    public interface OnRefreshListener {

        void onPullDownToRefresh();

        void onPullUpToRefresh();
    }
}
