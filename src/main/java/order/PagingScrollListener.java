/*
 * Loads the next page of orders as the order list nears its end, passing the fragment's nextPage
 * to loadOrders.
 */
package order;

import android.widget.AbsListView;

class PagingScrollListener implements AbsListView.OnScrollListener {
    final OrderFragment parent;
    
    PagingScrollListener(OrderFragment parent) {
        this.parent = parent;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page when at most 5 items remain below the visible ones
        if (totalItemCount >= 5 && parent.pager != null && !parent.pager.running && totalItemCount - (firstVisibleItem + visibleItemCount) <= 5) {
            // Nothing is requested while pager is null or its task is running, so repeated scroll
            // events during a load start no second one.
            parent.loadOrders(parent.nextPage);
        }
    }
}
