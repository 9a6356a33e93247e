package order;

import android.widget.AbsListView;

class PagingScrollListener implements AbsListView.OnScrollListener {
    final OrderFragment parent;
    
    PagingScrollListener(OrderFragment parent) {
        this.parent = parent;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}
    
    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Load the next page when at most 5 items remain below the visible ones
        if (i3 >= 5 && parent.pager != null && !parent.pager.running && i3 - (i + i2) <= 5) {
            // Needs five or more items and a pager not marked finished, so a list shorter than
            // five never pages by scrolling.
            parent.loadOrders(parent.nextPage);
        }
    }
}
