/*
 * Shows a pull-to-refresh list of members fetched from the shop API. There are two ways to fill
 * it: page by page from the all-members call, or, when the chosen filter's name contains 上线, as
 * the single member returned by the father call. setPartnerFilter picks between the two, and
 * loadPage drives paging against the total count the last reply reported. Both callbacks fill the
 * shared customers list, end the refresh and show the empty view when nothing came back. The
 * adapter reads that same list and the current filter, so rows change their layout with the
 * filter.
 */
package order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.CommonTextView;
import com.drararia.westore.ui.RoundImageView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerInfoFragment extends BaseFragment {

	/**
	 * Taken from the application in onCreate; the adapter uses it for every avatar, so rows can
	 * only be drawn after onCreate has run.
	 */
	private ImageLoader2 imageLoader;
	/**
	 * The one list that the callbacks fill and the adapter shows; it is emptied on a first-page
	 * load and whenever a ParentMemberCallback is constructed.
	 */
	private List<JSONObject> customers = new ArrayList<JSONObject>();
	private PullToRefreshListView listView;
	private RelativeLayout emptyView;
	CustomerAdapter adapter;
	/**
	 * The last all-members request; loadPage checks its running flag so that later pages aren't
	 * requested while one is still under way.
	 */
	ApiTask pageRequest;
	/**
	 * The page number sent as n_page; it is one above the page passed to loadPage, so loadPage(0)
	 * asks for page 1.
	 */
	int pageIndex = 0;
	/**
	 * Starts at 1 so that the check in loadPage (1 > 0 loaded items) lets the very first request
	 * through.
	 */
	private int firstPage = 1;
	/**
	 * The filter last given to setPartnerFilter; while it is null the all-members request carries
	 * no filter parameters.
	 */
	JSONObject partnerFilter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titleBar.setShowTitleBar(false);
		rootView = inflater.inflate(R.layout.fragment_customer_lists, null);
		listView = (PullToRefreshListView) findView(R.id.listView1);

		emptyView = (RelativeLayout) findView(R.id.search_error_rl);
		emptyView.setVisibility(View.GONE);
		listView = (PullToRefreshListView) findView(R.id.listView1);
		// With an empty view set, the AdapterView switches between this view and the list by
		// whether the adapter has rows.
		listView.getRefreshableView().setEmptyView(emptyView);
		listView.getRefreshableView().setVisibility(View.GONE);
		// Kept in a field because loadPage, both callbacks and the ParentMemberCallback
		// constructor notify it.
		listView.getRefreshableView().setAdapter(adapter = new CustomerAdapter());
		listView.getRefreshableView().setOnItemClickListener(new CustomerItemClickListener(this));
		listView.getRefreshableView().setOnScrollListener(new CustomerScrollListener(this));
		listView.setOnRefreshListener(new CustomerRefreshListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Hidden on every resume; a callback shows it again only after a reply leaves the list
		// empty.
		emptyView.setVisibility(View.GONE);
	}

	/**
	 * Page 0 restarts: it clears the list, shows the refresh spinner and resets the count, so the
	 * request always goes out. Later pages are skipped while a request is still running. Any page
	 * is also skipped once the list holds as many customers as the last reply's total: with a
	 * total of 45, having 45 loaded sends nothing, while having 20 loaded asks for the next page.
	 */
	void loadPage(int page) {
		pageIndex = page + 1;
		// A first-page load doesn't look at pageRequest, so it is sent even while an earlier
		// request runs.
		if (pageIndex == 1) {
			customers.clear();
			adapter.notifyDataSetChanged();
			listView.setRefreshing();
			firstPage = 1;
		} else if (pageRequest != null && pageRequest.running) {
			return;
		}
		// firstPage holds the number of customers the last reply counted: all of them are loaded
		if (firstPage > customers.size()) {
			pageRequest = new ApiTask();
			AppUtils.executeTask(pageRequest, new AllMembersCallback());
		}
	}

	/**
	 * Stores the filter and reloads. A filter whose name contains 上线 fetches the one parent
	 * member; any other filter reloads the all-members list from page 1. A null filter is stored
	 * but loads nothing, so the current rows stay.
	 */
	public void setPartnerFilter(JSONObject partnerFilter) {
		this.partnerFilter = partnerFilter;
		if (this.partnerFilter != null) {
			if (partnerFilter.optString("name").contains("上线")) {
				// Constructing the callback here empties the list before the request is sent.
				AppUtils.executeTask(new ApiTask(), new ParentMemberCallback());
			} else {
				loadPage(0);
			}
		}
	}

	/**
	 * Appends one page of members from the reply's data array and records total_results, which
	 * loadPage compares against the list size.
	 */
	private class AllMembersCallback implements ApiCallback {
		@Override
		public void onResponse(String response) {
			try {
				final JSONObject json = new JSONObject(response);
				if (AppUtils.checkResponse(activity, json)) {
					// Stored before the data is read, so even a page with no rows updates the
					// total.
					firstPage = json.optInt("total_results");
					JSONArray array = json.optJSONArray("data");
					if (array != null && array.length() > 0) {
						int size = array.length();
						for (int i = 0; i < size; i++) {
							customers.add(array.optJSONObject(i));
						}
					}
				}
			} catch (Exception e) {
			} finally {
				// Runs whether or not parsing worked, so the spinner always stops and the empty
				// view matches the list as it now stands.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				if (customers.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public ApiRequest buildRequest() {
			// n_page is read from pageIndex when the request is built, so it carries the page that
			// loadPage set just before.
			ApiRequest apiRequest = new ApiRequest("http://shop.example/index.php/api", "mobileapi.member.all_members").addParam("n_page", pageIndex+"");
			if (partnerFilter != null) {
				// Either id, when present, is sent under the parameter name taken from the
				// filter's lv field.
				if (!partnerFilter.isNull("member_agency_id")) {
					apiRequest.addParam(partnerFilter.optString("lv"), partnerFilter.optString("member_agency_id"));
				}
				if (!partnerFilter.isNull("member_lv_id")) {
					apiRequest.addParam(partnerFilter.optString("lv"), partnerFilter.optString("member_lv_id"));
				}
			}
			return apiRequest;
		}
	}

	/**
	 * Replaces the rows with the single member object in the reply's data field; no paging
	 * follows.
	 */
	class ParentMemberCallback implements ApiCallback {
		ParentMemberCallback() {
			// Clearing in the constructor empties the shown rows before the request is even built.
			customers.clear();
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onResponse(String response) {
			try {
				final JSONObject json = new JSONObject(response);
				if (AppUtils.checkResponse(activity, json)) {
					JSONObject data = json.optJSONObject("data");
					if (data != null) {
						customers.add(data);
					}
				}
			} catch (Exception e) {
			} finally {
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
				if (customers.size() > 0) {
					emptyView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		}

		@Override
		public ApiRequest buildRequest() {
			// The request carries no parameters; the current filter isn't sent.
			ApiRequest apiRequest = new ApiRequest("http://shop.example/index.php/api", "mobileapi.member.father");
			return apiRequest;
		}
	}

	/**
	 * Rows come from customers; each row's layout depends on the filter in force at the moment it
	 * is drawn.
	 */
	class CustomerAdapter extends BaseAdapter {

		private class ViewHolder {
			public RoundImageView avatar;
			public CommonTextView name;
			public CommonTextView phone;
			public CommonTextView orderNumber;
			public CommonTextView orderPrice;
		}

		private ViewHolder holder;

		@Override
		public int getCount() {
			return customers.size();
		}

		@Override
		public Object getItem(int position) {
			return customers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row inflates the layout once and keeps its views in a ViewHolder tag; recycled
			// rows reuse those views.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(activity, R.layout.item_customer_list, null);
				holder.avatar = (RoundImageView) convertView.findViewById(R.id.icon);
				holder.name = (CommonTextView) convertView.findViewById(R.id.name);
				holder.phone = (CommonTextView) convertView.findViewById(R.id.phone);
				holder.orderNumber = (CommonTextView) convertView.findViewById(R.id.order_number);
				holder.orderPrice = (CommonTextView) convertView.findViewById(R.id.order_price_number);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final JSONObject item = customers.get(position);
			// Under a 上线 filter, tableRow3 is hidden and only avatar, name and mobile are filled;
			// the order count and sales total are not set.
			if (partnerFilter != null && partnerFilter.optString("name").contains("上线")) {
				convertView.findViewById(R.id.tableRow3).setVisibility(View.GONE);
				imageLoader.displayImage(holder.avatar, item.optString("avatar"));
				String name = item.optString("name");
				// A name that reads "null" is shown blank.
				holder.name.setText("null".equals(name) ? "" : name);
				holder.phone.setText(item.optString("mobile"));
			} else {
				// Made visible again because a recycled row may have been hidden under the other
				// filter.
				convertView.findViewById(R.id.tableRow3).setVisibility(View.VISIBLE);
				imageLoader.displayImage(holder.avatar, item.optString("avatar"));
				String name = item.optString("name");
				holder.name.setText("null".equals(name) ? "" : name);
				holder.phone.setText(item.optString("mobile"));
				holder.orderNumber.setText(item.optString("order_num"));
				// The sale total string goes into the price format resource exactly as received,
				// without number formatting.
				holder.orderPrice.setText(getString(R.string.shopping_car_price, item.optString("sale_total")));
			}
			return convertView;
		}
	}
}
