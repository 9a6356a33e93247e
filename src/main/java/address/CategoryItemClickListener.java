/*
 * Applies a choice from the category list. It moves the selection mark to the tapped entry and
 * stores that entry's type as the sort type. It then restarts the goods list from the first page
 * and closes the category popup.
 */
package address;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class CategoryItemClickListener implements AdapterView.OnItemClickListener {
    final GoodsShopFragment owner;

    CategoryItemClickListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int id, long rowId) {
        JSONObject obj = owner.sortItems.get(id);
        JSONObject selObj = owner.sortItems.get(owner.sortIndex);
        owner.sortType = obj.optString("type");
        owner.goodsList.clear();
        owner.sortIndex = id;
        // Resetting isSelect on both entries moves the mark. For example, with sortIndex 0 a tap
        // on entry 2 leaves entry 0 false and entry 2 true. Tapping the entry that is already
        // marked writes false and then true, so it stays marked.
        selObj.remove("isSelect");
        obj.remove("isSelect");
        // put throws the checked JSONException, so it needs the try.
        try {
            selObj.put("isSelect", false);
            obj.put("isSelect", true);
            owner.sortAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        owner.goodsList.clear();
        owner.pageNo = 1;
        owner.loadPage(0, true);
        owner.categoryPopup.dismiss();
    }
}
