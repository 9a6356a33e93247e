package order;

import android.widget.AbsListView;

/**
 * Loads the next page of customers as the user scrolls near the bottom of the list.
 */
class CustomerScrollListener implements AbsListView.OnScrollListener {
	final CustomerInfoFragment owner;

	CustomerScrollListener(CustomerInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		// Paging waits until at least five rows exist and a page request has been made and is not
		// still running.
		if (totalItemCount < 5 || owner.pageRequest == null || owner.pageRequest.running)
			return;
		// Example: total 20, first 12, visible 4 leaves 4 rows below, which is at most 5, so the
		// next page loads.
		if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 5) {
			owner.loadPage(owner.pageIndex);
		}
	}
}
