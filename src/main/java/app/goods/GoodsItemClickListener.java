/*
 * Toggles one row's selection on tap: flips the goods' "isStatue" flag and changes selectedCount
 * and selectedGoods together, then posts the title-refresh message and redraws the list. The
 * change to the shared goods object is what the save diff and the next getView read.
 */
package app.goods;

import android.annotation.SuppressLint;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

class GoodsItemClickListener implements View.OnClickListener {
	final GoodsEditActivity.GoodsAdapter adapter;
	private final GoodsEditActivity activity;
	private final JSONObject goods;

	GoodsItemClickListener(GoodsEditActivity.GoodsAdapter goodsAdapter, GoodsEditActivity goodsEditActivity, JSONObject goods) {
		adapter = goodsAdapter;
		activity = goodsEditActivity;
		this.goods = goods;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (goods.optBoolean("isStatue")) {
			activity.selectedCount--;
			// Removes the same instance added at load or on an earlier tap.
			activity.selectedGoods.remove(goods);
			goods.remove("isStatue");
			try {
				goods.put("isStatue", false);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else {
			activity.selectedCount++;
			activity.selectedGoods.add(goods);
			goods.remove("isStatue");
			try {
				goods.put("isStatue", true);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		activity.handler.sendEmptyMessage(GoodsEditActivity.refreshWhat);
		adapter.notifyDataSetChanged();

	}
}
