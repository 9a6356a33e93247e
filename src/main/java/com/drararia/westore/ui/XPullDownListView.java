/*
 * Adds to a list a text header that appears on a downward drag from the top, and a clickable
 * footer for paging. A drag of more than 60 dp that began at the top calls onRefresh, and the
 * header stays visible until stopRefresh. While paging is enabled, a footer click calls
 * onLoadMore, and the footer shows its loading text until stopLoadMore. The refreshing and loading
 * flags block repeat calls in between.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list that reloads when pulled down at its top, and loads more from a footer at its end.
 */
public class XPullDownListView extends ListView {

    private static final String TEXT_PULL = "下拉刷新";
    private static final String TEXT_REFRESHING = "正在刷新…";
    private static final String TEXT_MORE = "加载更多";
    private static final String TEXT_LOADING = "正在加载…";

    /**
     * Both are added as non-selectable items, so the header takes position 0 in item clicks and
     * the footer comes after the last row.
     */
    private final TextView header;
    private final TextView footer;
    private PullListener listener;
    private boolean pullLoadEnable;
    private boolean refreshing;
    private boolean loading;
    /**
     * Shown after the pull text while pulling; when it is null the text appears alone.
     */
    private String refreshTime;
    private float downY;
    private boolean pulling;

    public XPullDownListView(Context context) {
        this(context, null);
    }

    public XPullDownListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        header.setPadding(0, 24, 0, 24);
        header.setVisibility(GONE);
        addHeaderView(header, null, false);
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setText(TEXT_MORE);
        footer.setVisibility(GONE);
        footer.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        });
        addFooterView(footer, null, false);
    }

    public void setXPullDownListViewListener(PullListener listener) {
        this.listener = listener;
    }

    /**
     * Also shows or hides the footer; while paging is disabled, footer clicks do nothing.
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footer.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        header.setVisibility(GONE);
    }

    public void stopLoadMore() {
        loading = false;
        footer.setText(TEXT_MORE);
    }

    public void setRefreshTime(String time) {
        refreshTime = time;
    }

    private void startLoadMore() {
        // The click is ignored while a load runs, while paging is disabled, or when there is no
        // listener, so onLoadMore runs only once until stopLoadMore.
        if (pullLoadEnable && !loading && listener != null) {
            loading = true;
            footer.setText(TEXT_LOADING);
            listener.onLoadMore();
        }
    }

    private boolean isAtTop() {
        // The list counts as at the top when position 0 (the header) is first and its top is not
        // above the padding; an empty list also counts.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The header appears only at the top, outside a refresh, once the finger has moved
                // down past the touch slop from where it went down.
                if (!refreshing && isAtTop() && event.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    pulling = true;
                    header.setText(refreshTime == null ? TEXT_PULL : TEXT_PULL + "  " + refreshTime);
                    header.setVisibility(VISIBLE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh starts on release or cancel only if the pull went past 60 dp, which is
                // 120 pixels at density 2. A shorter pull hides the header again unless a refresh
                // is already running.
                if (pulling && event.getY() - downY > 60 * getResources().getDisplayMetrics().density && listener != null) {
                    refreshing = true;
                    header.setText(TEXT_REFRESHING);
                    listener.onRefresh();
                } else if (!refreshing) {
                    header.setVisibility(GONE);
                }
                pulling = false;
                break;
            default:
                break;
        }
        // The event is always passed on, so the list keeps scrolling normally during a pull.
        return super.onTouchEvent(event);
    }

    public interface PullListener {

        void onRefresh();

        void onLoadMore();
    }
}
