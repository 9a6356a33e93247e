/*
 * Shows goods as a paged, pull-to-refresh list that can be filtered by marketable state and edited
 * in bulk. initView wires the buttons and listeners and loads page 1. loadGoods starts
 * GoodsListRequest fetches, which append rows to goodsList for GoodsAdapter to render. Row
 * selection is kept both in each row's isSelect key and in selectedPositions. The delete, list and
 * unlist buttons send the selected goods ids through EditGoodsRequest, whose response updates rows
 * and the shared counter in place. Tapping the title opens a popup of three filters, and choosing
 * one reloads page 1 with that filter.
 */
package app.goods;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Xiyoums.R;
import com.android.volley.toolbox.NetworkImageView;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品管理列表
 *
 */
public class GoodsManageFragment2 extends BaseFragment {

	private View emptyView;
	private PullToRefreshListView listView;
	TextView titleView;
	ImageView titleIcon;
	ImageView selectAllIcon;// 全选按钮
	private Button deleteButton;
	private Button putawayButton;
	private Button undercarriageButton;
	private View topBar;
	private ImageLoader2 imageLoader;
	/**
	 * Shared application counter; EditGoodsRequest adds or subtracts the number of goods whose
	 * marketable state an edit changed.
	 */
	private CartCounter goodsCountStore;

	/**
	 * The three message codes that ManageHandler handles: MSG_UNSELECT_ALL resets the select-all
	 * icon, MSG_SELECT_ALL sets it, MSG_SET_TITLE sets the title from msg.obj.
	 */
	static final int MSG_UNSELECT_ALL = 256;
	static final int MSG_SELECT_ALL = 257;
	static final int MSG_SET_TITLE = 258;

	BaseAdapter goodsAdapter;
	MarketAdapter marketAdapter;
	/**
	 * Rows as JSONObjects in server order, appended page by page; each row's isSelect key lives
	 * here and is read by the adapter.
	 */
	ArrayList goodsList = new ArrayList();
	/**
	 * Selected row positions stored as decimal strings, e.g. "0" and "2"; they index goodsList and
	 * are cleared whenever the list is reloaded or edited.
	 */
	ArrayList selectedPositions = new ArrayList();
	/**
	 * Holds the three filter entries from loadMarketFilters; the entry whose isSelect is true gets
	 * the check mark in the popup.
	 */
	ArrayList marketList = new ArrayList(); // 市场
	private LayoutInflater inflater;
	/**
	 * Starts at 0, the all-goods entry that loadMarketFilters marks selected.
	 */
	int selectedMarketIndex;// 市场下标
	/**
	 * Number of the page last requested, 1-based; loadGoods(n) requests page n + 1.
	 */
	int pageNo;
	String marketableFilter = "";// 全部为空，其他为 'true' 或 'false'
	/**
	 * Task of the latest goods-list fetch; its running flag holds back later pages, and a page-1
	 * load cancels it.
	 */
	private ApiTask apiTask;
	/**
	 * Set by the last goods-list response when it carried no rows; it stops further pages until a
	 * page-1 load resets it.
	 */
	private boolean noMoreData;

	/**
	 * Created with the fragment; messages sent to it update the select-all icon and the title.
	 */
	Handler handler = new ManageHandler(this);

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		this.goodsCountStore = AgentApplication
				.getCartCounter(this.activity);
		this.imageLoader = ((AgentApplication) this.activity.getApplication())
				.getImageLoader();
		// The fragment's own layout carries its title and back button, so the base title bar is
		// hidden.
		this.titleBar.setShowTitleBar(false);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);
		this.rootView = inflater.inflate(R.layout.goods_all_manage_main, null);
		this.emptyView = inflater.inflate(R.layout.fragment_goods_all_null,
				null);
		this.inflater = inflater;

		this.listView = (PullToRefreshListView) this
				.findView(R.id.goods_all_manage_listview);
		// emptyView replaces the list while goodsList is empty.
		this.listView.setEmptyView(this.emptyView);
		this.titleView = (TextView) this.findView(R.id.goods_all_manage_tit);
		this.titleIcon = (ImageView) this.findView(R.id.goods_all_manage_icon);
		this.selectAllIcon = (ImageView) this.findView(R.id.goods_all_icon);
		this.selectAllIcon.setImageResource(R.drawable.goods_no_select);
		// The Boolean tag is the select-all state the click handler reads; with no tag that click
		// would do nothing.
		this.selectAllIcon.setTag(false);
		this.topBar = this.findView(R.id.goods_all_manage_top);

		this.findView(R.id.goods_all_manage_back).setOnClickListener(this);
		// A tap finishes the activity through onClick; a long press hands off to
		// BackLongClickListener3.
		this.findView(R.id.goods_all_manage_back).setOnLongClickListener(
				new BackLongClickListener3(this));

		this.deleteButton = (Button) this.findView(R.id.goods_all_manage_delect);
		this.putawayButton = (Button) this.findView(R.id.goods_all_manage_putaway);
		this.undercarriageButton = (Button) this
				.findView(R.id.goods_all_manage_undercarriage);
		// Scrolling drives paging and pull-down reloads page 1; both go through loadGoods.
		listView.getRefreshableView()
				.setOnScrollListener(new GoodsScrollListener2(this));
		this.listView.setOnRefreshListener(new GoodsRefreshListener2(this));

		this.selectAllIcon.setOnClickListener(this);
		this.titleView.setOnClickListener(this);
		this.deleteButton.setOnClickListener(this);
		this.putawayButton.setOnClickListener(this);
		this.undercarriageButton.setOnClickListener(this);

		// Both adapters must exist before loadGoods(0, true), because a page-1 load calls
		// goodsAdapter.notifyDataSetChanged straight away.
		this.loadMarketFilters();
		this.marketAdapter = new MarketAdapter();
		this.goodsAdapter = new GoodsAdapter();
		this.listView.getRefreshableView()
				.setAdapter(this.goodsAdapter);
		this.loadGoods(0, true);

	}

	/**
	 * Requests page pageNo + 1 with the current filter; pageNo 0 starts over. Example:
	 * loadGoods(0, true) sets page 1, clears rows and selection, and shows the dialog when the
	 * request is built. loadGoods(1, false) asks for page 2 unless the last response was empty or
	 * a fetch is still running.
	 */
	void loadGoods(int pageNo, boolean showLoading) {
		this.pageNo = pageNo + 1;

		if (this.pageNo == 1) {
			// Page 1 replaces the list and a page still loading, so old rows and their selection are
			// cleared at once rather than when the response arrives.
			if (this.apiTask != null) {
				this.apiTask.cancel(true);
			}
			goodsList.clear();
			selectedPositions.clear();
			handler.sendEmptyMessage(MSG_UNSELECT_ALL);
			noMoreData = false;
			goodsAdapter.notifyDataSetChanged();
			// Without the dialog, the pull-to-refresh spinner shows the load instead.
			if (!showLoading) {
				listView.setRefreshing();
			}
		} else if (noMoreData || this.apiTask != null && this.apiTask.running) {
			// A later page is dropped while the previous task is still running, so repeated scroll
			// callbacks don't fetch it twice, and after the last page; page 1 always goes out. The
			// page stays the last one requested, so the next call asks for the same page again.
			this.pageNo = pageNo;
			return;
		}

		// A new task each time; its running flag is what the next scroll-triggered call checks.
		this.apiTask = new ApiTask();
		AppUtils.executeTask(this.apiTask,
				new GoodsListRequest(showLoading));
	}

	/**
	 * Callback for one goods-list fetch. buildRequest shows the dialog if asked and builds the
	 * query, and onResponse appends the returned rows.
	 */
	class GoodsListRequest implements ApiCallback {

		private boolean showLoading;

		public GoodsListRequest(boolean showLoading) {
			this.showLoading = showLoading;
		}

		@Override
		public void onResponse(String responseJson) {
			try {
				// The dialog and refresh spinner are cleared before parsing, so a failed check or
				// bad JSON still ends the loading state.
				hideLoadingDialog();
				listView.onRefreshComplete();

				JSONObject responseObj = new JSONObject(responseJson);
				// On a rejected response this returns early, but the finally block still redraws
				// the list.
				if (!AppUtils.checkResponse(activity, responseObj)) {
					return;
				}
				JSONArray dataArray = responseObj.optJSONArray("data");
				// An empty or missing data array marks the last page; e.g. page 4 returning []
				// stops further scroll loads.
				noMoreData = dataArray == null || dataArray.length() == 0;
				if (dataArray != null && dataArray.length() > 0) {
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject good = dataArray.optJSONObject(i);
						// Rows are appended, so a page-1 load relies on loadGoods having already
						// cleared the list.
						goodsList.add(good);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				goodsAdapter.notifyDataSetChanged();
			}
		}

		/**
		 * Reads the fragment's marketableFilter and pageNo when the request is built, not values
		 * fixed when the callback was created.
		 */
		@Override
		public ApiRequest buildRequest() {
			if (this.showLoading) {
				showLoadingDialog();
			}

			ApiRequest r = new ApiRequest("http://www.store.example/index.php/api",
					"microshop.special.get_all");
			// The all-goods filter is the empty string, so no marketable parameter is sent for it.
			if (!TextUtils.isEmpty(marketableFilter)) {
				r.addParam("marketable", marketableFilter);
			}
			r.addParam("page_no", String.valueOf(pageNo));
			return r;
		}
	}

	// 市场筛选
	public void loadMarketFilters() {
		// Builds the three filters in display order; each type is the marketableFilter value it
		// selects: empty for all, "true" for listed, "false" for unlisted. Only the first starts
		// selected, matching selectedMarketIndex 0.
		try {
			marketList.add(new JSONObject().put("name", "全部商品").put("isSelect",
					true).put("type", ""));
			marketList.add(new JSONObject().put("name", "已上架商品").put("isSelect",
					false).put("type", "true"));
			marketList.add(new JSONObject().put("name", "未上架商品").put("isSelect",
					false).put("type", "false"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches the screen's button clicks. The three edit buttons join the goods_id of each
	 * selected row with commas and send it with the action "del", "true" or "false". When nothing
	 * is selected they show a toast instead.
	 */
	@Override
	public void onClick(View view) {
		super.onClick(view);
		JSONObject goods;
		switch (view.getId()) {
		case R.id.goods_all_manage_back:// 返回
			activity.finish();
			break;
		case R.id.goods_all_manage_tit: // 市场筛选
			// The arrow flips up here, and PopupDismissListener flips it back down.
			this.titleIcon.setImageResource(R.drawable.goods_all_manage_up);
			showMarketPopup();
			break;
		case R.id.goods_all_icon: // 全选
			// Toggles on the tag's current value: true clears every selection, while false selects
			// positions 0 to size − 1, e.g. three rows give "0", "1", "2".
			Boolean isSelected = (Boolean) selectAllIcon.getTag();
			if (isSelected != null) {
				if (isSelected) { // 全不选
					selectedPositions.clear();
					this.selectAllIcon.setTag(false);
					this.setAllSelected(goodsList, false);
					selectAllIcon.setImageResource(R.drawable.goods_no_select);
					goodsAdapter.notifyDataSetChanged();

				} else { // 全选
					this.selectAllIcon.setTag(true);
					selectedPositions.clear();
					for (int i = 0; i < goodsList.size(); i++) {
						selectedPositions.add(String.valueOf(i));
					}
					selectAllIcon.setImageResource(R.drawable.goods_select);
					this.setAllSelected(goodsList, true);
					goodsAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.goods_all_manage_delect:
			if (selectedPositions.size() > 0) {
				String goodsId = "";
				for (int i = 0; i < selectedPositions.size(); i++) {
					// Each position is parsed back to an int to find its row, whose detail object
					// supplies goods_id. Example: selected "0" and "2" with ids 11 and 15 give
					// "11,15".
					goods = (JSONObject) goodsList.get(Integer.valueOf((String) selectedPositions.get(i)));
					JSONObject detail = goods.optJSONObject("detail");
					goodsId += detail.optString("goods_id");
					// The comma goes after every id but the last.
					if (i != selectedPositions.size() - 1) {
						goodsId += ",";
					}
				}
				// The selection stays in place until the response, which reads it to find the rows
				// to change.
				AppUtils.executeTask(new ApiTask(), new EditGoodsRequest(goodsId, "del"));
			} else {
				AppUtils.showToast(this.activity, "请选择要删除的商品");
			}

			break;
		case R.id.goods_all_manage_putaway: // 上架
			if (selectedPositions.size() > 0) {
				String goodsId = "";
				for (int i = 0; i < selectedPositions.size(); i++) {
					goods = (JSONObject) goodsList.get(Integer.valueOf((String) selectedPositions.get(i)));
					JSONObject detail = goods.optJSONObject("detail");
					goodsId += detail.optString("goods_id");
					if (i != selectedPositions.size() - 1) {
						goodsId += ",";
					}
				}
				// The action string is sent as the marketable parameter, so "true" lists the
				// joined ids and "false" below unlists them.
				AppUtils.executeTask(new ApiTask(), new EditGoodsRequest(goodsId, "true"));
			} else {
				AppUtils.showToast(this.activity, "请选择要上架的商品");
			}
			break;
		case R.id.goods_all_manage_undercarriage: // 下架
			if (selectedPositions.size() > 0) {
				String goodsId = "";
				for (int i = 0; i < selectedPositions.size(); i++) {
					goods = (JSONObject) goodsList.get(Integer.valueOf((String) selectedPositions.get(i)));
					JSONObject detail = goods.optJSONObject("detail");
					goodsId += detail.optString("goods_id");
					if (i != selectedPositions.size() - 1) {
						goodsId += ",";
					}
				}
				AppUtils.executeTask(new ApiTask(), new EditGoodsRequest(goodsId, "false"));
			} else {
				AppUtils.showToast(this.activity, "请选择要下架的商品");
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 删除商品、上架、下架
	 */
	class EditGoodsRequest implements ApiCallback {

		/**
		 * Comma-joined goods_id values and the action "del", "true" or "false", both sent as
		 * given.
		 */
		private String goodsIds;
		private String action;

		public EditGoodsRequest(String goodsIds, String action) {
			this.goodsIds = goodsIds;
			this.action = action;
		}

		/**
		 * Applies a successful edit to the local list without reloading. It updates the rows named
		 * by selectedPositions, adjusts the shared counter, clears the selection and redraws.
		 */
		@Override
		public void onResponse(String responseJson) {
			try {
				listView.onRefreshComplete();

				JSONObject responseObj = new JSONObject(responseJson);

				if (!AppUtils.checkResponse(activity, responseObj)) {
					return;
				}
				// Count before the edit; each branch adds or subtracts the number of rows whose
				// marketable state the edit changed.
				int goodsCount = goodsCountStore.getCount();
				if ("del".equals(action)) {
					List list = new ArrayList();
					int delCount = 0;// 删除的项目数
					// Collects the rows first and then removes them by object, so one removal
					// doesn't shift the positions of the rest.
					for (int i = 0; i < selectedPositions.size(); i++) {
						JSONObject goods = (JSONObject) goodsList.get(Integer
								.valueOf((String) selectedPositions.get(i)));
						// Only goods that were marketable lower the counter; e.g. deleting three
						// rows of which two were listed lowers it by 2.
						if (goods.optBoolean("marketable")) {
							delCount++;
						}
						list.add(goods);
					}
					goodsCountStore.setCount(goodsCount - delCount);
					for (int i = 0; i < list.size(); i++) {
						goodsList.remove(list.get(i));
					}
					// 商品删除成功提示
					AppUtils.showToast(activity, "删除成功");
				} else if ("true".equals(action)) { // 上架
					int upCount = 0;// 上架的项目数
					AppUtils.showToast(activity, "上架成功");
					// 先取出所选商品，避免移除后下标错位
					List changedGoods = new ArrayList();
					for (int i = 0; i < selectedPositions.size(); i++) {
						changedGoods.add(goodsList.get(Integer
								.valueOf((String) selectedPositions.get(i))));
					}
					for (int i = 0; i < changedGoods.size(); i++) {
						JSONObject goods = (JSONObject) changedGoods.get(i);
						if (!goods.optBoolean("marketable")) {
							upCount++;
						}
						// Under the unlisted-only filter a newly listed row no longer fits, so it
						// is dropped; otherwise its marketable flag is set true in place.
						if ("false".equals(marketableFilter)) {
							goodsList.remove(goods);
						} else {
							goods.remove("marketable");
							goods.put("marketable", true);
						}
					}
					// Clears isSelect on every remaining row to match the selection being cleared
					// below.
					setAllSelected(goodsList, false);
					goodsCountStore.setCount(goodsCount + upCount);
				} else { // 下架
					AppUtils.showToast(activity, "下架成功");
					int downCount = 0;// 下架的项目数
					// 先取出所选商品，避免移除后下标错位
					List changedGoods = new ArrayList();
					for (int i = 0; i < selectedPositions.size(); i++) {
						changedGoods.add(goodsList.get(Integer
								.valueOf((String) selectedPositions.get(i))));
					}
					for (int i = 0; i < changedGoods.size(); i++) {
						JSONObject goods = (JSONObject) changedGoods.get(i);
						if (goods.optBoolean("marketable")) {
							downCount++;
						}
						// Mirror of listing: under the listed-only filter unlisted rows are
						// dropped, otherwise they are marked false.
						if ("true".equals(marketableFilter)) {
							goodsList.remove(goods);
						} else {
							goods.remove("marketable");
							goods.put("marketable", false);
						}
					}
					// E.g. unlisting four rows of which one was already unlisted lowers the count
					// by 3.
					goodsCountStore.setCount(goodsCount - downCount);
					setAllSelected(goodsList, false);
				}
				// Positions are cleared and the select-all icon is reset through the handler,
				// since rows may have moved or gone.
				selectedPositions.clear();
				handler.sendEmptyMessage(MSG_UNSELECT_ALL);
				goodsAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closes the dialog opened in buildRequest on every outcome, including an early
				// return or an exception.
				hideLoadingDialog();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			// Always shows the dialog, unlike the goods-list fetch, where it is optional.
			showLoadingDialog();
			ApiRequest r = new ApiRequest("http://www.store.example/index.php/api",
					"microshop.special.edit_products");
			r.addParam("goods_id", this.goodsIds);
			r.addParam("marketable", this.action);
			return r;
		}
	}

	/**
	 * 设置全部商品的选中状态
	 * 
	 * @param goodsList
	 * @param isSelected
	 */
	private void setAllSelected(ArrayList goodsList, boolean isSelected) {
		// Writes isSelect on each row, replacing any old value, then redraws; selectedPositions is
		// left to the caller.
		JSONObject goods;
		for (int i = 0; i < goodsList.size(); i++) {
			goods = (JSONObject) goodsList.get(i);
			try {
				if (goods.isNull("isSelect")) {
					goods.put("isSelect", isSelected);
				} else {
					goods.remove("isSelect");
					goods.put("isSelect", isSelected);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		goodsAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds a fresh popup over the shared marketAdapter each time the title is tapped, shown
	 * below the top bar and offset 15 pixels right.
	 */
	private void showMarketPopup() {
		PopupWindow popupWindow = new PopupWindow(activity);
		View inflate = inflater.inflate(
				R.layout.fragment_goods_list, null);
		ListView popListView = (ListView) inflate
				.findViewById(R.id.goods_list_listview);
		popListView.setAdapter(marketAdapter);

		// Dismissal by any route resets the title arrow.
		popupWindow
				.setOnDismissListener(new PopupDismissListener(this));

		popListView
				.setOnItemClickListener(new MarketItemClickListener(this, popupWindow));

		// The content fills the screen, so a tap outside the list rows lands on this view and
		// closes the popup.
		inflate.setOnClickListener(new PopupOutsideClickListener(this, popupWindow));

		popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		// Fully transparent background, so the screen behind shows around the list.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(dw);
		popupWindow.setContentView(inflate);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.showAsDropDown(topBar, 15, 0);
	}

	/**
	 * Caches a row's child views so recycled rows skip the lookups.
	 */
	private class GoodsViewHolder {
		private ImageView checkIcon;
		private NetworkImageView thumbnail;
		private TextView collectView;
		private TextView nameView;
		private TextView commissionView;
		private TextView priceView;
		private TextView stockView;
		private TextView salesView;
		private TextView statusView;
		private ImageView menuIcon;
	}
	/**
	 * 商品列表适配器
	 * 
	 */
	class GoodsAdapter extends BaseAdapter {

		// 供列表项监听器访问所在的界面
		final GoodsManageFragment2 fragment = GoodsManageFragment2.this;

		@Override
		public int getCount() {
			// Reads goodsList directly, so every change to that list must be followed by
			// notifyDataSetChanged.
			return goodsList.size();
		}

		@Override
		public Object getItem(int position) {
			return GoodsAdapter.this.getGoods(position);
		}
		public JSONObject getGoods(int position) {
			return (JSONObject) goodsList.get(position);

		}

		@Override
		public long getItemId(int position) {
			// The row id is the position, not a goods id.
			return position;
		}

		/**
		 * Binds one row. It sets the status text from marketable, the detail fields from the
		 * detail object and the check mark from isSelect, then attaches click listeners carrying
		 * this row's goods and position.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			GoodsViewHolder holder;
			if (view == null) {
			    //实例化ViewHolder
				holder = new GoodsViewHolder();
				view = inflater.inflate(R.layout.goods_list_all_item, null);
				holder.checkIcon = (ImageView) view.findViewById(R.id.goods_list_item_isSelect);
				holder.menuIcon = (ImageView)view.findViewById(R.id.goods_item_menu);
				holder.thumbnail = (NetworkImageView) view.findViewById(R.id.goods_list_item_icon);
				holder.nameView = (TextView) view.findViewById(R.id.goods_item_name);
				holder.priceView = (TextView) view
						.findViewById(R.id.goods_item_price);
				holder.commissionView = (TextView) view
						.findViewById(R.id.goods_item_commission);
				holder.stockView = (TextView) view
						.findViewById(R.id.goods_item_surplus);
				holder.salesView = (TextView) view
						.findViewById(R.id.goods_item_market);
				holder.statusView = (TextView) view
						.findViewById(R.id.goods_list_item_status);
				holder.collectView = (TextView) view
						.findViewById(R.id.goods_item_collect);
				// The per-row menu is hidden on this screen.
				holder.menuIcon.setVisibility(View.GONE);
				//绑定ViewHolder
				view.setTag(holder);
			} else {
				holder = (GoodsViewHolder) view.getTag();
			}
			// Set on every bind because a recycled view may carry a previous row's state.
			holder.statusView.setVisibility(View.VISIBLE);
			JSONObject goods = getGoods(position);
			if (goods.optBoolean("marketable")) {
				holder.statusView.setText("已进货");
			}else{
				holder.statusView.setText("未上架");
			}
			
			// A keyed tag, so the holder stored with setTag(holder) stays in place.
			view.setTag(R.id.tag_object, goods);
			if (goods != null) {
				JSONObject product = goods.optJSONObject("detail");
				// A thumbnail tap opens the detail page; a tap elsewhere on the row goes to
				// GoodsSelectListener below.
				holder.thumbnail.setOnClickListener(new GoodsItemClickListener3(this, goods));
				if (product != null) {
					JSONObject images = product.optJSONObject("images");
					if (images != null) {
						imageLoader.displayImage(holder.thumbnail, images.optString("big_url"));
					}
					// Prices are shown as stored strings with a ￥ prefix. Remaining stock is store
					// minus buy_count, e.g. 10 and 3 show 剩余7件.
					holder.nameView.setText(product.optString("name"));
					holder.commissionView.setText("￥" + product.optString("fx_1_price"));
					//用户角度的库存显示：库存-销量
					holder.stockView.setText("剩余" + (product.optInt("store") - product.optInt("buy_count")) + "件");
					holder.salesView.setText("销量：" + product.optString("buy_count"));
					holder.priceView.setText("￥" + product.optString("price"));
				}
			}

			// 勾选按钮
			if (goods.isNull("isSelect")) {
				// A row without isSelect gets false written into its JSON, so later selection code
				// finds the key set.
				holder.checkIcon.setImageResource(R.drawable.goods_no_select);
				try {
					goods.put("isSelect", false);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				if (goods.optBoolean("isSelect")) {
					holder.checkIcon.setImageResource(R.drawable.goods_select);
				} else {
					holder.checkIcon
							.setImageResource(R.drawable.goods_no_select);
				}
			}
			// A new listener is made on each bind so its position matches the row currently shown.
			view.setOnClickListener(new GoodsSelectListener(this, goods, position));
			return view;
		}
	}

	/**
	 * Lists marketList in the popup; the entry with isSelect true shows the check mark.
	 */
	class MarketAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return marketList.size();
		}

		@Override
		public Object getItem(int position) {
			return MarketAdapter.this.getMarket(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		public JSONObject getMarket(int position)
		{
			return (JSONObject) marketList.get(position);
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			MarketViewHolder holder = null;
			if (view == null) {
				holder = new MarketViewHolder();
				view = inflater.inflate(R.layout.goods_market_item, null);
				holder.checkIcon = (ImageView) view
						.findViewById(R.id.goods_market_icon);
				holder.nameView = (TextView) view
						.findViewById(R.id.goods_market_name);
				view.setTag(holder);
			} else {
				holder = (MarketViewHolder) view.getTag();
			}
			JSONObject market = getMarket(position);
			if (market != null) {
				holder.nameView.setText(market.optString("name"));
				if (market.optBoolean("isSelect")) {
					holder.checkIcon
							.setImageResource(R.drawable.goods_market_select);
				} else {
					// Clearing the image matters on a recycled row, which may still show an
					// earlier check mark.
					holder.checkIcon.setImageDrawable(null);
				}
			}
			return view;
		}
		
		class MarketViewHolder
		{

			private ImageView checkIcon;
			private TextView nameView;
		}
	}

	/**
	 * Returns true only when every row has isSelect true. An empty list returns true, and a row
	 * lacking the key counts as unselected.
	 */
	boolean allSelected(List list) {
		boolean isSelect = false;
		for (int i = 0; i < list.size(); i++) {
			if (!((JSONObject) list.get(i)).optBoolean("isSelect")) {
				return isSelect;
			}
		}
		isSelect = true;
		return isSelect;
	}
}
