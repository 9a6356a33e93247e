/*
 * Asks CustomerFilterFragment for its next page while the user scrolls within five rows of the end
 * of a list that holds at least five items.
 */
package order;

import android.widget.AbsListView;

class SearchScrollListener implements AbsListView.OnScrollListener {

    final CustomerFilterFragment fragment;

    SearchScrollListener(CustomerFilterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        if (totalItemCount >= 5) {
            // Acts only after a request exists and is no longer running, so repeated scroll events
            // don't stack up loads.
            if (fragment.request != null && !fragment.request.running) {
                // For example, 20 rows with the first visible at 12 and 5 visible leaves 3 below,
                // which is at most 5, so loadPage(page) is called.
                if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 5) {
                    fragment.loadPage(fragment.page);
                }
            }
        }
    }
}
