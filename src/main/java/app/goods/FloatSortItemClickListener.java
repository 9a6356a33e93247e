/*
 * Handles a tap in the floating sort popup. It moves the isSelect flag from the entry at the
 * fragment's sortIndex to the tapped entry, then stores the new sortType and sortIndex and redraws
 * the sort list. Finally it reloads the goods from page one and closes floatSortPopup.
 */
package app.goods;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

class FloatSortItemClickListener implements AdapterView.OnItemClickListener {
    final GoodsListFragment owner;

    FloatSortItemClickListener(GoodsListFragment pOwner){
        this.owner=pOwner;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        JSONObject newer=(JSONObject) this.owner.sortList.get(position);
        JSONObject old=(JSONObject) this.owner.sortList.get(this.owner.sortIndex);
        this.owner.sortType=newer.optString("type");
        this.owner.goodsList.clear();
        this.owner.sortIndex=position;
        old.remove("isSelect");
        newer.remove("isSelect");
        try {
            old.put("isSelect",false);
            newer.put("isSelect",true);
            this.owner.sortAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.owner.goodsList.clear();
        // loadGoods(0, ...) sets pageNo to 0 + 1 again before the request is built, so page_no is
        // 1 either way.
        this.owner.pageNo=1;
        this.owner.loadGoods(0,true);
        this.owner.floatSortPopup.dismiss();
    }
}
