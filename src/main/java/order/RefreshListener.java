package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.b_2 {
    final OrderSearchFragment fragment;

    RefreshListener(OrderSearchFragment orderSearchFragment) {
        this.fragment = orderSearchFragment;
    }

    /**
     * Starts again from the first page, discarding loaded orders.
     */
    @Override
    public void a() {
        fragment.loadPage(0);
    }

    @Override
    public void b() {}
}
