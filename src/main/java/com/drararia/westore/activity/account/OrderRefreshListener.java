package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class OrderRefreshListener implements PullToRefreshBase.b_2 {
	
	final OrderListFragment fragment;
	
	OrderRefreshListener(OrderListFragment paramFragment) {
		this.fragment = paramFragment;
	}
	
	@Override
	public void a() {
		// Pull-to-refresh reloads from page 0, passing false where a tab tap passes true.
		OrderListFragment.loadOrders(fragment, 0, false);
	}

	@Override
	public void b() {
	}
}
