/*
 * Applies a choice from the market popup. It moves the isSelect mark from the old entry to the
 * tapped one and sets the sort type. It then empties the goods list, reloads from page 0 and
 * closes the popup.
 */
package address;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/*筛选菜单点击事件*/
class SortItemClickListener implements AdapterView.OnItemClickListener {
    final GoodsShopFragment owner;

    SortItemClickListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int id, long rowId) {
        JSONObject obj = owner.sortItems.get(id);
        JSONObject selObj = owner.sortItems.get(owner.sortIndex);
        owner.sortType = obj.optString("type");
        owner.goodsList.clear();
        // Unlike CategoryItemClickListener, this leaves pageNo as it is. Only loadPage's first
        // argument is 0.
        owner.sortIndex = id;
        selObj.remove("isSelect");
        obj.remove("isSelect");
        try {
            selObj.put("isSelect", false);
            obj.put("isSelect", true);
            owner.sortAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.goodsList.clear();
        owner.loadPage(0, true);
        owner.marketPopup.dismiss();
    }
}
