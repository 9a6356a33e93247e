package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class GoodsRefreshListener3 implements PullToRefreshBase.b_2 {

	final GoodsListFragment2 parent;

	GoodsRefreshListener3(GoodsListFragment2 parent) {
		this.parent = parent;
	}

	@Override
	public void a() {
		parent.loadPage(0);
	}

	@Override
	public void b() {
	}

}
