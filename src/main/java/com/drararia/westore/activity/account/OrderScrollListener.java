/*
 * Drives paging for the order list and redraws its rows once scrolling stops.
 */
package com.drararia.westore.activity.account;

import android.widget.AbsListView;

class OrderScrollListener implements AbsListView.OnScrollListener {
	
	final OrderListFragment fragment;
	
	OrderScrollListener(OrderListFragment paramFragment) {
		this.fragment = paramFragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// notifyDataSetChanged runs when the list comes to rest, which rebinds the visible rows.
		if (scrollState == SCROLL_STATE_IDLE) {
			fragment.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (totalItemCount < 5) {
			return;
		}
		// Example: 30 rows, first visible 20 and 6 visible leave 4 below, so loadOrders gets
		// pageIndex; this happens on every such scroll event, with no running-task check here.
		if ((totalItemCount - (firstVisibleItem + visibleItemCount)) <= 5) {
			OrderListFragment.loadOrders(fragment, fragment.pageIndex, false);
		}
	}
}
