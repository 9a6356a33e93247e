package address;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.b_2 {
    final GoodsShopFragment owner;

    RefreshListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void a() {
        // Reloads from page 0, passing false where sort changes pass true.
        owner.loadPage(0, false);
    }

    @Override
    public void b() {
    }
}
