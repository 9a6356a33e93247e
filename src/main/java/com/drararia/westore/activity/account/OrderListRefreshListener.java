/*
 * Pull-down on the order list reloads from page 0 through CustomerOrderFragment.loadOrders.
 * Pull-up does nothing, since further pages are requested by OrderListScrollListener.
 */
package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class OrderListRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final CustomerOrderFragment owner;

	OrderListRefreshListener(CustomerOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh() {
		owner.loadOrders(0);
	}

	@Override
	public void onPullUpToRefresh() {
	}
}
