/*
 * Reloads orders from the first page by calling loadOrders(0) on a pull-down gesture; pulling up
 * does nothing.
 */
package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class PullRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final OrderFragment parent;
    
    PullRefreshListener(OrderFragment parent) {
        this.parent = parent;
    }
    
    @Override
    public void onPullDownToRefresh() {
        parent.loadOrders(0);
    }
    
    @Override
    public void onPullUpToRefresh() {}
}
