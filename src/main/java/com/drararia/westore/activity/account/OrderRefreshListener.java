/*
 * Pulling down on the order list calls loadOrders with page 0 and the flag false, while tab clicks
 * pass true; pulling up does nothing.
 */
package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class OrderRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final OrderListFragment fragment;
	
	OrderRefreshListener(OrderListFragment paramFragment) {
		this.fragment = paramFragment;
	}
	
	@Override
	public void onPullDownToRefresh() {
		OrderListFragment.loadOrders(fragment, 0, false);
	}

	@Override
	public void onPullUpToRefresh() {
	}
}
