/*
 * Loads the next page for GoodsClassFragment2 once at least five rows exist, no request is
 * running, and five or fewer rows remain below the visible ones.
 */
package app.goods;

import android.widget.AbsListView;

class PageScrollListener implements AbsListView.OnScrollListener {

	final GoodsClassFragment2 outer;
	
	PageScrollListener(GoodsClassFragment2 outer) {
		this.outer = outer;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if (totalItemCount < 5)
			return;

		if (outer.request == null || outer.request.running)
			return;

		int extraRow = 5;
		// E.g. 20 rows, first visible 12, 4 visible: 4 remain, so the page loads.
		if (totalItemCount - (firstVisibleItem + visibleItemCount) <= extraRow) {
			outer.loadGoods(outer.page, false);
		}
	}
}
