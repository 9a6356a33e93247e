/*
 * Handles pull-to-refresh on the customer list: pulling down calls loadPage with page 0, which
 * resets and loads page 1, and pulling up does nothing.
 */
package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class CustomerRefreshListener implements PullToRefreshBase.OnRefreshListener {
	
	final CustomerManageFragment fragment;
	
	CustomerRefreshListener(CustomerManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPullDownToRefresh() {
		CustomerManageFragment.loadPage(fragment, 0);
	}

	@Override
	public void onPullUpToRefresh() {
	}
}
