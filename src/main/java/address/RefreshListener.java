/*
 * Reloads the goods list from page 0 on pull-down. Pull-up does nothing here, and further pages
 * come from ScrollLoadListener's loadPage calls.
 */
package address;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
    final GoodsShopFragment owner;

    RefreshListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onPullDownToRefresh() {
        owner.loadPage(0, false);
    }

    @Override
    public void onPullUpToRefresh() {
    }
}
