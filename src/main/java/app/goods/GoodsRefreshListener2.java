package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

/**
 * 商品列表下拉刷新监听器
 */
class GoodsRefreshListener2 implements PullToRefreshBase.b_2 {
    final GoodsManageFragment2 fragment;

    GoodsRefreshListener2(GoodsManageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a() {
        // Pull-to-refresh restarts from page 1 without the loading dialog.
        this.fragment.loadGoods(0, false);
    }

    @Override
    public void b() {
    }
}
