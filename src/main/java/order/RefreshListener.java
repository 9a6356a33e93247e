/*
 * Pull-down refresh reloads the order search from page 1 through loadPage(0); pull-up does
 * nothing, and further pages come from scrolling.
 */
package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
    final OrderSearchFragment fragment;

    RefreshListener(OrderSearchFragment orderSearchFragment) {
        this.fragment = orderSearchFragment;
    }

    @Override
    public void onPullDownToRefresh() {
        fragment.loadPage(0);
    }

    @Override
    public void onPullUpToRefresh() {}
}
