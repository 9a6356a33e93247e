/*
 * Toggles a help row on tap. Tapping an expanded row folds it. Tapping a folded row expands it
 * with cached content, folds any other expanded row, and then asks ArticleToggleCallback to fetch
 * fresh content.
 */
package app.help;

import android.view.View;
import android.widget.AdapterView;

import com.Xiyoums.R;

import api.ApiTask;

import org.json.JSONObject;

class HelpItemClickListener implements AdapterView.OnItemClickListener {
	final HelpCentreFragment fragment;
	
	HelpItemClickListener(HelpCentreFragment fragment){
		super();
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
			// The image key doubles as the row's state: the retract icon means expanded and the
			// deploy icon means collapsed.
			if (((JSONObject) fragment.items.get(position)).optInt(fragment.imageKey) == R.drawable.help_center_item_retract) {
				((JSONObject) fragment.items.get(position)).put(fragment.contentKey, "");
				((JSONObject) fragment.items.get(position)).put(fragment.imageKey,
						R.drawable.help_center_item_deploy);
				fragment.adapter.notifyDataSetChanged();
				return;
			}
			((JSONObject) fragment.items.get(position)).put(fragment.contentKey, fragment.contentCache
					.get(((JSONObject) fragment.items.get(position))
							.optString("article_id")));
			((JSONObject) fragment.items.get(position)).put(fragment.imageKey,
					R.drawable.help_center_item_retract);
			// Folds every other expanded row, so only the tapped position remains open.
			for(int i = 0;i < fragment.items.size();i++){
				if(i != position && ((JSONObject)fragment.items.get(i)).optInt(fragment.imageKey) == R.drawable.help_center_item_retract){
					//将该行置为未点击状态
					((JSONObject)fragment.items.get(i)).put(fragment.contentKey, "");
					((JSONObject)fragment.items.get(i)).put(fragment.imageKey, R.drawable.help_center_item_deploy);
				}
			}
			// The list is refreshed before the request so the cached text shows at once. The
			// response later overwrites it at the same position.
			fragment.adapter.notifyDataSetChanged();

			// 从网络请求内容
			new ApiTask().execute(fragment.new ArticleToggleCallback(position));

		} catch (Exception e) {
			// Errors such as a stale position or a JSON failure are only logged.
			e.printStackTrace();
		}
	}
}
