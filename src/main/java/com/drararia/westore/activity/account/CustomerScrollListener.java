/*
 * Loads the next customer page as the list nears its end, by passing the current pageIndex to
 * loadPage, which then requests pageIndex + 1.
 */
package com.drararia.westore.activity.account;

import android.widget.AbsListView;

class CustomerScrollListener implements AbsListView.OnScrollListener {
	
	final CustomerManageFragment fragment;
	
	CustomerScrollListener(CustomerManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// A list with fewer than five rows never triggers paging.
		if (totalItemCount < 5) {
			return;
		}
		// Example: with 20 rows, first visible 12 and 5 visible, 3 rows remain below, so if
		// loadRequest exists and is idle, the next page loads.
		if ((totalItemCount - (firstVisibleItem + visibleItemCount)) <= 5) {
			if (fragment.loadRequest != null) {
				if (!fragment.loadRequest.running) {
					CustomerManageFragment.loadPage(fragment, fragment.pageIndex);
				}
			}
			
		}
	}
}
