/*
 * Handles taps on a row's swipe-menu items. Only index 0, the delete item that MenuCreator adds,
 * does anything: it starts a delete request for that row's goods.
 */
package address;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drararia.westore.AppUtils;

import org.json.JSONObject;

import api.ApiTask;

class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
    final GoodsShopFragment owner;

    MenuItemClickListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        switch (index) {
            case 0:
                JSONObject item = owner.goodsList.get(position);
                // If the entry at that position is null, no request is sent.
                if (item != null) {
                    String goods_id = item.optString("goods_id");
                    // Deletes through a background API task keyed by goods_id, passing position
                    // along to the callback.
                    AppUtils.executeTask(new ApiTask(), owner.new DeleteGoodsCallback(goods_id,
                        position));
                }
                break;
        }
        return false;
    }
}
