/*
 * Pull-down on the list restarts the goods fragment's load from page 1; pull-up does nothing.
 */
package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class GoodsRefreshListener3 implements PullToRefreshBase.OnRefreshListener {

	final GoodsListFragment2 parent;

	GoodsRefreshListener3(GoodsListFragment2 parent) {
		this.parent = parent;
	}

	@Override
	public void onPullDownToRefresh() {
		parent.loadPage(0);
	}

	@Override
	public void onPullUpToRefresh() {
	}

}
