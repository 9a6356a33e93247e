/*
 * Tapping a category row rebuilds GoodsClassFragment2's goods list as the tapped category followed
 * by its child categories, marks it selected, refreshes the adapters and reloads goods from page
 * 0.
 */
package app.goods;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class ClassItemClickListener implements AdapterView.OnItemClickListener {

	final GoodsClassFragment2 outer;
	
	ClassItemClickListener(GoodsClassFragment2 outer) {
		this.outer = outer;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		outer.goods.clear();
		outer.headLayout.requestLayout();
		outer.goodsAdapter.notifyDataSetChanged();

		JSONObject item = outer.categories.get(position);
		String categoryId = item.optString("cat_id");

		outer.goods.add(item);
		List<JSONObject> newGoods = outer.childCategories.get(categoryId);
		// A category with no children leaves only the tapped category itself in the list.
		if (newGoods == null || newGoods.size() <= 0) {
			newGoods = new ArrayList<JSONObject>();
		}
		outer.goods.addAll(newGoods);

		outer.selectedCatId = categoryId;
		outer.categoryAdapter.notifyDataSetChanged();
		outer.hotAdapter.notifyDataSetChanged();
		outer.loadGoods(0, true);
	}
}
