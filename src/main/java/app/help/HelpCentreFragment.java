/*
 * Builds the expandable help list. One request fetches the article list, and each entry becomes a
 * JSONObject row whose image key marks it as collapsed or expanded; HelpItemAdapter renders those
 * rows. A tap, handled by HelpItemClickListener, expands the row from contentCache, and
 * ArticleToggleCallback then fetches fresh content, so at most one row stays expanded. items,
 * contentCache and adapter are package-visible so the listener can change them and refresh the
 * list.
 */
package app.help;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpCentreFragment extends BaseFragment {

	/**
	 * These keys are both the JSON fields read for each row and, in order, the column keys paired
	 * with the view ids handed to the adapter.
	 */
	final String titleKey = "title";
	final String imageKey = "image";
	final String contentKey = "content";
	private ListView listView;
	String extra = "";

	private List titles;
	/**
	 * The adapter shares this list by reference, so added or edited rows only appear after
	 * notifyDataSetChanged.
	 */
	List items;
	Map contentCache;

	HelpItemAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getArguments();
		if (extras != null) {
			extra = extras.getString("com.drararia.westore.EXTRA_DATA");
		}
		// With no extra data the default help title is used. Otherwise extras is known to be
		// non-null, because extra was read from it.
		if (TextUtils.isEmpty(extra)) {
			titleBar.setTitle(R.string.me_item_help);
		} else {
			titleBar.setTitle(extras.getString("title"));
		}

		titles = new ArrayList<String>();
		items = new ArrayList<JSONObject>();
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentCache = new HashMap();
		rootView = inflater.inflate(R.layout.fragment_help_centre, null);
		adapter = new HelpItemAdapter(activity, items, new String[] { titleKey,
				imageKey, contentKey }, new int[] {
				R.id.item_help_centre_title, R.id.item_help_centre_arrow,
				R.id.item_help_centre_content_wv });

		// 找到所有控件
		listView = (ListView) rootView.findViewById(R.id.fragment_helpcentre_listview);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new HelpItemClickListener(this));

		// 从网上请求数据
		new ApiTask().execute(new HelpListCallback());
	}

	@Override
	public void onPause() {
		// Collapses every row on pause, so returning to the screen shows all rows folded.
		for (JSONObject obj : (List<JSONObject>) items) {
			try {
				obj.put(contentKey, "");
				obj.put(imageKey, R.drawable.help_center_item_deploy);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		adapter.notifyDataSetChanged();
		super.onPause();
	}

	/**
	 * 文章内容切换回调
	 */
	class ArticleToggleCallback implements ApiCallback {
		/**
		 * Index into items captured at tap time. Both buildRequest and onResponse read the row at
		 * this index.
		 */
		int position;

		public ArticleToggleCallback(int position) {
			this.position = position;
		}

		@Override
		public void onResponse(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!AppUtils.checkResponse(activity, jsonObject)) {
					return;
				}

				JSONObject data = jsonObject.getJSONObject("data");
				JSONObject bodys = data.getJSONObject("bodys");
				((JSONObject) items.get(position)).put(contentKey,
						bodys.optString("content"));
				((JSONObject) items.get(position)).put(imageKey,
						R.drawable.help_center_item_retract);
				// Keeps a single expanded row by folding back any other row that still shows the
				// retract icon. For example, if row 2 was expanded when row 5's response arrives,
				// row 2 is cleared.
				for (int i = 0; i < items.size(); i++) {
					if (i != position
							&& ((JSONObject) items.get(i)).optInt(imageKey) == R.drawable.help_center_item_retract) {
						// 将该行置为未点击状态
						((JSONObject) items.get(i)).put(contentKey, "");
						((JSONObject) items.get(i)).put(imageKey,
								R.drawable.help_center_item_deploy);
					}
				}
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api",
					"mobileapi.article.get_detail");
			request.addParam("article_id",
					((JSONObject) items.get(position)).optString("article_id"));
			return request;
		}
	}

	/**
	 * 获取帮助回调
	 */
	private class HelpListCallback implements ApiCallback {

		@Override
		public void onResponse(String result) {
			hideLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (!AppUtils.checkResponse(activity, jsonObject)) {
					return;
				}

				JSONArray datas = jsonObject.getJSONArray("data");
				for (int i = 0; i < datas.length(); i++) {
					JSONObject obj = datas.getJSONObject(i);
					// Each row starts collapsed. Its list content moves into contentCache keyed by
					// article_id, and the row's own content is blanked so the adapter hides its
					// WebView.
					obj.put(imageKey, R.drawable.help_center_item_deploy);
					contentCache.put(obj.optString("article_id"),
							obj.optString("content"));
					obj.put("content", "");
					items.add(obj);
					titles.add(obj.optString("title"));
				}

				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			// The loading dialog opened here is closed at the start of onResponse.
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api",
					"mobileapi.article.contentlist");
			return request.addParam("type", "2");
		}
	}
}
