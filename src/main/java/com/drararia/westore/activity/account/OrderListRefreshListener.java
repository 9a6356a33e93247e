package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class OrderListRefreshListener implements PullToRefreshBase.b_2 {
	final CustomerOrderFragment owner;

	OrderListRefreshListener(CustomerOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a() {
		owner.loadOrders(0);
	}

	@Override
	public void b() {
	}
}
