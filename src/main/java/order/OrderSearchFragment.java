/*
 * Lets the user type a search value into a header moved into the title bar, then fetches matching
 * orders from the remote API page by page and lists them. The right title button switches between
 * search and cancel as text is entered. Search calls loadPage(0), which clears the list and starts
 * an ApiTask. Its SearchResponseListener builds the request and appends each returned order. The
 * fields page, totalCount and orders are shared by loadPage, that callback and OrderAdapter, while
 * ScrollLoadListener and RefreshListener call back into loadPage. Tapping a row opens a dialog
 * that can copy its order id.
 */
package order;

import android.app.Dialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.account.DialogUtils;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderSearchFragment extends BaseFragment implements TextWatcher{
	private LinearLayout searchHeader;
	private EditText searchInput;
	private RelativeLayout errorLayout;
	private PullToRefreshListView listView;
	private OrderAdapter adapter;
	/**
	 * Sent as the "comtype" request parameter, "1" when true and "0" when false.
	 */
	private boolean isComType;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			// A missing extra gives true; if reading the intent throws, the empty catch leaves the
			// field at its default false.
			isComType = activity.getIntent().getBooleanExtra("com.drararia.westore.EXTRA_DATA", true);
		} catch (Exception e) {
		}
	}
	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_order_search, null);
		
		// Starts in cancel mode because the input is still empty.
		setSearchMode(false);
		titleBar.getTitleBar().findViewById(R.id.action_bar_titlebar_left_layout).setVisibility(View.GONE);

		searchHeader = (LinearLayout)findViewById(R.id.goods_class_head_ll);
		AppUtils.removeFromParent(searchHeader);
		searchHeader.setLayoutParams(new AbsListView.LayoutParams(searchHeader.getLayoutParams()));
		titleBar.setCustomTitleView(searchHeader);

		searchInput = (EditText)searchHeader.findViewById(R.id.goods_class_search);
		searchInput.addTextChangedListener(this);

		errorLayout = (RelativeLayout)findViewById(R.id.search_error_rl);
		errorLayout.setVisibility(View.GONE);
		
		listView = (PullToRefreshListView)findViewById(R.id.listView1);
		// The list shows errorLayout whenever orders is empty.
		listView.getRefreshableView().setEmptyView(errorLayout);
		listView.getRefreshableView().setVisibility(View.GONE);
        listView.getRefreshableView().setAdapter(adapter = new OrderAdapter());
        listView.getRefreshableView().setOnScrollListener(new ScrollLoadListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        
		AppUtils.showSoftInput(activity, searchInput);
	}
    /**
     * 1-based number of the page last requested; loadPage(n) stores n + 1, so loadPage(page) asks
     * for the following page.
     */
    int page = 0;
    /**
     * Total result count from the last response; resetting it to 1 lets the first request pass the
     * totalCount > orders.size() check below.
     */
    private int totalCount = 1;
    private List orders = new ArrayList();
    ApiTask loadTask;
	void loadPage(int pageIndex){
		page = pageIndex + 1;
		
		// Page 1 means a fresh search, so earlier results are dropped and the refresh indicator is
		// shown before the request starts.
		if( page == 1 ) {
			orders.clear();
			adapter.notifyDataSetChanged();

			listView.setRefreshing();
			totalCount = 1;
		}
		// Stops loading once every result is held, e.g. total_results 25 with 25 orders loaded
		// starts no task.
		if (totalCount > orders.size()){
			AppUtils.executeTask(loadTask = new ApiTask(), new SearchResponseListener());
		}
	}
	@Override
	public void onResume(){
		super.onResume();
		errorLayout.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_bar_titlebar_right:
			// The tag set in setSearchMode gives the button's mode: true starts a new search from
			// page 1, false closes the activity.
			if ((Boolean)v.getTag()) {
				loadPage(0);
			} else {
				activity.finish();
			}
			break;

		default:
			super.onClick(v);
			break;
		}
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Any non-empty text switches the button to search, and clearing the input switches it
		// back to cancel.
		if (s.length() > 0) {
			setSearchMode(true);
		} else {
			setSearchMode(false);
		}
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	private void setSearchMode(boolean isSearch) {
		if (isSearch) {
			titleBar.setRightButton("搜索", this);
			titleBar.getRightButton().setTag(true);
			titleBar.getRightButton().setPadding(0, 0, 20, 0);
		} else {
			titleBar.setRightButton("取消", this);
			titleBar.getRightButton().setTag(false);
			titleBar.getRightButton().setPadding(0, 0, 20, 0);
		}
	}
	private class SearchResponseListener implements ApiCallback {
		@Override
		public void onResponse(String res) {
			// Pairs with showLoadingDialog in buildRequest.
			hideLoadingDialog();
			try {
				JSONObject responseJson = new JSONObject(res);
				if (AppUtils.checkResponse(activity, responseJson)) {
					// optInt gives 0 when total_results is missing, so loadPage then starts no
					// further requests for this search.
					totalCount = responseJson.optInt("total_results");
					JSONArray jorders = responseJson.optJSONArray("data");
					// A missing or non-array "data" gives length 0, so nothing is appended.
					int length = jorders == null ? 0 : jorders.length();
					if (length > 0) {
						for (int i = 0; i < length; ++i) {
							orders.add(jorders.optJSONObject(i));
						}
					}
				}
			} catch (JSONException e) {

			} finally {
				// Runs even after a parse error, so the refresh indicator always stops and the
				// list redraws.
				listView.onRefreshComplete();
				adapter.notifyDataSetChanged();
			}
		}
		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.search");
			request.addParam("value", searchInput.getText().toString().trim());
			request.addParam("comtype", (isComType ? "1" : "0"));
			request.addParam("page_no", String.valueOf(page));
			return request;
		}
	}
	/**
	 * Adapter over the fragment's shared orders list; it keeps the last dialog it opened so
	 * CopyOrderIdListener can dismiss it.
	 */
	class OrderAdapter extends BaseAdapter implements View.OnClickListener {
        final OrderSearchFragment fragment = OrderSearchFragment.this;
        Dialog dialog;
    	
        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return getOrder(position);
        }

        public JSONObject getOrder(int position) {
            return (JSONObject) orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Reuses a recycled row when one is passed, inflating a new one only otherwise.
            if (view == null) {
				view = LayoutInflater.from(activity).inflate(R.layout.item_view_custom_order, null);
			}
            JSONObject order = getOrder(position);
            if (order != null) {
				((TextView)view.findViewById(R.id.item_view_custom_order1)).setText(order.optString("login_name"));
				((TextView)view.findViewById(R.id.item_view_custom_order2)).setText(order.optString("order_id"));
				((TextView)view.findViewById(R.id.item_view_custom_order3)).setText(order.optString("money"));
				// Storing the order in the row tag lets onClick read it back without a position.
				view.setTag(order);
				view.setOnClickListener(this);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
        	// Rows whose order was null never got this listener, but the null check still guards
        	// an untagged view.
        	JSONObject order = (JSONObject) v.getTag();
        	if (order != null) {
        		String message = "用户名：\n" + order.optString("login_name") + "\n\n"
        				+ "订单号：\n" + order.optString("order_id");
        		dialog = DialogUtils.showAlertDialog(activity, message, null, 
        				"复制订单号", null, 
        				new CopyOrderIdListener(this, order), 
        				false, null);
			}
        }
    }
}
