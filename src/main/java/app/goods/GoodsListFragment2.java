/*
 * Shows a paged, sortable list of goods for one category, fetched from a remote API, and lets the
 * user put each item on or off the shelf. The category JSON comes from the launching intent.
 * Header buttons choose a sort order and restart loading from the first page through loadPage,
 * which the refresh and scroll listeners also call. Each page is appended to the shared items list
 * behind the adapter, and the total from each response decides whether more pages exist. Shelf
 * toggles send a separate request, flip the item's marketable flag and adjust the shared cart
 * counter shown in the badge.
 */
package app.goods;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 商品列表
 * 
 * 
 *
 */
public class GoodsListFragment2 extends BaseFragment {

	/**
	 * Most recent page load; the scroll listener reads its running flag so that it does not start
	 * a second load while one is in flight.
	 */
	ApiTask loadTask;
	private LinearLayout headerLayout;
	private RelativeLayout selectedRl;
	private RelativeLayout newRl;
	private RelativeLayout salesRl;
	private RelativeLayout commissionRl;
	private RelativeLayout collectionRl;
	/**
	 * JSONObject rows shown by the adapter, in load order; cleared when page 1 is requested and
	 * grown by appendItems.
	 */
	private List items = new ArrayList();
	private PullToRefreshListView refreshListView;
	private GoodsAdapter adapter;

	private ImageLoader2 imageLoader;

	/**
	 * One-based number of the page last requested; loadPage(p) sets it to p + 1, so loadPage(page)
	 * asks for the following page.
	 */
	int page = 0;
	/**
	 * Server-reported total_results; loading stops once items holds this many. It is reset to 1 on
	 * a fresh load so that the first request always goes out.
	 */
	private int mTotal = 1;
	private TextView countView;

	/**
	 * Sent as the orderby parameter; onClick sets it to one of the constants below.
	 */
	private String sortOrder;
	/** 按发布时间排序 */
	public static final String sortByTime = "uptime desc".trim();
	/** 按销量排序 */
	public static final String sortBySales = "buy_count desc".trim();
	/** 按一级佣金递减排序 */
	public static final String sortByCommission = "fx_1_price desc".trim();
	/** 按关注数递减排序 */
	public static final String sortByFavorites = "fav desc".trim();
	private View searchView;
	private View listButton;
	/**
	 * Its cat_name sets the title and its cat_id filters requests; it stays null if the intent
	 * extra cannot be parsed.
	 */
	private JSONObject currentCategory = null;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// A missing extra or invalid JSON throws here and is swallowed, leaving currentCategory
		// null, so requests go out without a cat_id.
		try {
			imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();
			currentCategory = new JSONObject(activity.getIntent().getStringExtra(
					"com.drararia.westore.EXTRA_DATA"));
			if (currentCategory != null) {
				titleBar.setTitle(currentCategory.optString("cat_name"));
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_good_class_add_list_detail, null);

		refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);

		headerLayout = (LinearLayout) findViewById(R.id.add_list_head_ll);
		// The header is moved out of the inflated layout into the list as a header view, which
		// needs AbsListView layout params; these are built from its existing params.
		AppUtils.removeFromParent(headerLayout);
		headerLayout.setLayoutParams(new AbsListView.LayoutParams(headerLayout.getLayoutParams()));
		refreshListView.getRefreshableView().addHeaderView(headerLayout);

		newRl = (RelativeLayout) headerLayout.findViewById(R.id.add_list_new_rl);
		newRl.setOnClickListener(this);
		salesRl = (RelativeLayout) headerLayout.findViewById(R.id.add_list_sales_rl);
		salesRl.setOnClickListener(this);
		commissionRl = (RelativeLayout) headerLayout.findViewById(R.id.add_list_commission_rl);
		commissionRl.setOnClickListener(this);

		refreshListView.getRefreshableView().setAdapter(adapter = new GoodsAdapter());
		refreshListView.getRefreshableView().setOnScrollListener(new GoodsScrollListener3(this));
		refreshListView.setOnRefreshListener(new GoodsRefreshListener3(this));

		// 新品
		selectedRl = newRl;
		// selectedRl must be set first because onClick deselects it. This call also starts the
		// first page load, and it runs before countView and the search and list buttons are looked
		// up.
		onClick(newRl);

		countView = (TextView) (rootView.findViewById(R.id.add_list_count));
		searchView = rootView.findViewById(R.id.add_list_search);
		listButton = rootView.findViewById(R.id.add_list);

		searchView.setOnClickListener(this);
		listButton.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		// The cart count can change on other screens, so the badge is refreshed every time the
		// fragment resumes.
		refreshCartCount();
	}

	private void refreshCartCount() {
		int num = AgentApplication.getCartCounter(activity).getCount();
		// A count of zero or less hides the badge.
		if (num < 1) {
			countView.setVisibility(View.GONE);
		} else {
			countView.setText(String.valueOf(num));
			countView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * loadPage(0) starts over at page 1: it clears the list and shows the refresh indicator. A
	 * request is sent only while fewer items are held than mTotal; for example, with mTotal 45 and
	 * 45 items loaded, nothing is sent.
	 */
	void loadPage(int page) {
		this.page = page + 1;
		if (this.page == 1) {
			items.clear();
			adapter.notifyDataSetChanged();
			refreshListView.setRefreshing();
			mTotal = 1;
		}
		if (mTotal > items.size()) {
			loadTask = new ApiTask();
			AppUtils.executeTask(loadTask, new LoadListCallback());
		}
	}

	@Override
	public void onClick(View v) {
		// The search and list buttons open other screens. Any other view is treated as a sort
		// header: the old header is deselected and its second child hidden, the new one is marked,
		// and loading restarts at page 1.
		if (v == searchView) {
			startActivity(AgentActivity.newIntent(this.activity, AgentActivity.FRAGMENT_EDIT_GOODS_CLASS).putExtra("com.drararia.westore.EXTRA_VALUE", true));
		} else if (v == listButton) {
			startActivity(AgentActivity.newIntent(this.activity, AgentActivity.FRAGMENT_GOODS_STORE));
		} else {
			selectedRl.setSelected(false);
			selectedRl.getChildAt(1).setVisibility(View.INVISIBLE);
			switch (v.getId()) {
			case R.id.add_list_new_rl:
				selectedRl = newRl;
				sortOrder = sortByTime;
				break;
			case R.id.add_list_sales_rl:// 销量
				selectedRl = salesRl;
				sortOrder = sortBySales;
				break;
			case R.id.add_list_commission_rl:// 佣金
				selectedRl = commissionRl;
				sortOrder = sortByCommission;
				break;
			case R.id.add_list_collection_rl:// 收藏
				selectedRl = collectionRl;
				sortOrder = sortByFavorites;
				break;
			default:
				super.onClick(v);
				break;
			}
			selectedRl.setSelected(true);
			selectedRl.getChildAt(1).setVisibility(View.VISIBLE);
			loadPage(0);
		}
	}

	/**
	 * total_results updates mTotal, and the items string is parsed again as its own JSON object
	 * and appended. The finally block always ends the refresh indicator and redraws the list,
	 * including after the early return or a parse failure.
	 */
	private class LoadListCallback implements ApiCallback {

		@Override
		public void onResponse(String content) {
			try {
				JSONObject result = new JSONObject(content);
				if (AppUtils.checkResponse(activity, result)) {
					JSONObject data = result.optJSONObject("data");
					mTotal = data.optInt("total_results");
					if (data != null && !TextUtils.isEmpty(data.optString("items"))) {
						appendItems(new JSONObject(data.optString("items")));
						return;
					}
				}
			} catch (Exception e) {
			} finally {
				refreshListView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}

		}

		@Override
		public ApiRequest buildRequest() {
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.goods.get_all_list").addParam("n_page",
					String.valueOf(page));
			if (currentCategory != null
					&& !TextUtils.isEmpty(currentCategory.optString("cat_id"))) {
				request.addParam("cat_id", currentCategory.optString("cat_id"));
			}
			if (!TextUtils.isEmpty(sortOrder)) {
				request.addParam("orderby", sortOrder);
			}
			return request;
		}
	}

	/**
	 * An element of the item array that is not an object is logged and skipped, so the rest still
	 * load. The adapter is not notified here; the caller does that.
	 */
	private void appendItems(JSONObject json) {
		JSONArray items = json.optJSONArray("item");
		if (items != null && items.length() > 0) {
			final int c = items.length();
			for (int i = 0; i < c; i++) {
				try {
					JSONObject item = items.getJSONObject(i);
					this.items.add(item);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Both the row view and its shelf button carry the row position under tag_object, so onClick
	 * can find the matching item.
	 */
	private class GoodsAdapter extends BaseAdapter implements View.OnClickListener {

		private ViewHolder holder;

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Views are inflated and wired once, then reused through the holder stored as the view
			// tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.item_good_class_add_list_detail, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.goods_icon);

				holder.title = (TextView) convertView.findViewById(R.id.goods_title);
				holder.price = (TextView) convertView.findViewById(R.id.goods_price);
				holder.commission = (TextView) convertView.findViewById(R.id.goods_commission);
				holder.salesVolume = (TextView) convertView.findViewById(R.id.goods_sales_volume);

				holder.shelfButton = (LinearLayout) (convertView.findViewById(R.id.goods_whether_on_the_shelf));
				holder.shelfIcon = (ImageView) convertView.findViewById(R.id.goods_shelf_statue_icon);
				holder.shelfText = (TextView) convertView.findViewById(R.id.goods_shelf_statue_text);

				holder.shelfButton.setOnClickListener(this);
				convertView.setOnClickListener(this);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final JSONObject item = (JSONObject) items.get(position);

			// The position tag is rewritten on every bind because recycled views move to new rows.
			convertView.setTag(R.id.tag_object, position);

			imageLoader.displayImage(holder.icon, item.optString("default_img_url"));
			holder.title.setText(item.optString("title"));

			holder.price.setText(getResources().getString(R.string.confirm_order_fee, item.optString("price")));
			holder.commission.setText(getResources().getString(R.string.confirm_order_fee, item.optString("fx_1_price")));
			holder.salesVolume.setText(item.optString("buy_count"));

			// Only a marketable value reading "true" gets the 下架 label and off-shelf icon;
			// anything else, including a missing value, gets 进货.
			if ("true".trim().equals(item.optString("marketable").trim())) {
				holder.shelfText.setText("下架");
				holder.shelfIcon.setImageResource(R.drawable.icon_shopp_off_the_shelf);
			} else {
				holder.shelfText.setText("进货");
				holder.shelfIcon.setImageResource(R.drawable.icon_shopp_the_shelves);
			}

			holder.shelfButton.setTag(R.id.tag_object, position);

			return convertView;
		}

		private class ViewHolder {
			public ImageView icon;
			public TextView title;
			public TextView price;
			public TextView commission;
			public TextView salesVolume;
			public TextView badge;
			public LinearLayout shelfButton;
			public ImageView shelfIcon;
			public TextView shelfText;
		}

		@Override
		public void onClick(View v) {
			final int position = (Integer) (v.getTag(R.id.tag_object));
			final JSONObject obj = (JSONObject) items.get(position);

			switch (v.getId()) {
			case R.id.goods_whether_on_the_shelf:
				new ApiTask().execute(new ToShelfCallback(position));
				break;

			default:
				startActivity(AgentActivity
						.newIntent(activity, AgentActivity.FRAGMENT_GOODS_PAGE)
						.putExtra("com.drararia.westore.EXTRA_CLASS_ID", obj.optString("iid"))
						.putExtra("key", "2"));
				break;
			}
		}

	}

	/**
	 * The constructor snapshots the item and the target state, the inverse of its marketable flag
	 * (false when absent), so the request and the response use the same values. On success the
	 * flag is stored, the cart counter moves by one in the same direction, and the badge is
	 * refreshed.
	 */
	private class ToShelfCallback implements ApiCallback {

		private boolean toShelf;
		private JSONObject goods;
		private String goodsId;
		private int position;

		public ToShelfCallback(int position) {
			// An out-of-range position leaves goods and goodsId unset.
			if (position < items.size()) {
				this.position = position;
				goods = (JSONObject) items.get(position);
				toShelf = !goods.optBoolean("marketable", false);
				goodsId = goods.optString("iid");
			}
		}

		@Override
		public void onResponse(String content) {
			// The dialog opened in buildRequest is closed first, so it is dismissed whatever the
			// response holds.
			hideLoadingDialog();
			try {
				JSONObject result = new JSONObject(content);

				if (AppUtils.checkResponse(activity, result)) {
					goods.put("marketable", toShelf);

					CartCounter counter = AgentApplication.getCartCounter(activity);
					// For example, a count of 3 becomes 4 after shelving an item and 2 after
					// taking one off.
					if (toShelf) {
						counter.setCount(counter.getCount() + 1);
					} else {
						counter.setCount(counter.getCount() - 1);
					}
					// 刷新购物车
					refreshCartCount();
					items.set(position, goods);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				adapter.notifyDataSetChanged();
				// The item reference is dropped once the response is handled.
				goods = null;
			}

		}

		@Override
		public ApiRequest buildRequest() {
			// The loading dialog appears when the request is built and stays until onResponse.
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "microshop.special.edit_products");
			request.addParam("goods_id", goodsId);
			request.addParam("marketable", String.valueOf(toShelf));
			return request;

		}

	}

}
