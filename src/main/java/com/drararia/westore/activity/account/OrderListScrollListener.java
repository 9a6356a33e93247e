/*
 * Requests the next page of orders as the list nears its end, reading the fragment's request and
 * pageNo fields.
 */
package com.drararia.westore.activity.account;

import android.widget.AbsListView;

class OrderListScrollListener implements AbsListView.OnScrollListener {
	final CustomerOrderFragment owner;

	OrderListScrollListener(CustomerOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Lists under five rows never page.
		if (totalItemCount < 5) {
			return;
		}
		// With no request yet or one still running it skips, so repeated scroll callbacks start no
		// duplicate loads.
		if (owner.request == null || owner.request.running) {
			return;
		}
		// load the next page when close to the end of the list
		int remain = totalItemCount - (firstVisibleItem + visibleItemCount);
		// Example: 20 rows, first visible 10 and 6 visible gives remain 4, so page pageNo is
		// requested.
		if (remain <= 5) {
			owner.loadOrders(owner.pageNo);
		}
	}
}
