/*
 * Asks for a goods page on every scroll callback in which the last row is visible, so it fires
 * repeatedly at the end of the list.
 */
package app.goods;

import android.widget.AbsListView;

/**
 * Loads the next page of the category's goods when the list nears its end.
 */
class GoodsScrollListener4 implements AbsListView.OnScrollListener {

	final GoodClassFragment fragment;

	GoodsScrollListener4(GoodClassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// loadGoodsPage itself skips while a page is loading and after the last one.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
			// For example, first visible row 10, 10 rows visible and 20 in total gives 20 >= 20,
			// so pageNo is requested as it stands. The totalItemCount > 0 test keeps an empty list
			// from asking for a page.
			fragment.loadGoodsPage(fragment.pageNo, false);
		}
	}
}
