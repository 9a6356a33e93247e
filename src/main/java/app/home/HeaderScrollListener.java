/*
 * Pauses the fragment's image loader during a fling and resumes it for every other scroll state,
 * so images are not loaded for rows flying past. When the loader is null, scroll changes are
 * ignored.
 */
package app.home;

import android.widget.AbsListView;

/**
 * Holds back image loading while the home grid flings.
 */
class HeaderScrollListener implements AbsListView.OnScrollListener {
    final MainFragment fragment;

    HeaderScrollListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (fragment.imageLoader == null) {
            return;
        }
        if (scrollState == SCROLL_STATE_FLING) {
            fragment.imageLoader.pause();
        } else {
            fragment.imageLoader.resume();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
