/*
 * Connects the pull-to-refresh gestures to the fragment: a pull down reloads from page one with
 * the refresh indicator instead of the loading dialog, and a pull up does nothing.
 */
package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class GoodsRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final GoodsListFragment owner;

    GoodsRefreshListener(GoodsListFragment pOwner){
        this.owner=pOwner;
    }

    @Override
    public void onPullDownToRefresh() {
        this.owner.loadGoods(0,false);
    }

    @Override
    public void onPullUpToRefresh() {
        // Further pages are loaded by the scroll listener
    }
}
