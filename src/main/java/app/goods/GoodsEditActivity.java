/*
 * Lets the user choose which goods belong to one special, received as JSON in the launching
 * intent, and rename that special. Creating the view starts a load whose callback flags each
 * goods' "isStatue" from whether its special_id tags include this special, filling goods,
 * originalGoods and selectedGoods. Row taps go through GoodsItemClickListener, which toggles the
 * flag and selectedGoods, and GoodsEditHandler redraws the count title. Save compares
 * originalGoods with selectedGoods, sends the removed and added goods_id values as comma-separated
 * lists, and sends a rename request when the name has changed.
 */
package app.goods;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.android.volley.toolbox.NetworkImageView;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.FlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

public class GoodsEditActivity extends BaseFragment {
	TextView titleView;
	private ListView listView;
	private JSONObject special;
	private LayoutInflater inflater;
	
	private BaseAdapter adapter;
	private EditText nameEdit;

	private ImageLoader2 imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader comes from the application object and is used by every row in getView.
		imageLoader = ((AgentApplication)activity.getApplication()).getImageLoader();
		titleBar.setShowTitleBar(false);
		Intent intent = activity.getIntent();
		if (intent != null) {
			// If the extra is absent or not valid JSON the exception is caught and special stays
			// null: the name is not prefilled, hasSpecial matches nothing, rows show no special
			// chip and save does nothing.
			String data = intent.getStringExtra("com.drararia.westore.EXTRA_DATA");
			try {
				special = new JSONObject(data);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.goods_edit_main, null);
		listView = (ListView) findViewById(R.id.goods_edit_listview);
		titleView = (TextView) findViewById(R.id.goods_edit_num);
		nameEdit = (EditText)findViewById(R.id.goods_edit_name);
		findViewById(R.id.goods_edit_save).setOnClickListener(this);
		findViewById(R.id.goods_edit_back).setOnClickListener(this);
		// The same back view both finishes on a tap and returns to the main tab screen on a long
		// press.
		findViewById(R.id.goods_edit_back).setOnLongClickListener(new BackLongClickListener(this));
		if (special != null) {
			String name = special.optString("special_name");
			nameEdit.setText(name);
			// Puts the caret after the prefilled name.
			nameEdit.setSelection(name.length());
		}
		adapter = new GoodsAdapter();
		listView.setAdapter(adapter);
		
		// buildRequest shows the loading dialog and onResponse fills the lists this adapter reads.
		AppUtils.executeTask(new ApiTask(), new GoodsLoadCallback());
	}
	
	/**
	 * The title-refresh message that GoodsEditHandler handles and GoodsItemClickListener sends.
	 */
	static final int refreshWhat = 256;
	/**
	 * Kept in step with selectedGoods: the load and each row tap change both together.
	 */
	int selectedCount;
	/**
	 * Every loaded goods object in response order; this is the list the adapter shows.
	 */
	ArrayList goods = new ArrayList();
	/**
	 * The goods that were in the special at load time; only the load callback adds to it, so save
	 * can diff against it.
	 */
	private ArrayList originalGoods = new ArrayList();
	/**
	 * Holds the same JSONObject instances as goods and originalGoods, which is what lets
	 * contains() in the save diff match a goods to itself.
	 */
	ArrayList selectedGoods = new ArrayList();
	Handler handler = new GoodsEditHandler(this);
	
	class GoodsLoadCallback implements ApiCallback{

		@Override
		public ApiRequest buildRequest() {
			// The dialog opened here is closed as the first step of onResponse.
			showLoadingDialog();
			return new ApiRequest("http://www.shop.example/index.php/api", "microshop.special.get_goods_sp");
		}

		@Override
		public void onResponse(String rawJsonDatas) {
			try {
				hideLoadingDialog();
				JSONObject json = new JSONObject(rawJsonDatas);
				if (AppUtils.checkResponse(activity, json)) {
					JSONArray datas = json.optJSONArray("data");
					if (datas != null && datas.length() > 0) {
						for (int i = 0; i < datas.length(); i++) {
							JSONObject goodsItem = datas.optJSONObject(i);
							// Each entry in this array is a tag object with its own special_id and
							// special_name.
							JSONArray tags = goodsItem.optJSONArray("special_id");
							// "isStatue" marks whether the goods is selected for this special
							if (hasSpecial(tags)) {
								selectedGoods.add(goodsItem);
								originalGoods.add(goodsItem);
								selectedCount++;
								if (goodsItem.isNull("isStatue")) {
									goodsItem.put("isStatue", true);
								}else {
									goodsItem.remove("isStatue");
									goodsItem.put("isStatue", true);
								}
							}else {
								if (goodsItem.isNull("isStatue")) {
									goodsItem.put("isStatue", false);
								}else {
									goodsItem.remove("isStatue");
									goodsItem.put("isStatue", false);
								}
							}
							goods.add(goodsItem);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}finally{
				// The finally block runs even after the return in catch, so the title and list
				// refresh on a failed parse too, counting whatever was added before the failure.
				handler.sendEmptyMessage(refreshWhat);
				adapter.notifyDataSetChanged();	
			}			
		}
	}
	
	/**
	 * Draws one row per entry of goods; tapping a row toggles its selection.
	 */
	class GoodsAdapter extends BaseAdapter implements View.OnClickListener{

		private GoodsAdapter() {
		}

		@Override
		public int getCount() {
			return goods.size(); 
		}
		
		@Override
		public Object getItem(int position) {
			return getGoodsAt(position);
		}
		
		public JSONObject getGoodsAt(int position) {
			return (JSONObject) goods.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Recycled rows reuse the ViewHolder stored as the view's tag instead of looking the
			// child views up again.
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.goods_edit_item, null);
				holder.selectIcon = (ImageView) convertView.findViewById(R.id.edit_icon_select);
				holder.icon = (NetworkImageView) convertView.findViewById(R.id.edit_icon);
				holder.nameView = (TextView) convertView.findViewById(R.id.edit_name);
				holder.tagLayout = (FlowLayout) convertView.findViewById(R.id.edit_tag_rel);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder)convertView.getTag();
			}
			final JSONObject goodsItem = getGoodsAt(position);
			// Stored under a separate key so it does not replace the ViewHolder tag.
			convertView.setTag(R.id.tag_object, goodsItem);
			JSONArray tags = goodsItem.optJSONArray("special_id");
			// Recycled rows still hold the previous goods' chips, so they are cleared first.
			holder.tagLayout.removeAllViews();
			if (tags != null&&tags.length()>0) {
				for (int i = 0; i < tags.length(); i++) {
					JSONObject tag = tags.optJSONObject(i);
					// optBoolean returns false for a missing key, so chips appear unless
					// marketable is true.
					if (tag != null&&!goodsItem.optBoolean("marketable")) {
						TextView tagTxt = (TextView) inflater.inflate(R.layout.fragement_tag, null);
						tagTxt.setText(tag.optString("special_name"));
						holder.tagLayout.addView(tagTxt);
					}
				}
			}
			
			// A selected row replaces all chips with one chip naming the edited special, so a
			// goods picked in this session already shows it even though its own tags do not list
			// it yet.
			if (goodsItem.optBoolean("isStatue")) {
				holder.selectIcon.setImageResource(R.drawable.goods_select);
				if (special != null) {
					holder.tagLayout.removeAllViews();
					TextView tagTxt = (TextView) inflater.inflate(R.layout.fragement_tag, null);
					tagTxt.setText(special.optString("special_name"));
					holder.tagLayout.addView(tagTxt);
				}
			}else {
				holder.selectIcon.setImageResource(R.drawable.goods_no_select);
			}
			
			// Name and image come from the nested "goods" object.
			JSONObject info = goodsItem.optJSONObject("goods");
			imageLoader.displayImage(holder.icon, info.optString("img"));
			holder.nameView.setText(info.optString("name"));
			// A new listener is bound to this position's goods object each time the row is drawn.
			convertView.setOnClickListener(new GoodsItemClickListener(this,GoodsEditActivity.this,goodsItem));
			imageLoader.displayImage(holder.icon,goodsItem.optString("ipad_image_url"));
			return convertView;
		}
		
		@Override
		public void onClick(View v) {
			
		}
	}

	private class ViewHolder{
		private ImageView selectIcon;
		private NetworkImageView icon;
		private TextView nameView;
		private FlowLayout tagLayout;		
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goods_edit_back:
			activity.finish();
			break;
		case R.id.goods_edit_save:
			// Without a special there is no target for the edits or the rename.
			if (special == null) {
				break;
			}
			List toRemove = new ArrayList();
			List toAdd = new ArrayList();
			// Goods deselected since loading
			for (int i = 0; i < originalGoods.size(); i++) {
				JSONObject oJson = (JSONObject) originalGoods.get(i);
				if (!selectedGoods.contains(oJson)) {
					toRemove.add(oJson);
				}
			}
			// Goods newly selected since loading
			for (int i = 0; i < selectedGoods.size(); i++) {
				JSONObject seJson = (JSONObject) selectedGoods.get(i);
				if (!originalGoods.contains(seJson)) {
					toAdd.add(seJson);
				}
			}
			// Joins ids with commas, adding one only before a later id: toAdd with goods_id 3 and
			// 5 gives "3,5".
			String goods_ids = "";
			for (int i = 0; i < toAdd.size(); i++) {
				goods_ids = goods_ids + ((JSONObject)toAdd.get(i)).optString("goods_id");
				if (i != toAdd.size() -1) {
					goods_ids = goods_ids + ",";
				}
			}
			// With nothing added, only the remove request is sent, and only when something was
			// deselected; otherwise the remove request (if any) and the add request both go out.
			if (TextUtils.isEmpty(goods_ids)) {
				if (toRemove.size() > 0) {
					String toRemoveGoods = "";
					for (int i = 0; i < toRemove.size(); i++) {
						toRemoveGoods = toRemoveGoods + ((JSONObject)toRemove.get(i)).optString("goods_id");
						if (i != toRemove.size() -1) {
							toRemoveGoods = toRemoveGoods + ",";
						}
					}
					if (!TextUtils.isEmpty(toRemoveGoods)) {
						AppUtils.executeTask(new ApiTask(), new RemoveProductsCallback(toRemoveGoods));
					}
				}
			} else {
				if (toRemove.size() > 0) {
					String toRemoveGoods = "";
					for (int i = 0; i < toRemove.size(); i++) {
						toRemoveGoods = toRemoveGoods + ((JSONObject)toRemove.get(i)).optString("goods_id");
						if (i != toRemove.size() -1) {
							toRemoveGoods = toRemoveGoods + ",";
						}
					}
					if (!TextUtils.isEmpty(toRemoveGoods)) {
						AppUtils.executeTask(new ApiTask(), new RemoveProductsCallback(toRemoveGoods));
					}		
				}
				AppUtils.executeTask(new ApiTask(), new SaveProductsCallback(goods_ids));
			}
			// The rename is sent only when the text is non-empty and differs from the special's
			// current name, e.g. "A" edited to "B"; an empty name only shows a toast, after the
			// goods requests above have already been dispatched.
			String name = nameEdit.getText().toString();
			if (!special.optString("special_name").equals(name) && !TextUtils.isEmpty(name)) {
				AppUtils.executeTask(new ApiTask(), new RenameSpecialCallback(name));
			} else if (TextUtils.isEmpty(name)){
				AppUtils.showToast(activity, "类名不能为空");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Posts the special_id and the comma-separated ids to the edit_products method; on success
	 * shows a toast and finishes the activity.
	 */
	class SaveProductsCallback implements ApiCallback{
		String goodsIds;
		public SaveProductsCallback(String goodsIds) {
			this.goodsIds = goodsIds;
		}
		@Override
		public void onResponse(String rawJsonDatas) {
			try {
				hideLoadingDialog();
				JSONObject json = new JSONObject(rawJsonDatas);
				if (AppUtils.checkResponse(activity, json)) {
					AppUtils.showToast(activity, "保存成功");
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}finally{
				// Runs on success, failure and the early return alike.
				adapter.notifyDataSetChanged();	
			}
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "microshop.special.edit_products");
			request.addParam("special_id", special.optString("special_id"));
			request.addParam("goods_id", goodsIds);
			return request;
		}
		
	}
	
	/**
	 * Posts only the comma-separated goods_id list to the same edit_products method; on success
	 * shows a toast and leaves the screen open.
	 */
	class RemoveProductsCallback implements ApiCallback{
		String goodsIds;
	
		public RemoveProductsCallback(String goodsIds) {
			this.goodsIds = goodsIds;
		}
		@Override
		public void onResponse(String rawJsonDatas) {
			try {
				hideLoadingDialog();
				JSONObject json = new JSONObject(rawJsonDatas);
				if (AppUtils.checkResponse(activity, json)) {
					AppUtils.showToast(activity, "修改成功");
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}finally{
				adapter.notifyDataSetChanged();	
			}
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "microshop.special.edit_products");
			request.addParam("goods_id", goodsIds);
			return request;
		}
		
	}
	
	/**
	 * Posts the special_id and the new name to the special edit method; on success shows a toast
	 * and finishes the activity.
	 */
	class RenameSpecialCallback implements ApiCallback{
		String specialName;
		
		public RenameSpecialCallback(String specialName) {
			this.specialName = specialName;
		}

		@Override
		public void onResponse(String rawJsonDatas) {
			try {
				hideLoadingDialog();
				JSONObject json = new JSONObject(rawJsonDatas);
				if (AppUtils.checkResponse(activity, json)) {
					AppUtils.showToast(activity, "修改类名成功");
					activity.finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				return;
			}finally{
				adapter.notifyDataSetChanged();	
			}
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "microshop.special.edit");
			request.addParam("special_id", special.optString("special_id"));
			request.addParam("special_name", specialName);
			return request;
		}
		
	}
	
	// Whether the given tag list contains the special being edited; a goods in no special may
	// come without a list
    public boolean hasSpecial(JSONArray tags){
    	boolean contain = false;
    	// The null check in the loop condition makes a missing tag list return false; the loop
    	// stops at the first match.
    	for (int i = 0; tags != null && i < tags.length(); i++) {
			JSONObject tag = tags.optJSONObject(i);
			String id = tag.optString("special_id");
			// With tags [{special_id:"3"},{special_id:"7"}] and special 7 this matches at the
			// second entry; a null special matches nothing.
			if (special != null && special.optString("special_id").equals(id)) {
				contain = true;
				break;
			}
    	}
    	return contain;
    }

}
