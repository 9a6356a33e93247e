package app.goods;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.b_2 {
	
	final GoodsClassFragment2 outer;
	
	RefreshListener(GoodsClassFragment2 outer) {
		this.outer = outer;
	}

	@Override
	public void a() {
		// Reloads from page 0, passing true.
		outer.loadGoods(0, true);
	}

	@Override
	public void b() {

	}

}
