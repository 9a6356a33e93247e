/*
 * Shows a paged, pull-to-refresh list of customer orders split into two tabs, each backed by its
 * own API method. loadOrders advances the page counter, and while fewer orders are held than the
 * server's total, it runs an ApiTask whose OrderResponseHandler builds the request from the
 * current mode and page and appends the returned rows. Tab clicks, pull-to-refresh and scrolling
 * go to separate listener classes that share this fragment's pageNo, request, mode and tab fields.
 * Tapping a row opens a dialog that can copy its order number.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

public class CustomerOrderFragment extends BaseFragment {
	/**
	 * Set from the launching intent in onCreate; true starts on the second tab with
	 * customOrderMode off.
	 */
	private boolean fromSearch;
	private String memberId;
	private PullToRefreshListView listView;
	/**
	 * Raw list of order JSONObjects across all loaded pages; OrderAdapter casts them back.
	 */
	private ArrayList orders = new ArrayList();
	/**
	 * Page being requested, one-based once loadOrders has run; buildRequest reads it.
	 */
	int pageNo = 0;
	/**
	 * Server's total order count; starting at 1 lets the first request pass the guard in
	 * loadOrders.
	 */
	private int totalResults = 1;
	private RelativeLayout headLayout;
	private TextView totalMoneyView;
	ApiTask request;
	RelativeLayout selectedTab;
	RelativeLayout okTab;
	RelativeLayout noTab;
	/**
	 * True selects the first API method and false the second; it is also passed to the search
	 * screen.
	 */
	boolean customOrderMode = true;
	private OrderAdapter adapter;

	private View.OnClickListener tabClickListener  = new OrderTabClickListener2(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra, or any failure reading it, leaves fromSearch false, so the first tab is
        // chosen.
        try {
            fromSearch = activity.getIntent().getBooleanExtra("com.drararia.westore.EXTRA_DATA", false);
        } catch (Exception e) {
        }
    }

    @Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_manage, null);
		headLayout = (RelativeLayout) findViewById(R.id.order_custom_head_ll);
		// The header is moved out of the layout into the title bar, and its params are rewrapped
		// as RelativeLayout params for the new parent.
		AppUtils.removeFromParent(headLayout);
		ViewGroup.LayoutParams imgLayoutParams = headLayout.getLayoutParams();
		headLayout.setLayoutParams(new RelativeLayout.LayoutParams(imgLayoutParams));
		titleBar.setCustomTitleView(headLayout);
		headLayout.setOnClickListener(this);
		View searchBtn = headLayout.findViewById(R.id.order_customer_search);
		searchBtn.setOnClickListener(this);
		totalMoneyView = (TextView) findViewById(R.id.customer_order_summonney);
		okTab=(RelativeLayout) rootView.findViewById(R.id.recommend_recommend_rel_ok);
		noTab=(RelativeLayout) rootView.findViewById(R.id.recommend_recommend_rel_no);
		
		listView=  (PullToRefreshListView) findViewById(R.id.customer_order_listview);
		adapter = new OrderAdapter();
		( listView.getRefreshableView()).setAdapter(adapter);
		listView.setOnRefreshListener(new OrderListRefreshListener(this));
		 listView.getRefreshableView().setOnScrollListener(new OrderListScrollListener(this));
		//选择当前标签
		if(fromSearch){
			selectedTab=noTab;
			customOrderMode=false;
		}else{
			selectedTab=okTab;
			customOrderMode=true;
		}
		selectedTab.setSelected(true);
		selectedTab.getChildAt(1).setVisibility(View.VISIBLE);
		okTab.setOnClickListener(tabClickListener);
		noTab.setOnClickListener(tabClickListener);
	
		loadOrders(0);

	}
 

	/**
	 * Takes the last loaded page and requests the next one, e.g. loadOrders(0) fetches page 1 and
	 * loadOrders(2) fetches page 3. Page 1 clears the list, shows the refresh state and resets
	 * totalResults to 1 so the guard lets the request through.
	 */
	void loadOrders(int pageNo) {
		this.pageNo = pageNo + 1;
		if (this.pageNo == 1) {
			orders.clear();
			adapter.notifyDataSetChanged();
			this.listView.setRefreshing();
			totalResults = 1;
		}
		// Stops paging once every order is held: with total_results 25 and 25 rows loaded, no
		// request is sent.
		if (totalResults > orders.size()) {
			request = new ApiTask();
			AppUtils.executeTask(request, new OrderResponseHandler());
		}
	}

	private class OrderResponseHandler implements ApiCallback {
		@Override
		public void onResponse(String responseString) {
			// Pairs with showLoadingDialog in buildRequest, which also shows it only for page 1.
			if (pageNo == 1) {
				hideLoadingDialog();
			}

			try {

				JSONObject responseJson = new JSONObject(responseString);
				if (!AppUtils.checkResponse(activity, responseJson)) {
					return;
				}
				// A missing total_results gives 0, which blocks further pages.
				totalResults = responseJson.optInt("total_results");
				JSONArray itemsJson = responseJson.optJSONArray("data");
				int length = itemsJson == null ? 0 : itemsJson.length();
				if (length > 0) {
					// The sum is read from the first row of each page, so later pages overwrite
					// it.
					totalMoneyView.setText(itemsJson.optJSONObject(0).optString("summoney") + "元");
					for (int i = 0; i < length; i++) {
						orders.add(itemsJson.optJSONObject(i));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				 listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			if (CustomerOrderFragment.this.pageNo == 1) {
				showLoadingDialog();
			}
			String apiname;
			if (customOrderMode) {
				apiname = "mobileapi.member.get_corder";
			} else {
				apiname = "mobileapi.member.get_ncorder";
			}
			ApiRequest request = new ApiRequest("http://shop.example/index.php/api", apiname);
			// member_id is sent only when memberId is non-empty; otherwise the request carries
			// just page_no.
			if (!TextUtils.isEmpty(memberId)) {
				request.addParam("member_id", memberId);
			}
			return request.addParam("page_no", String.valueOf(pageNo));

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Both the header and its search button open the order search screen, passing the current
		// tab mode under the same extra key that onCreate reads.
		case R.id.order_custom_head_ll:
		case R.id.order_customer_search:
			Intent intent = AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_ORDER_SEARCH);
			intent.putExtra("com.drararia.westore.EXTRA_DATA", customOrderMode);
			startActivity(intent);
			break;
		default:
			super.onClick(v);
		}
	}

	class OrderAdapter extends BaseAdapter implements View.OnClickListener{

		// the screen, for the row listeners
		final CustomerOrderFragment fragment = CustomerOrderFragment.this;
		private OrderAdapter() {
		}

		@Override
		public int getCount() {
			return orders.size();
		}

		public JSONObject getOrder(int position) {
			return (JSONObject) orders.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; rows are found by position through getOrder.
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return getOrder(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate( R.layout.item_view_custom_order, null);
			}
			JSONObject item = getOrder(position);
			if (item != null) {
				((TextView) convertView.findViewById(R.id.item_view_custom_order1))
						.setText(item.optString("login_name"));
				((TextView) convertView.findViewById(R.id.item_view_custom_order2))
						.setText(item.optString("order_id"));
				((TextView) convertView.findViewById(R.id.item_view_custom_order3))
						.setText(item.optString("money"));
				// The row's order is stored as its tag so the shared onClick below can recover it
				// without knowing the position.
				convertView.setTag(item);
				convertView.setOnClickListener(this);
			}
			return convertView;
		}
		Dialog dialog;
		@Override
		public void onClick(View v) {
			// Builds a message with the login name and order number, and shows a dialog whose copy
			// button uses CopyOrderIdClickListener, which receives this adapter and the order.
			JSONObject item = (JSONObject) v.getTag();
			if (item != null) {
				String message = "用户名：\n" + item.optString("login_name") + "\n\n"
						+ "订单号：\n" + item.optString("order_id");
				dialog = DialogUtils.showAlertDialog(activity, message, null, "复制订单号", null,
						new CopyOrderIdClickListener(this, item), false, null);
			}
		}
	}
}
