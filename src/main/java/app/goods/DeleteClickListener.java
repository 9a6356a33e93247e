/*
 * Starts the delete call for one class row. The call is identified by the row's special_id and
 * given the position fixed when the row was bound; both go to the fragment's DeleteClassCallback.
 */
package app.goods;

import android.view.View;

import com.drararia.westore.AppUtils;

import org.json.JSONObject;

import api.ApiTask;

/**
 * The delete mark of a class row in edit mode.
 */
class DeleteClickListener implements View.OnClickListener {
	final GoodsClassFragment.ClassAdapter adapter;
	private final JSONObject row;
	private final int position;

	DeleteClickListener(GoodsClassFragment.ClassAdapter adapter, JSONObject row, int position) {
		this.adapter = adapter;
		this.row = row;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		AppUtils.executeTask(new ApiTask(), adapter.fragment.new DeleteClassCallback(
				row.optString("special_id"), position));
	}
}
