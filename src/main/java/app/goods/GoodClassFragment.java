/*
 * Shows a category bar, a grid of the selected category's child categories and a paged,
 * pull-to-refresh list of goods whose marketable state can be toggled per row. Each onResume
 * fetches all categories. CategoryCallback groups them into top-level entries and children keyed
 * by parent id, then loadGoodsPage requests page 1 of the selected category. GoodsListCallback
 * appends each page to goodsList and sets endReached once the server total is covered. pageNo,
 * catId, loadTask and endReached are shared with the package's bar-click and refresh listeners,
 * and the adapters read the fragment's lists directly, so list changes are followed by
 * notifyDataSetChanged calls.
 */
package app.goods;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.HorizontalListView;
import com.drararia.westore.ui.MyGridView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;
import image.ImageOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodClassFragment extends BaseFragment{
	private View searchView,addListView;
	/**
	 * Position of the highlighted bar entry; set by the bar click listener and compared in
	 * CategoryAdapter.getView.
	 */
	int selectedIndex = 0;
	private TextView addListCount;
	private LinearLayout classBar,hotHead;
	private HorizontalListView barList;
	private PullToRefreshListView refreshList;
	private MyGridView hotGrid;
	private ImageLoader2 imageDisplayer;
	private LayoutInflater inflater;
	private int imageSize;
	/**
	 * Top-level category JSON objects (pid 0), in server order; backs the horizontal bar.
	 */
	List categories = new ArrayList();
	/**
	 * Child category objects of the selected catId, shown in the header grid.
	 */
	List hotGoods = new ArrayList();
	/**
	 * Goods JSON objects accumulated across loaded pages; cleared when a first page starts or a
	 * bar entry is clicked.
	 */
	List goodsList = new ArrayList();
	private List temp = new ArrayList<>();
	/**
	 * Maps a parent id, as a decimal string, to the list of its child category objects.
	 */
	Map childCategories = new HashMap();
	/**
	 * Page number sent with the next goods request; 1 is the first page.
	 */
	int pageNo = 0;
	
	/**
	 * cat_id of the selected top-level category; kept across resumes so the selection survives a
	 * category reload.
	 */
	String catId;
	/**
	 * Set when goodsList holds at least total_results items; loadGoodsPage does nothing while it
	 * is true.
	 */
	boolean endReached;
	
	CategoryAdapter categoryAdapter;
	HotAdapter hotAdapter;
	GoodsAdapter goodsAdapter;
	
	/**
	 * Latest goods load; its running flag keeps loadGoodsPage from starting a second concurrent
	 * load.
	 */
	ApiTask loadTask;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageDisplayer = ((AgentApplication) activity.getApplication()).getImageLoader();
		titleBar.getTitleBar().findViewById(R.id.action_bar_titlebar_right_layout).setVisibility(View.GONE);
		// Width for each grid image: screen width minus 45 dp, split four ways; on a 1080 px
		// screen where 45 dp is 135 px, (1080 - 135) / 4 = 236 px with integer division.
		imageSize = (AppUtils.getScreenSize(activity.getWindowManager()).x - AppUtils.dpToPx(activity, 45.0F)) / 4;
	}
	
	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_good_class_add_lists, null);
		this.inflater = inflater;
		addListCount = ( TextView) rootView.findViewById(R.id.add_list_count);
		searchView = rootView.findViewById(R.id.add_list_search);
		addListView = rootView.findViewById(R.id.add_list);
		searchView.setOnClickListener(this);
		addListView.setOnClickListener(this);
		
		classBar = (LinearLayout) findView(R.id.good_class_bar);
		// The bar is taken out of the inflated layout and given AbsListView.LayoutParams of the
		// same size before it is placed in the title bar.
		AppUtils.removeFromParent(classBar);
		classBar.setLayoutParams(new AbsListView.LayoutParams(classBar.getLayoutParams()));
		titleBar.setCustomTitleView(classBar);
		barList = (HorizontalListView) classBar.findViewById(R.id.bar_list_view);
		
		hotHead = (LinearLayout) findView(R.id.hot_head_ll);
		AppUtils.removeFromParent(hotHead);
		// ListView casts header layout params to AbsListView.LayoutParams, so the header is
		// detached and rewrapped before addHeaderView.
		hotHead.setLayoutParams(new AbsListView.LayoutParams(hotHead.getLayoutParams()));
		hotGrid = (MyGridView) hotHead.findViewById(R.id.hot_grid_view);
		
		refreshList = (PullToRefreshListView) findView(R.id.hot_class_list_view);
		
		// Not selectable, so taps on the header area are not reported as list item clicks; the
		// grid's own views handle them.
		refreshList.getRefreshableView().addHeaderView(hotHead, null, false);
		
		// Adapters are assigned here before the listeners below, which read categoryAdapter,
		// hotAdapter and goodsAdapter from the fragment.
		barList.setAdapter( categoryAdapter = new CategoryAdapter() );
		hotGrid.setAdapter(hotAdapter = new HotAdapter());
		refreshList.getRefreshableView().setAdapter(goodsAdapter = new GoodsAdapter());
		refreshList.getRefreshableView().setOnScrollListener(new GoodsScrollListener4(this));
		refreshList.setOnRefreshListener(new RefreshListener2(this));
		barList.setOnItemClickListener(new BarItemClickListener(this));
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Categories are refetched on every resume; the callback then reloads page 1 of goods.
		AppUtils.executeTask(new ApiTask(), new CategoryCallback());
		refreshCartCount();
	}
	@Override
	public void onClick(View v) {
		// Base handling runs first; then the two header views open their screens, the search one
		// with EXTRA_VALUE true.
		super.onClick(v);
		
		if(v == searchView){
			startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_EDIT_GOODS_CLASS)
					.putExtra("com.drararia.westore.EXTRA_VALUE", true));
		}else if(v == addListView){
			startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_STORE));
		}
	}
	private void refreshCartCount() {
		int count = AgentApplication.getCartCounter(activity).getCount();
		// A count of zero or less hides the badge instead of showing 0.
		if (count < 1) {
			addListCount.setVisibility(View.GONE);
		} else {
			addListCount.setText(String.valueOf(count));
			addListCount.setVisibility(View.VISIBLE);
		}
	}
	@SuppressLint("ResourceAsColor") 
	class CategoryAdapter extends BaseAdapter {
		private CategoryAdapter() {
		}
		@Override
		public int getCount() {
			return categories.size();
		}
		@Override
		public Object getItem(int position) {
			return categories.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressLint("ResourceAsColor") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if ( convertView == null ){
				holder = new CategoryHolder();
				convertView = View.inflate( activity, R.layout.item_good_bar_view, null);
				holder.title = (TextView) convertView.findViewById(R.id.textView1);
				holder.colorView = convertView.findViewById( R.id.view_color );
				convertView.setTag(holder);
			}else{
				holder = (CategoryHolder) convertView.getTag();
			}
			// The color stripe follows selectedIndex; the title's selected state is computed
			// separately from catId below.
			if ( selectedIndex == position )
				holder.colorView.setBackgroundColor(-1030081);
			else
				holder.colorView.setBackgroundColor( -1 );
			
			JSONObject json = (JSONObject) getItem(position);
			if ( json != null ) {
				boolean selected = TextUtils.equals(catId, json.optString("cat_id"));
				holder.title.setText( json.optString("cat_name") );
				holder.title.setSelected(selected);
			}
			
			return convertView;
		}
		private CategoryHolder holder;
		private class CategoryHolder {
			public TextView title;
			public View colorView;
		}
	}
	class HotAdapter extends BaseAdapter implements View.OnClickListener{
		private HotAdapter() {
		}
		@Override
		public int getCount() {
			return hotGoods.size();
		}
		@Override
		public Object getItem(int position) {
			return hotGoods.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if ( convertView == null ){
				holder = new HotHolder();
				convertView = inflater.inflate(R.layout.item_good_hot_view, null);
				holder.container = (LinearLayout) convertView.findViewById(R.id.item_good_hot_ll);
				holder.image = (ImageView) convertView.findViewById(R.id.imageView1);
				holder.name = (TextView) convertView.findViewById(R.id.textView1);
				
				ViewGroup.LayoutParams lp = holder.image.getLayoutParams();
				lp.height = imageSize;
				lp.width = imageSize;
				holder.image.setLayoutParams(lp);
				holder.container.setOnClickListener(this);
				
				convertView.setTag(holder);
			}else{
				holder = (HotHolder) convertView.getTag();
			}
			// Recycled rows would otherwise keep the previous image until a new one loads, or
			// indefinitely when the picture has no http URL.
			holder.image.setImageBitmap(null);
			
			JSONObject json = (JSONObject) getItem(position);
			if ( json != null ) {
				// The row's JSON is stored on the container so onClick can pass it on as
				// EXTRA_DATA.
				holder.container.setTag(json);
				holder.image.setImageBitmap(null);
				
				String imagePath = json.optString("picture");
				// Only picture values containing http are loaded; others leave the image empty.
				if (!TextUtils.isEmpty(imagePath) && imagePath.contains("http")) {
					ImageLoader.getInstance().displayImage(json.optString("picture"),
							holder.image, ImageOptions.getDefaultOptions());
				}
				holder.name.setText( json.optString( "cat_name" ) );
			}
			return convertView;
		}
		@Override
		public void onClick(View v) 
		{
			// Reads the category object stored by getView and passes its JSON text to the goods
			// selection screen.
			JSONObject data = (JSONObject)v.getTag();
			startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_SELECT).putExtra("com.drararia.westore.EXTRA_DATA", data.toString()));
		}
		private HotHolder holder;
		private class HotHolder {
			public LinearLayout container;
			public ImageView image;
			public TextView name;
		}
	}
	/**
	 * Flips the marketable state of one goods row on the server and, on success, mirrors it
	 * locally and in the cart counter.
	 */
	private class ShelfToggleCallback implements ApiCallback {
		private JSONObject goods;
		private String goodsId;
		private boolean onShelf;
		private int index;

		/**
		 * Captures the row and the target state, the inverse of its current marketable value; an
		 * index at or past the list size leaves every field unset.
		 */
		public ShelfToggleCallback(int index) {
			if (index < goodsList.size()) {
				this.index = index;
				goods = (JSONObject) goodsList.get(index);
				onShelf = !goods.optBoolean("marketable", false);
				goodsId = goods.optString("iid");
			}
		}

		@Override
		public void onResponse(String responseString) {
			hideLoadingDialog();
			try {
				JSONObject json = new JSONObject(responseString);
				if (AppUtils.checkResponse(activity, json)) {
					// Updated only after the server accepts; e.g. a row with marketable false
					// becomes true and the counter goes from 3 to 4.
					goods.put("marketable", onShelf);

					CartCounter counter = AgentApplication.getCartCounter(activity);
					if (onShelf) {
						// 上货
						counter.setCount(counter.getCount() + 1);
					} else {
						// 下货
						counter.setCount(counter.getCount() - 1);
					}
					refreshCartCount();

					goodsList.set(index, goods);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Runs after success, rejection and parse errors alike, so the shelf button
				// redraws from whatever state goods now holds.
				goodsAdapter.notifyDataSetChanged();
				goods = null;
			}
		}

		@Override
		public ApiRequest buildRequest() {
			// Shows the dialog that onResponse hides.
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "microshop.special.edit_products");
			request.addParam("goods_id", goodsId).addParam("marketable", String.valueOf(onShelf));
			return request;
		}
	}

	private class CategoryCallback implements ApiCallback {
		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			// Asks for page 1 with page size Integer.MAX_VALUE so every category arrives in one
			// response.
			return new ApiRequest("http://shop.example/index.php/api", "mobileapi.goods.get_cat")
					.addParam("page_no", "1").addParam("page_size", String.valueOf(Integer.MAX_VALUE));
		}

		@Override
		public void onResponse(String responseString) {
			// Grouping must finish first, because loading page 1 uses the catId it may pick.
			handleCategoryResponse(responseString);
			loadGoodsPage(0, true);
		}
	}

	class GoodsAdapter extends BaseAdapter implements View.OnClickListener {
		private GoodsAdapter() {
		}

		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return goodsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new GoodsHolder();
				convertView = View.inflate(activity, R.layout.item_good_class_add_list_detail, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.goods_icon);
				holder.titleView = (TextView) convertView.findViewById(R.id.goods_title);
				holder.priceView = (TextView) convertView.findViewById(R.id.goods_price);
				holder.commissionView = (TextView) convertView.findViewById(R.id.goods_commission);
				holder.salesView = (TextView) convertView.findViewById(R.id.goods_sales_volume);
				holder.shelfButton = (LinearLayout) convertView.findViewById(R.id.goods_whether_on_the_shelf);
				holder.shelfIcon = (ImageView) convertView.findViewById(R.id.goods_shelf_statue_icon);
				holder.shelfText = (TextView) convertView.findViewById(R.id.goods_shelf_statue_text);
				
				holder.shelfButton.setOnClickListener(this);
				// Both the shelf button and the whole row use this adapter as listener; onClick
				// tells them apart by view id.
				convertView.setOnClickListener(this);

				convertView.setTag(holder);
			} else {
				holder = (GoodsHolder) convertView.getTag();
			}

			int index = position;
			JSONObject json = (JSONObject) getItem(index);
			
			// The row position is stored under tag_object on the row and on the shelf button,
			// because the plain tag already holds the view holder.
			convertView.setTag(R.id.tag_object, index);
			imageDisplayer.displayImage(holder.icon, json.optString("default_img_url"));
			holder.titleView.setText(json.optString("title"));
			holder.priceView.setText( getResources().getString(R.string.confirm_order_fee, json.optString("price")) );
			holder.commissionView.setText( getResources().getString(R.string.confirm_order_fee, json.optString("fx_1_price")) );
			holder.salesView.setText(json.optString("buy_count"));

			// marketable is compared as text, so a boolean true and the string "true" both show
			// the off-shelf label and icon.
			if ("true".trim().equals(json.optString("marketable").trim())) {
				holder.shelfText.setText("下架");
				holder.shelfText.setTextColor(Color.BLACK);
				holder.shelfIcon.setImageResource(R.drawable.icon_shopp_off_the_shelf);
			} else {
				holder.shelfText.setText("进货");
				holder.shelfText.setTextColor(0xffed6557);
				holder.shelfIcon.setImageResource(R.drawable.icon_shopp_the_shelves);
			}

			holder.shelfButton.setTag(R.id.tag_object, index);
			
			return convertView;
		}

		private GoodsHolder holder;

		@Override
		public void onClick(View v) {
			// The position written by getView picks the goods object; a shelf click toggles it and
			// any other click opens its detail page by iid.
			Integer index = (Integer) v.getTag(R.id.tag_object);
			JSONObject json = (JSONObject) goodsList.get(index.intValue());

			switch (v.getId()) {
			case R.id.goods_whether_on_the_shelf:
				// Runs on a fresh ApiTask, not loadTask, so a toggle can overlap a page load.
				new ApiTask().execute(new ShelfToggleCallback(index.intValue()));
				break;
 
			default:
				startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_PAGE)
						.putExtra("com.drararia.westore.EXTRA_CLASS_ID", json.optString("iid"))
						.putExtra("key", "2"));
				break;
			}
		}

		private class GoodsHolder {
			// 商品信息
			public ImageView icon;
			public TextView titleView;
			public TextView priceView;
			public TextView commissionView;
			public TextView salesView;
			public TextView extraView;

			public LinearLayout shelfButton;
			public ImageView shelfIcon;
			public TextView shelfText;
		}
	}

	class GoodsListCallback implements ApiCallback {
		/**
		 * clearSelection only controls whether buildRequest may show the loading dialog; list
		 * clearing is done by the caller.
		 */
		public GoodsListCallback(boolean clearSelection) {
			reset = clearSelection;
		}

		private boolean reset;

		@Override
		public ApiRequest buildRequest() {
			if ( reset && !isShowingLoading() ) {
				showLoadingDialog();
			}

			// Requests 20 goods of catId, sorted by buy_count descending, for the current pageNo.
			return new ApiRequest("http://shop.example/index.php/api", "mobileapi.goods.get_all_list")
					.addParam("cat_id", catId).addParam("page_no", String.valueOf(pageNo))
					.addParam("orderby", "buy_count desc").addParam("page_size", "20")
					.addParam("son_object", "json");
		}

		@Override
		public void onResponse(String responseString) {
			try {
				JSONObject json = new JSONObject(responseString);
				if (AppUtils.checkResponse(activity, json)) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						JSONObject items = data.optJSONObject("items");
						if (items != null) {
							JSONArray list = items.optJSONArray("item");
							if (null != list && list.length() > 0) {
								for (int i = 0; i < list.length(); i++) {
									// Appends items in server order; with no items array nothing
									// is added.
									goodsList.add( list.optJSONObject(i) );
								}
							}
						}
					}

					// Example: total_results 45 leaves endReached false after pages 1 and 2 hold
					// 40 items, and sets it once page 3 brings the size to 45.
					int total = data.optInt("total_results", 0);
					if (total <= goodsList.size()) {
						endReached = true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleanup runs whether or not parsing succeeds, so the dialog and pull-to-refresh
				// indicator are dismissed after each response.
				if ( isShowingLoading() ) {
					hideLoadingDialog();
				}
				refreshList.onRefreshComplete();
				goodsAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Loads page + 1 of catId's goods, so a call with 0 fetches page 1.
	 */
	void loadGoodsPage(int page, boolean reset) {
		// Page 1 starts over; otherwise ignored while a load is running or after the last page.
		if (page <= 0) {
			endReached = false;
		}
		if ((this.loadTask == null || !this.loadTask.running) && !endReached) {
			this.pageNo = page + 1;
			
			// Page 1 empties the list before the request so results are not appended to an old
			// category's goods, and shows the refreshing indicator.
			if ( this.pageNo == 1 ) {
				// Clear Hot
				this.temp.clear();
				this.hotAdapter.notifyDataSetChanged();
				// Clear Goods
				this.goodsList.clear();
				this.goodsAdapter.notifyDataSetChanged();
				this.refreshList.setRefreshing();
			}
			
			this.loadTask = new ApiTask();
			AppUtils.executeTask(this.loadTask, new GoodsListCallback(reset));
		}
	}
	private void handleCategoryResponse(String responseString) {
		try {
			JSONObject json = new JSONObject(responseString);
			if (AppUtils.checkResponse(activity, json)) {
				json = json.optJSONObject("data");
				if ( json != null && json.optJSONArray("datas") != null)
				{
					groupCategories( json.optJSONArray("datas") );
				}
			}
		} catch (Exception e) {
			// finally still runs after this return, so both adapters are notified on parse errors
			// too.
			return;
		} finally  {
			categoryAdapter.notifyDataSetChanged();
			hotAdapter.notifyDataSetChanged();
		}
	}
	
	
	// Top-level categories have pid 0; the others are grouped by their parent id.
	private void groupCategories(JSONArray datas) throws JSONException {
		// All three collections are rebuilt from scratch on each category response.
		categories.clear();
		hotGoods.clear();
		childCategories.clear();
		
		if (datas != null && datas.length() > 0) {
			int size = datas.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = datas.getJSONObject(i);
				int pid = item.optInt("pid");
				if (0 == pid) {
					categories.add(item);
				} else {
					// Keys are decimal strings so they match cat_id strings; e.g. a child with pid
					// 12 is listed under "12" and found for a top-level cat_id of "12".
					String key = String.valueOf(pid);
					if (childCategories.containsKey(key)) {
						((List) childCategories.get(key)).add(item);
					} else {
						List temp = new ArrayList();
						temp.add(item);
						childCategories.put(key, temp);
					}
				}
			}
		}
		if (!categories.isEmpty()){
			// An existing selection is kept; only an empty catId falls back to the first top-level
			// category.
			if(TextUtils.isEmpty(this.catId)){
				this.catId = ((JSONObject) categories.get(0)).optString("cat_id");
			}
			hotGoods.addAll((Collection) childCategories.get(this.catId));
		}
	}
}
