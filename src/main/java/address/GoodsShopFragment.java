/*
 * Shows a shop owner's goods in a pull-to-refresh swipe list and drives how that list is loaded,
 * filtered and sorted. The list has two fixed headers: function tiles, and on-sale/warehouse tabs
 * with a sort trigger. It also has an empty-state footer, and a floating bar repeats the tabs.
 * Tabs and sort choices set onSale and sortType, then loadPage starts a GoodsListCallback that
 * builds its request from those fields and pageNo and appends each reply page to goodsList for
 * GoodsAdapter. Only one list load runs through loadTask at a time, and noMoreData stops paging
 * once a page comes back empty.
 */
package address;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.android.volley.toolbox.NetworkImageView;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.zxing.CaptureActivity;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.ShareView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshSwipeListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import image.ImageLoader2;

import util.ShareUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareView.ShareDataSource so shareView reads the description, image path, link and
 * title for sharing from this screen.
 */
public class GoodsShopFragment extends BaseFragment implements ShareView.ShareDataSource {
	TextView marketText;
	private CartCounter shopData;
	private ApiTask loadTask;
	private LayoutInflater inflater;
	/**
	 * Picks which list is fetched: true sends marketable=true for goods on sale, false for goods
	 * in the warehouse. It also decides whether each row shows its cart icon.
	 */
	boolean onSale = true;
	/**
	 * Sort key sent as the type parameter. It starts as "time" to match entry 0 of sortItems,
	 * which initSortItems marks selected.
	 */
	String sortType ="time";
	/**
	 * Both are rebuilt on every open of the sort list: marketPopup drops under the list's tab
	 * header, categoryPopup under floatBar.
	 */
	PopupWindow marketPopup, categoryPopup;

	
	class SortViewHolder {
		private ImageView icon;
		private TextView name;
	}
	
	/**
	 * Caches a goods row's child views in the row's tag so recycled rows skip findViewById.
	 */
	private class GoodsViewHolder {
		private NetworkImageView image;
		private TextView name, price,mktPrice, commission, surplus, market, collect;
		private ImageView cartIcon;
	}
	
	class GoodsListCallback implements ApiCallback {

		/**
		 * True shows the loading dialog while the request is built; onFirstShow and both tab
		 * switches pass true.
		 */
		private boolean refresh;

		public GoodsListCallback(boolean refresh) {
			this.refresh = refresh;
		}
		
		@Override
		public ApiRequest buildRequest() {
			if (refresh) {
				showLoadingDialog();
			}
			// Parameters are read when the request is built, so they carry onSale, pageNo and
			// sortType as they are at that moment; sort is always descending.
			ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "microshop.special.screen");
			request.addParam("marketable", onSale + ""); // 是否上架获取商品列表和下架的商品列表
			request.addParam("page_no", pageNo + ""); // 分好的页码
			request.addParam("type", sortType);  	//排序条件传类型
			request.addParam("sort",  "desc");       //排序
			return request;
		}

		@Override
		public void onResponse(String response) {
			try {
				// The pull indicator and the dialog are closed before parsing, so they stop even
				// when the reply is not valid JSON.
				refreshList.onRefreshComplete();
				hideLoadingDialog();
				JSONObject rb = new JSONObject(response);
				if (AppUtils.checkResponse(activity, rb)) {
					JSONArray data = rb.optJSONArray("data");
					// A missing or empty page marks the end; loadPage then refuses further pages
					// until a page-1 load clears the flag.
					if (data == null || data.length() <= 0) {
						noMoreData = true;
						return;
					}
					for (int i = 0; i < data.length(); i++) {
						goodsList.add(data.optJSONObject(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				// Runs on every reply, failed ones included: the empty footer is shown only while
				// goodsList is empty. The footer count check treats emptyView as the list's only
				// footer, so it is never added twice.
				if (goodsList.size()<=0) {
					if(listView.getFooterViewsCount() <= 0){
						listView.addFooterView(emptyView, null, false);
					}
				}else {
					if(listView.getFooterViewsCount() >= 1){
						listView.removeFooterView(emptyView);
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * 购物车 统计
	 * 
	 */
	class CartCountCallback implements ApiCallback {
		@Override
		public ApiRequest buildRequest() {
			// Fetches the whole cart; the badge is recalculated from its lines on each call, not
			// counted up locally.
			return new ApiRequest("http://shop.example/index.php/api", "mobileapi.cart.get_list");
		}

		@Override
		public void onResponse(String response) {
			try {
				JSONObject rb = new JSONObject(response);
				if (AppUtils.checkResponse(activity, rb)) {
					// Walks data.object.goods. If data or object is absent, optJSONObject yields
					// null and the next call throws, which the catch absorbs and leaves the badge
					// as it was.
					JSONArray goods = rb.optJSONObject("data").optJSONObject("object").optJSONArray("goods");
					int length = goods == null ? 0 : goods.length();
					int sum = 0;
					// Adds up each line's quantity, e.g. lines of 2 and 3 give a badge of 5; a
					// line without quantity counts as 0.
					for (int i = 0; i < length; i++) {
						int quantity = goods.getJSONObject(i).optInt("quantity");
						sum = sum + quantity;
					}
					AppUtils.cartQuantity = sum;
					// A total of zero hides the badge but keeps its space, since INVISIBLE is used
					// rather than GONE.
					if (AppUtils.cartQuantity > 0) {
						cartCount.setVisibility(View.VISIBLE);
						cartCount.setText(String.valueOf(AppUtils.cartQuantity));
					} else {
						cartCount.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

/**
 * Positions here index goodsList directly; the list view wraps this adapter so the two headers are
 * not counted.
 */
class GoodsAdapter extends BaseAdapter {

		// the screen, for the row listeners
		final GoodsShopFragment owner = GoodsShopFragment.this;
		
		public JSONObject getGoods(int position){
			return goodsList.get(position);
		}
		
		@Override
		public int getCount() {
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return getGoods(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GoodsViewHolder holder;
			if (convertView == null) {
				holder = new GoodsViewHolder();
				convertView = inflater.inflate(R.layout.goods_list_item, null);
				holder.image = (NetworkImageView) convertView.findViewById(R.id.goods_list_item_icon);
				holder.name = (TextView) convertView.findViewById(R.id.goods_item_name);
				holder.cartIcon = (ImageView) convertView.findViewById(R.id.goods_item_car);
				holder.price = (TextView) convertView.findViewById(R.id.goods_item_price);
				holder.mktPrice = (TextView) convertView.findViewById(R.id.goods_item_mktprice);
				holder.commission = (TextView) convertView.findViewById(R.id.goods_item_commission);
				holder.surplus = (TextView) convertView.findViewById(R.id.goods_item_surplus);
				holder.market = (TextView) convertView.findViewById(R.id.goods_item_market);
				holder.collect = (TextView) convertView.findViewById(R.id.goods_item_collect);
				convertView.setTag(holder);
			} else {
				holder = (GoodsViewHolder) convertView.getTag();
			}
			
			JSONObject goods = getGoods(position);
			// Stores the goods object on the row under tag_object, so code holding only the row
			// view can reach its data.
			convertView.setTag(R.id.tag_object, goods);
			// The cart icon appears only on the on-sale tab.
			if (onSale) {
				holder.cartIcon.setVisibility(View.VISIBLE);
			}else {
				holder.cartIcon.setVisibility(View.GONE);
			}
			JSONObject detail;
			JSONArray sku;
			// tag_second first holds the goods object; when goods is not null it is replaced with
			// the goods' sku array.
			holder.cartIcon.setTag(R.id.tag_second, goods);
			if (goods != null) {
				detail = goods.optJSONObject("detail");
				sku = goods.optJSONArray("sku");
				holder.cartIcon.setTag(R.id.tag_second, sku);
				// Listeners are created on every bind so a recycled row never acts on the goods it
				// showed before.
				holder.image.setOnClickListener(new ProductDetailClickListener(this, goods));
				holder.cartIcon.setOnClickListener(new AddSkuClickListener(this));
				if (detail != null) {
					JSONObject imgs=detail.optJSONObject("images");
					if (imgs!=null) {
						imageLoader.displayImage(holder.image, imgs.optString("big_url"));
					}
					holder.collect.setText("收藏："+detail.optString("fav_num"));
					holder.name.setText(detail.optString("name"));
					holder.commission.setText("￥"+detail.optString("fx_1_price"));
					// Remaining stock is store minus buy_count, e.g. store 50 and buy_count 12
					// render 剩余38件 with 38 in red via Html.fromHtml.
					String surplus="剩余"+"<font color='#ed6653'>"+(detail.optInt("store")-detail.optInt("buy_count"))+"</font>件";
					holder.surplus.setText(Html.fromHtml(surplus));
					String market="销量："+"<font color='#ed6653'>"+detail.optString("buy_count")+"</font>";
					holder.market.setText(Html.fromHtml(market));
					holder.price.setText("￥"+detail.optString("price"));
					holder.mktPrice.setText("￥"+detail.optString("mktprice"));
					// The market price is drawn struck through next to the selling price.
					holder.mktPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
					
				}
			}
			return convertView;
		}

	}
	

	/**
	 * Feeds sortItems to both sort popups; each item's isSelect decides whether its row shows the
	 * tick icon.
	 */
	class SortAdapter extends BaseAdapter {

		public JSONObject getSort(int position){
			return sortItems.get(position);
		}
		@Override
		public int getCount() {
			return sortItems.size();
		}

		@Override
		public Object getItem(int position) {
			return getSort(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SortViewHolder holder;

			if (convertView == null) {
				holder = new SortViewHolder();
				convertView = inflater.inflate(R.layout.goods_market_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.goods_market_icon);
				holder.name = (TextView) convertView.findViewById(R.id.goods_market_name);
				convertView.setTag(holder);
			} else {
				holder = (SortViewHolder) convertView.getTag();
			}

			JSONObject sort = getSort(position);

			if (sort != null) {
				holder.name.setText(sort.optString("name"));
				if (sort.optBoolean("isSelect")) {
					holder.icon.setImageResource(R.drawable.goods_market_select);
				} else {
					// The drawable is cleared explicitly because a recycled row may still carry
					// the tick from another item.
					holder.icon.setImageDrawable(null);
				}
			}
			return convertView;
		}
	}

	private BaseAdapter adapter;
	private PullToRefreshSwipeListView refreshList;
	private TextView cartCount, titleView ,toMarketTab,noMarketTab,floatToMarketTab,floatNoMarketTab;
	private LinearLayout marketSearch,floatMarketSearch;
	private RelativeLayout cartLayout;
	private SwipeMenuListView listView;
	/**
	 * Goods objects in list order. Loads append to it, page-1 loads and tab switches clear it, and
	 * deletion removes by index.
	 */
	ArrayList<JSONObject> goodsList = new ArrayList<JSONObject>();
	/**
	 * The three sort choices from initSortItems; after a tab switch only entry 0 carries isSelect
	 * true.
	 */
	ArrayList<JSONObject> sortItems = new ArrayList<JSONObject>();
	private View emptyView,functionHeader,tabHeader,floatingBar;
	private ShareView shareView;
	private ImageLoader2 imageLoader;
	private int screenWidth;
	private int itemSize;
	View floatBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ((AgentApplication)activity.getApplication()).getImageLoader();
		shopData = AgentApplication.getCartCounter(activity);
		// The base title bar is hidden; this layout has its own back, search and scan buttons,
		// handled in onClick.
		titleBar.setShowTitleBar(false);
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		// Four function tiles share one row, so each is a square a quarter of the screen wide,
		// e.g. 1080 px gives 270 px tiles.
		itemSize = screenWidth/4;
	}
	
	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);
		this.inflater = inflater;
		rootView=inflater.inflate(R.layout.fragment_goods_shop_main, null);
		floatBar = findViewById(R.id.float_bar);
		refreshList = (PullToRefreshSwipeListView) findViewById(R.id.goods_shop_listview);
		floatingBar = findViewById(R.id.goods_shop_floating);
		cartLayout = (RelativeLayout) findViewById(R.id.goods_car_linear);
		cartCount = (TextView) findViewById(R.id.goods_car_num);
		shareView = (ShareView) findViewById(R.id.share_shop_new);
		shareView.setDataSource(this);
		cartLayout.setOnClickListener(this);
		
		//商铺功能布局和TAB切换
		functionHeader = inflater.inflate(R.layout.fragment_shop_function, refreshList ,false );
		tabHeader = inflater.inflate(R.layout.fragment_goods_hander_two, refreshList ,false );
		emptyView=inflater.inflate(R.layout.goods_list_null, refreshList ,false );
		listView = (SwipeMenuListView) refreshList.getRefreshableView();
		
		AppUtils.initEmptyView(emptyView);
		// The views were inflated against refreshList only to read layout params. They are
		// re-wrapped in AbsListView.LayoutParams, the type a ListView needs for its header and
		// footer views.
		functionHeader.setLayoutParams(new AbsListView.LayoutParams(functionHeader.getLayoutParams()));
        tabHeader.setLayoutParams(new AbsListView.LayoutParams(tabHeader.getLayoutParams()));
        emptyView.setLayoutParams(new AbsListView.LayoutParams(emptyView.getLayoutParams()));

		listView = (SwipeMenuListView) refreshList.getRefreshableView();
		// Headers are added before setAdapter, function tiles above the tabs. Passing false makes
		// them non-selectable, and the list's item positions count them, so the first goods row is
		// position 2.
		listView.addHeaderView(functionHeader, null, false);
		listView.addHeaderView(tabHeader, null , false);
		// The empty footer starts attached; GoodsListCallback removes it once goods arrive.
		listView.addFooterView(emptyView, null ,false);
		refreshList.getRefreshableView().setOnScrollListener(new ScrollLoadListener(this));
		listView.setOnItemClickListener(new ItemOpenListener(this));
		refreshList.setOnRefreshListener(new RefreshListener(this));
		
		adapter = new GoodsAdapter();
		toMarketTab = (TextView) tabHeader.findViewById(R.id.goods_list_to_market);
		noMarketTab = (TextView) tabHeader.findViewById(R.id.goods_list_no_market);
		marketText = (TextView) tabHeader.findViewById(R.id.goods_list_market_tex);
		floatMarketText = (TextView) floatingBar.findViewById(R.id.goods_list_market_tex);
		marketSearch = (LinearLayout) tabHeader.findViewById(R.id.goods_list_market_sear);
		floatToMarketTab = (TextView) floatingBar.findViewById(R.id.goods_list_to_market);
	    floatNoMarketTab = (TextView) floatingBar.findViewById(R.id.goods_list_no_market);
	    floatMarketSearch = (LinearLayout) floatingBar.findViewById(R.id.goods_list_market_sear);
	    // One listener serves the header tabs and their copies in floatingBar, so both sets always
	    // show the same state.
	    TabClickListener tabClickListener = new TabClickListener();
		toMarketTab.setOnClickListener(tabClickListener);
		noMarketTab.setOnClickListener(tabClickListener);
		marketSearch.setOnClickListener(tabClickListener);
		floatToMarketTab.setOnClickListener(tabClickListener);
		floatNoMarketTab.setOnClickListener(tabClickListener);
		floatMarketSearch.setOnClickListener(tabClickListener);
		
		//默认选中"销售中"
		toMarketTab.setSelected(true);
		floatToMarketTab.setSelected(true);

		
		findViewById(R.id.goods_shop_search).setOnClickListener(this);
		findViewById(R.id.goods_shop_preview).setOnClickListener(this);
		findViewById(R.id.goods_shop_back).setOnClickListener(this);
		LinearLayout settingLinearLayout = (LinearLayout) functionHeader.findViewById(R.id.goods_shop_setting);
		LinearLayout addCategoryLinearLayout = (LinearLayout) functionHeader.findViewById(R.id.goods_list_add_category);
		LinearLayout manageLayout = (LinearLayout) functionHeader.findViewById(R.id.goods_list_manage);
		LinearLayout shared = (LinearLayout) functionHeader.findViewById(R.id.goods_shop_shared);

		
		// Gives the four tiles the square size computed in onCreate.
		settingLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
		addCategoryLinearLayout.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
		manageLayout.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
		shared.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
		
		settingLinearLayout.setOnClickListener(this);
		addCategoryLinearLayout.setOnClickListener(this);
		manageLayout.setOnClickListener(this);
		shared.setOnClickListener(this);
		listView.setAdapter(adapter);
	    // A single SortAdapter is reused by both popups; initSortItems fills its data right after.
	    sortAdapter = new SortAdapter();
		initSwipeMenu();
		initSortItems();
	}

	@Override
	public void onFirstShow() {
		super.onFirstShow();
		// Cart badge and first page are requested only on first display. The page load passes
		// refresh true, so the loading dialog shows rather than the pull indicator.
		AppUtils.executeTask(new ApiTask(), new CartCountCallback());
		loadPage(0, true);
	}
	

	/**
	 * 1-based page number sent as page_no; loadPage sets it to pageIndex + 1 just before starting
	 * a request.
	 */
	int pageNo;
	/**
	 * Set when a reply brings no goods; cleared only by a load of page index 0.
	 */
	private boolean noMoreData;

	// 供同包的监听类加载指定页
	static void loadPageFor(GoodsShopFragment fragment, int pageIndex, boolean refresh) {
		fragment.loadPage(pageIndex, refresh);
	}
	
	/**
	 * pageIndex is 0-based. Index 0 or below always starts over: it clears noMoreData, cancels any
	 * running load, empties goodsList and, when refresh is false, shows the pull indicator. A
	 * higher index returns at once while a load runs or after an empty page. E.g. loadPage(2,
	 * false) sets pageNo 3 and appends that page.
	 */
	void loadPage(int pageIndex, boolean refresh) {
		
		// A later page waits for the running load; page 1 cancels it below.
		if (pageIndex > 0 && loadTask != null && loadTask.running) {
			return;
		}

		if (pageIndex <= 0) {
			noMoreData = false;
		}

		if (noMoreData) {
			return;
		}

		pageNo = pageIndex + 1;
		
		if (pageNo == 1) {
			if (loadTask != null) {
				loadTask.cancel(true);
			}
			goodsList.clear();
			adapter.notifyDataSetChanged();
			if (!refresh) {
				// A non-refresh first load shows the pull-to-refresh indicator instead; refresh
				// loads show the dialog from buildRequest.
				refreshList.setRefreshing();
			}
		} else if (loadTask != null && loadTask.running) {
			return;
		}
		// A fresh ApiTask per load; loadTask is what the running checks above inspect.
		loadTask = new ApiTask();
		AppUtils.executeTask(loadTask, new GoodsListCallback(refresh));
	}

	/**
	 * 0 is the on-sale tab, 1 the warehouse tab, 2 a sort list being opened. TabClickListener sets
	 * it, then styles the tabs or opens a popup from it.
	 */
	private int sortMode = 0;  
	/**
	 * Index into sortItems of the entry last marked selected.
	 */
	int sortIndex = 0;  
	/**
	 * Builds the three sort choices in a fixed order; their type values are what GoodsListCallback
	 * sends. It is called once from initView, and calling it again would append duplicates.
	 */
	public void initSortItems(){
		try {
			sortItems.add(new JSONObject().put("name","最新排序").put("isSelect", true).put("type", "time"));
			sortItems.add(new JSONObject().put("name","销量排序").put("isSelect", false).put("type", "buy"));
			sortItems.add(new JSONObject().put("name","佣金排序").put("isSelect", false).put("type", "fx"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View rg) {
		super.onClick(rg);
		switch (rg.getId()) {
		case R.id.goods_shop_search:   //搜索商品
			startActivity(AgentActivity.newIntent(activity,AgentActivity.FRAGMENT_EDIT_GOODS_CLASS));
			break;
		case R.id.goods_car_linear:  //商品选购车点击触发
			startActivity(AgentActivity.newIntent(activity,AgentActivity.FRAGMENT_CART));
			break;
		case R.id.goods_shop_back:   //店铺功能返回按钮
			getActivity().finish();
			break;
		case R.id.goods_shop_preview:   //扫二维码
			startActivity(new Intent(activity,CaptureActivity.class));
			break;
		case R.id.goods_shop_setting:   //店铺设置
			startActivity(AgentActivity.newIntent(activity,AgentActivity.FRAGMENT_SHOP_SETTING));
			break;
		case R.id.goods_list_add_category:  //新增商品
			startActivity(AgentActivity.newIntent(activity,AgentActivity.FRAGMENT_ADD_GOODS_CLASS));
			break;
		case R.id.goods_list_manage:     //商品管理
			startActivity(AgentActivity.newIntent(activity,AgentActivity.FRAGMENT_GOODS_EDIT));
			break;
		case R.id.goods_shop_shared:
			shareView.show();
			break;
		default:
			break;
		}
	}
	
	
/**
 * Switching tabs resets sorting to entry 0, flips onSale and reloads from page 1; the sort trigger
 * only opens a popup.
 */
private class TabClickListener implements View.OnClickListener {
	@Override
	public void onClick(View tab) {
		if (tab == noMarketTab || tab == floatNoMarketTab) { // 仓库中
			JSONObject sort =  sortItems.get(0);
			JSONObject sortSelect = sortItems.get(sortIndex);
			sortType = sort.optString("type");
			sortIndex=0;
			// isSelect is removed and put again on both entries. When sortIndex is already 0 they
			// are the same object, and since the put of true runs last, entry 0 ends selected.
			sortSelect.remove("isSelect");
			sort.remove("isSelect");
			try {
				sortSelect.put("isSelect",false);
				sort.put("isSelect",true);
				sortAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			goodsList.clear();
			adapter.notifyDataSetChanged();
			sortMode = 1;
			onSale = false;
			loadPage(0, true);
		} else if (tab == toMarketTab || tab == floatToMarketTab) { // 销售中
			JSONObject sort =  sortItems.get(0);
			JSONObject sortSelect = sortItems.get(sortIndex);
			sortType = sort.optString("type");
			sortIndex=0;
			sortSelect.remove("isSelect");
			sort.remove("isSelect");
			try {
				sortSelect.put("isSelect",false);
				sort.put("isSelect",true);
				sortAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}
			goodsList.clear();
			adapter.notifyDataSetChanged();
			sortMode = 0;
			onSale = true;
			loadPage(0, true);
		} else if (tab == floatMarketSearch||tab == marketSearch) {
			marketText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_up, 0);
			floatMarketText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_up, 0);
			sortMode  = 2;
		}

		// Selected and disabled go together: the active tab cannot be tapped again, so a second
		// tap never reloads the same list.
		switch (sortMode) {
		case 0: // 销售中
			floatToMarketTab.setSelected(true);
			toMarketTab.setSelected(true);
			floatNoMarketTab.setSelected(false);
			noMarketTab.setSelected(false);
			floatToMarketTab.setEnabled(false);
			toMarketTab.setEnabled(false);
			floatNoMarketTab.setEnabled(true);
			noMarketTab.setEnabled(true);
			break;
		case 1: // 仓库中
			floatToMarketTab.setSelected(false);
			toMarketTab.setSelected(false);
			floatNoMarketTab.setSelected(true);
			noMarketTab.setSelected(true);
			floatToMarketTab.setEnabled(true);
			toMarketTab.setEnabled(true);
			floatNoMarketTab.setEnabled(false);
			noMarketTab.setEnabled(false);
			break;
		case 2:  // 弹出排序列表
			// The header's trigger drops its popup under the tab header; the floating copy uses
			// the category popup under floatBar.
			if (tab == marketSearch) {
				showMarketPopup();
			}else {
				showCategoryPopup();
			} 
			break;
		default:
			break;
		}
	}
	}
	
	
	/**
	 * Deletes one goods on the server by sending marketable=del to edit_products, then removes it
	 * from goodsList by position. position must still index the same entry when the reply arrives.
	 */
	class DeleteGoodsCallback implements ApiCallback {
		private String goodsId;
		private int position;

		public DeleteGoodsCallback(String id, int position) {
			this.goodsId = id;
			this.position = position;
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "microshop.special.edit_products");
			request.addParam("marketable", "del");
			request.addParam("goods_id", goodsId);
			return request;
		}

		@Override
		public void onResponse(String response) {
			hideLoadingDialog();
			try {
				JSONObject rb = new JSONObject(response);
				if (AppUtils.checkResponse(activity, rb)) {
					AppUtils.showToast(activity, "删除成功");
					// After removal the empty footer is toggled the same way as after a load.
					goodsList.remove(position);
					if (goodsList.size()<=0) {
						if(listView.getFooterViewsCount() <= 0){
							listView.addFooterView(emptyView, null, false);
						}
					}else {
						if(listView.getFooterViewsCount() >= 1){
							listView.removeFooterView(emptyView);
						}
					}
					adapter.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Swipe rows get their menu from MenuCreator and their menu clicks from MenuItemClickListener,
	 * both bound to this fragment.
	 */
	private void initSwipeMenu() {
		
		MenuCreator creator = new MenuCreator(this);
		listView.setMenuCreator(creator);
		listView.setOnMenuItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * Converts dp to pixels with the display density, truncating, e.g. 90 dp at density 3.0 gives
	 * 270 px.
	 */
	int dipToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	TextView floatMarketText;
	SortAdapter sortAdapter ;
	
	/**
	 * Builds a new full-screen PopupWindow on each open. The transparent ColorDrawable background,
	 * with setOutsideTouchable and setFocusable, lets outside touches and the back key dismiss it.
	 */
	private void showMarketPopup() {
		View popupView = inflater.inflate(R.layout.fragment_goods_list, null);
		ListView popupList = (ListView) popupView.findViewById(R.id.goods_list_listview);
		popupList.setAdapter(sortAdapter);
		marketPopup = new PopupWindow(activity);
		marketPopup.setOnDismissListener(new SortDismissListener(this));
		popupList.setOnItemClickListener(new SortItemClickListener(this));
		popupView.setOnClickListener(new SortPopupClickListener(this));
		marketPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		marketPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		marketPopup.setBackgroundDrawable(new ColorDrawable(0)); 
		marketPopup.setContentView(popupView);
		marketPopup.setOutsideTouchable(true);
		marketPopup.setFocusable(true);
		marketPopup.showAsDropDown(tabHeader, 10, 0);
	}
	
	/**
	 * Same layout and sortAdapter as showMarketPopup, but with the category listeners and anchored
	 * under floatBar.
	 */
	private void showCategoryPopup() {
		View popupView = inflater.inflate(R.layout.fragment_goods_list, null);
		ListView popupList = (ListView) popupView.findViewById(R.id.goods_list_listview);
		popupList.setAdapter(sortAdapter);
		categoryPopup = new PopupWindow(activity);
		categoryPopup.setOnDismissListener(new FilterDismissListener(this));
		categoryPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		categoryPopup.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		categoryPopup.setBackgroundDrawable(new ColorDrawable(0)); 
		categoryPopup.setContentView(popupView);
		popupList.setOnItemClickListener(new CategoryItemClickListener(this));
		popupView.setOnClickListener(new CategoryPopupClickListener(this));
		categoryPopup.setOutsideTouchable(true);
		categoryPopup.setFocusable(true);
		categoryPopup.showAsDropDown(floatBar, 10, 0);
	}
	

	/**
	 * 分享
	 */

	@Override
	public String getShareDesc() {
		return "这是我的星河免税货架，点击链接直接进入精选进口商品等你哟";
	}

	@Override
	public String getShareImage() {
		// Writes the launcher icon as a bitmap named share_image on every call, and returns that
		// name's path under AppUtils.CACHE_DIR.
		ShareUtils.saveBitmap("share_image", BitmapFactory.decodeResource(activity.getResources(), R.drawable.ic_launcher_new));
		return AppUtils.CACHE_DIR + "/share_image";
	}

	@Override
	public String getShareUrl() {
		// Link and title come from the CartCounter fetched in onCreate.
		return shopData.getShareUrl();
	}

	@Override
	public String getShareTitle() {
		return shopData.getShareTitle();
	}


	/**
	 * 商品加入购物车CallBack
	 *
	 */
	public static class AddCartCallback implements ApiCallback {

	/**
	 * Static so any DoActivity can add to the cart with it. The listener, when not null, gets the
	 * raw reply only after checkResponse accepts it.
	 */
	private ApiRequest.ResponseListener listener;
	private DoActivity activity;
	private String goodsId;
	private int quantity;
	private String buyType;
	
	public AddCartCallback(DoActivity activity, ApiRequest.ResponseListener listener, String goodsId, int quantity,String buyType) {
		this.listener = listener;
		this.activity = activity;
		this.goodsId = goodsId;
		this.quantity = quantity;
		this.buyType = buyType;
	}

	@Override
	public ApiRequest buildRequest() {
		activity.showLoadingDialog();
		ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "mobileapi.cart.add").addParam("product_id", goodsId)
				.addParam("num", String.valueOf(quantity));
		// btype is sent only when buyType is non-empty.
		if (!TextUtils.isEmpty(buyType)) {
			request.addParam("btype", buyType);
		}
		return request;
	}

	@Override
	public void onResponse(String response) {
		// Hidden before parsing, so the dialog closes whatever the reply holds.
		activity.hideLoadingDialog();
		try {
			JSONObject object = new JSONObject(response);
			if (!AppUtils.checkResponse(activity, object)) {
				return;
			}
			if (listener != null) {
				listener.onResponse(response);
			}
		} catch (Exception e) {
		}

	}
}
	
	/**
	 * A response listener built with this fragment, of the type that AddCartCallback calls on
	 * success.
	 */
	ApiRequest.ResponseListener responseListener = new AddToCartCallback(this);
	
}
