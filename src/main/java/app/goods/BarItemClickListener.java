/*
 * Handles taps on the category bar: clears the header grid and goods list, fills the grid with the
 * tapped category's children, records that category as selected, and starts loading its first
 * goods page.
 */
package app.goods;

import android.view.View;
import android.widget.AdapterView;

import com.drararia.westore.AppUtils;

import api.ApiTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class BarItemClickListener implements AdapterView.OnItemClickListener {

	final GoodClassFragment fragment;
	
	BarItemClickListener(GoodClassFragment fr) {
		this.fragment = fr;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fragment.hotGoods.clear();
		fragment.goodsList.clear();
		fragment.hotAdapter.notifyDataSetChanged();
		fragment.goodsAdapter.notifyDataSetChanged();
		
		JSONObject json = (JSONObject) fragment.categories.get(position);
		String catId = json.optString("cat_id");
		List data = (List) fragment.childCategories.get(catId);
		if ( data == null || data.size() <= 0 )
			data = new ArrayList();
		fragment.hotGoods.addAll( data );
		fragment.catId = catId;
		fragment.categoryAdapter.notifyDataSetChanged();
		fragment.hotAdapter.notifyDataSetChanged();
		fragment.selectedIndex = position;
		
		// A new task is started directly, without loadGoodsPage's running check, after pageNo is
		// set to 1 and endReached is cleared.
		fragment.loadTask = new ApiTask();
		fragment.pageNo = 1;
		fragment.endReached = false;
		AppUtils.executeTask( fragment.loadTask, fragment.new GoodsListCallback( true ) );
	}

}
