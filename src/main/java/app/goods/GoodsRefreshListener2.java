/*
 * Turns a pull-down on the goods list into a reload of page 1 without the loading dialog, so the
 * list's own refreshing state shows instead; pull-up does nothing.
 */
package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

/**
 * 商品列表下拉刷新监听器
 */
class GoodsRefreshListener2 implements PullToRefreshBase.OnRefreshListener {
    final GoodsManageFragment2 fragment;

    GoodsRefreshListener2(GoodsManageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullDownToRefresh() {
        this.fragment.loadGoods(0, false);
    }

    @Override
    public void onPullUpToRefresh() {
    }
}
