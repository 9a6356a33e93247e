/*
 * Requests the next page when the list is scrolled near its end, relying on loadGoods to drop
 * calls while a fetch runs.
 */
package app.goods;

import android.widget.AbsListView;

/**
 * 商品列表滚动监听器
 */
class GoodsScrollListener2 implements AbsListView.OnScrollListener {
    final GoodsManageFragment2 fragment;

    GoodsScrollListener2(GoodsManageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (totalItemCount < 3) {
            return;
        }
        int lastVisibleItem = firstVisibleItem + visibleItemCount;
        int limit = 5;
        // Example: with 20 rows, first visible 12 and 4 visible, the last is 16; 20 − 16 = 4 ≤ 5,
        // so page pageNo + 1 is requested.
        if (totalItemCount - lastVisibleItem <= limit) {
            this.fragment.loadGoods(this.fragment.pageNo, false);
        }
    }
}
