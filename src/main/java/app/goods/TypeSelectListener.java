/*
 * Applies a sort choice from the header popup. It moves the isSelect flag, stores the new sort
 * type and index, then clears goodsList and reloads from 0 before closing the popup.
 */
package app.goods;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class TypeSelectListener implements AdapterView.OnItemClickListener {

    final GoodsListFragment owner;

    TypeSelectListener(GoodsListFragment goodsListFragment) {
        owner = goodsListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject sortObj = (JSONObject) owner.sortList.get(position);
        JSONObject sortObject = (JSONObject) owner.sortList.get(owner.sortIndex);
        owner.sortType = sortObj.optString("type");
        owner.goodsList.clear();
        owner.sortIndex = position;

        sortObject.remove("isSelect");
        sortObj.remove("isSelect");
        try {
            // False is written before true so that picking the already-selected row keeps it
            // selected, since both variables then point at the same object. Moving from index 0 to
            // 2 leaves entry 0 false and entry 2 true.
            sortObject.put("isSelect", false);
            sortObj.put("isSelect", true);
            owner.sortAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

        owner.goodsList.clear();
        owner.loadGoods(0, true);
        owner.headerSortPopup.dismiss();
    }
}
