/*
 * Pulling the list down reloads goods from page 0; pulling up does nothing.
 */
package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final GoodsClassFragment2 outer;
	
	RefreshListener(GoodsClassFragment2 outer) {
		this.outer = outer;
	}

	@Override
	public void onPullDownToRefresh() {
		outer.loadGoods(0, true);
	}

	@Override
	public void onPullUpToRefresh() {

	}

}
