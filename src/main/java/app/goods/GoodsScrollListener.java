package app.goods;

import android.view.View;
import android.widget.AbsListView;

/**
 * Drives the floating tab bar and paging from scroll position.
 */
class GoodsScrollListener implements AbsListView.OnScrollListener {
    final GoodsListFragment owner;

    GoodsScrollListener(GoodsListFragment pOwner){
        this.owner=pOwner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    // Shows the floating tab bar once the headers are scrolled away and loads the next page near the end
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Index 2 is the first goods row, after the two headers.
        if(firstVisibleItem>=2){
            this.owner.floatBar.setVisibility(View.VISIBLE);
        }else{
            this.owner.floatBar.setVisibility(View.GONE);
        }
        // Counts include the two headers and the footer. An empty list (3 items) never pages. For
        // example, total 22, first 12 and visible 6 leave 4, so the next page loads.
        if(totalItemCount>=5){
            if((totalItemCount-(firstVisibleItem+visibleItemCount))<=5){
                this.owner.loadGoods(this.owner.pageNo,false);
            }
        }

    }

}
