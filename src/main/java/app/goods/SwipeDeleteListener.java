/*
 * Handles the goods list swipe menu. Button 0 deletes the goods at that row by passing its
 * product_id and row position to the fragment's DeleteGoodsRequest; other buttons do nothing.
 */
package app.goods;

import api.ApiTask;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drararia.westore.AppUtils;

import org.json.JSONObject;

class SwipeDeleteListener implements SwipeMenuListView.OnMenuItemClickListener {

    final GoodsListFragment owner;

    SwipeDeleteListener(GoodsListFragment goodsListFragment) {
        owner = goodsListFragment;
    }

    @Override
    public boolean onMenuItemClick(final int position, final SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                final JSONObject goodsItem = (JSONObject) owner.goodsList.get(position);
                // A missing row object sends no request.
                if (goodsItem != null) {
                    String goodsId = goodsItem.optString("product_id");
                    AppUtils.executeTask(new ApiTask(), owner.new DeleteGoodsRequest(goodsId, position));
                }
                break;
            default:
                break;
        }
        return false;
    }
}
