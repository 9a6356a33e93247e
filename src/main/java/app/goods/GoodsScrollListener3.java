/*
 * Loads the next goods page when the list is scrolled to within five rows of its end, but only
 * once it holds at least five rows and a first load exists and is not running.
 */
package app.goods;

import android.widget.AbsListView;

class GoodsScrollListener3 implements AbsListView.OnScrollListener {

	final GoodsListFragment2 parent;

	GoodsScrollListener3(GoodsListFragment2 parent) {
		this.parent = parent;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 接近底部且当前没有加载任务时加载下一页
		if (totalItemCount >= 5 && parent.loadTask != null && !parent.loadTask.running) {
			if (totalItemCount - (firstVisibleItem + visibleItemCount) <= 5) {
				parent.loadPage(parent.page);
			}
		}
	}
}
