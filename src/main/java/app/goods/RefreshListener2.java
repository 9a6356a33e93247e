/*
 * Pull-down clears endReached and reloads the first goods page through the fragment; pull-up does
 * nothing.
 */
package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener2 implements PullToRefreshBase.OnRefreshListener {
	final GoodClassFragment fragment;

	RefreshListener2( GoodClassFragment fr ) {
		this.fragment = fr;
	}
	
	@Override
	public void onPullDownToRefresh() {
		fragment.endReached = false;
		fragment.loadGoodsPage(0, true);
	}

	@Override
	public void onPullUpToRefresh() {
	}

}
