/*
 * Toggles a goods row's selection on click, keeping the item's isSelect flag and the fragment's
 * selectedPositions (position strings) in step. A missing flag counts as unselected, so the first
 * click selects the row. Afterwards it always tells the fragment's handler whether every item is
 * now selected and redraws the adapter, even if a JSON update fails.
 */
package app.goods;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class GoodsSelectListener implements View.OnClickListener {

	final GoodsManageFragment2.GoodsAdapter parent;
	private final int position;
	private final JSONObject item;

	GoodsSelectListener(GoodsManageFragment2.GoodsAdapter parent, JSONObject item, int position) {
		this.parent = parent;
		this.item = item;
		this.position = position;
	}

	@Override
	public void onClick(View v) {

		try {
			if (item.isNull("isSelect")) {
				item.put("isSelect", true);
				parent.fragment.selectedPositions.add(String.valueOf(position));
			} else {
				boolean isSelect = item.optBoolean("isSelect");
				item.remove("isSelect");

				if (isSelect) {
					parent.fragment.selectedPositions.remove(String.valueOf(position));
					item.put("isSelect", false);
				} else {
					parent.fragment.selectedPositions.add(String.valueOf(position));
					item.put("isSelect", true);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			if (parent.fragment.allSelected(parent.fragment.goodsList)) {
				parent.fragment.handler.sendEmptyMessage(GoodsManageFragment2.MSG_SELECT_ALL);
			} else {
				parent.fragment.handler.sendEmptyMessage(GoodsManageFragment2.MSG_UNSELECT_ALL);
			}
			parent.fragment.goodsAdapter.notifyDataSetChanged();
		}

	}
}
