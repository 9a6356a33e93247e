/*
 * Asks for the next results page when the list is scrolled within five rows of its end.
 */
package order;

import android.widget.AbsListView;

class ScrollLoadListener implements AbsListView.OnScrollListener {
    final OrderSearchFragment fragment;

    ScrollLoadListener(OrderSearchFragment orderSearchFragment) {
        this.fragment = orderSearchFragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < 5)
            return;

        // A null loadTask means no search has run yet, so scrolling never starts one; a running
        // task blocks duplicate requests.
        if(fragment.loadTask == null || fragment.loadTask.running)
            return;

        // E.g. 20 rows, first visible 8, 7 visible: 20 - 15 = 5, so the next page loads.
        if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 5) {
            fragment.loadPage(fragment.page);
        }
    }
}
