/*
 * Shows the floating bar once the list has scrolled past its first item, and asks the fragment for
 * the next page as the end of the list nears.
 */
package address;

import android.view.View;
import android.widget.AbsListView;

/*监听滑动、加载数据*/
class ScrollLoadListener implements AbsListView.OnScrollListener {
    final GoodsShopFragment owner;

    ScrollLoadListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        if (firstVisibleItem >= 1) {
            owner.floatBar.setVisibility(View.VISIBLE);
        } else {
            owner.floatBar.setVisibility(View.GONE);
        }
        // A list with fewer than 5 items never triggers paging.
        if (totalItemCount < 5) {
            return;
        }
        int lastIndex = firstVisibleItem + visibleItemCount;
        // For example, with 20 items, the first visible at 12 and 4 visible, lastIndex is 16 and 4
        // remain, so loadPage(pageNo) runs.
        if (totalItemCount - lastIndex <= 5) {
            owner.loadPage(owner.pageNo, false);
        }
    }
}
