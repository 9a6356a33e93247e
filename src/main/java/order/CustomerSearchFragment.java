/*
 * Searches members by the text typed in a custom title header and lists the results page by page
 * in a pull-to-refresh list. Typing toggles the title bar's right button between search and
 * cancel, and the button's Boolean tag tells onClick which one was pressed. loadPage resets or
 * continues paging. MemberSearchCallback builds the request from the current text and page, then
 * appends the results. Reaching the list bottom while idle asks for the next page. The
 * empty-results view is hidden through SearchHandler when a request starts, and shown again only
 * if the list is still empty when the response arrives.
 */
package order;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.CommonEditText;
import com.drararia.westore.ui.RoundImageView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase.OnRefreshListener;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

@SuppressLint("HandlerLeak")
public class CustomerSearchFragment extends BaseFragment implements TextWatcher {
    private RelativeLayout headLayout;
    private CommonEditText searchField;
    private PullToRefreshListView listView;
    private ImageLoader2 imageLoader;
    /**
     * Holds the server's total_results after each response. Loading continues only while this
     * exceeds the number of members already held.
     */
    private int nextIndex = 1;
    /**
     * SearchHandler only hides emptyLayout, which it reads directly as a package-visible field.
     */
    private Handler handler = new SearchHandler(this);
    private List<JSONObject> members = new ArrayList<JSONObject>();
    RelativeLayout emptyLayout;
    /**
     * The 1-based number of the page last requested; it is sent as n_page.
     */
    int pageIndex = 0;
    MemberListAdapter adapter;
    ApiTask request;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = ((AgentApplication)activity.getApplication()).getImageLoader();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_search, null);
        // 自定义标题栏
        titleBar.getTitleBar().findViewById(R.id.action_bar_titlebar_left_layout).setVisibility(View.GONE);
        headLayout = (RelativeLayout) findView(R.id.member_head_ll);
        AppUtils.removeFromParent(headLayout);
        // The header moves from the fragment layout into the title bar. It is detached first, and
        // the new params copy its old width and height.
        headLayout.setLayoutParams(new AbsListView.LayoutParams(headLayout.getLayoutParams()));
        titleBar.setCustomTitleView(headLayout);


        searchField = (CommonEditText) headLayout.findViewById(R.id.partner_detail_search);
        searchField.addTextChangedListener(this);
        headLayout.findViewById(R.id.member_search_clear_iv).setOnClickListener(this);
        emptyLayout = (RelativeLayout) findView(R.id.search_error_rl);
        emptyLayout.setVisibility(View.GONE);

        listView = (PullToRefreshListView) findView(R.id.listView1);
        adapter = new MemberListAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.getRefreshableView().setOnItemClickListener(new ItemClickListener());
        listView.getRefreshableView().setOnScrollListener(new ScrollListener());
        listView.setOnRefreshListener(new RefreshListener());

        // Starts in cancel mode because the field is empty.
        setSearchMode(false);
        // Opens the keyboard at once and resizes the window so the list stays above it.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppUtils.showSoftInput(activity, searchField);
    }

    private void loadPage(int page) {
        // page is the number of pages already loaded, so loadPage(0) asks for page 1 and
        // loadPage(pageIndex) asks for the next one. Example: after page 2, pageIndex is 2 and
        // this call sets it to 3.
        pageIndex = page + 1;
        // Page 1 means a new search: the list, adapter and nextIndex are reset. Setting nextIndex
        // to 1 makes the check below pass for the empty list (1 > 0).
        if (pageIndex == 1) {
            members.clear();
            adapter.notifyDataSetChanged();
            listView.setRefreshing();
            nextIndex = 1;
        }
        // Example: total_results of 25 with 20 members held gives 25 > 20, so page 3 is fetched.
        // Once all 25 are held the check fails and no request goes out.
        if (nextIndex > members.size()) {
            request = new ApiTask();
            AppUtils.executeTask(request, new MemberSearchCallback());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        emptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_titlebar_right:
                // The tag is set in setSearchMode and is true while the field has text.
                boolean search = (Boolean) v.getTag();
                if (search) {
                    loadPage(0);
                } else {
                    activity.finish();
                }
                break;

            case R.id.member_search_clear_iv:
                // Clearing the field fires afterTextChanged, which switches the button back to
                // cancel.
                searchField.getText().clear();
                break;

            default:

                super.onClick(v);
                break;

        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text gives cancel mode; any text gives search mode.
        if (s.length() > 0) {
            setSearchMode(true);
        } else {
            setSearchMode(false);
        }
    }

    private void setSearchMode(boolean search) {
        if (search) {
            // The button is set again on every text change with this as listener, and its tag is
            // reset, so onClick always reads the current mode.
            titleBar.setRightButton("搜索", this);
            titleBar.getRightButton().setTag(true);
            titleBar.getRightButton().setPadding(0, 0, 20, 0);
            headLayout.findViewById(R.id.member_search_clear_iv).setVisibility(View.VISIBLE);
        } else {
            titleBar.setRightButton("取消", this);
            titleBar.getRightButton().setTag(false);
            titleBar.getRightButton().setPadding(0, 0, 20, 0);
            headLayout.findViewById(R.id.member_search_clear_iv).setVisibility(View.GONE);
        }
    }

    private class MemberSearchCallback implements ApiCallback {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (AppUtils.checkResponse(activity, json)) {
                    // total_results replaces nextIndex on every successful response. A missing
                    // field gives 0, which stops further paging.
                    nextIndex = json.optInt("total_results");
                    JSONArray array = json.optJSONArray("data");
                    // Results are appended, so the pages build up one list; a new search empties
                    // it first in loadPage.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject sdjson = array.optJSONObject(i);
                            members.add(sdjson);
                        }
                    }
                }
            } catch (Exception exception) {

            } finally {
                // This is in finally, so the loading dialog and the pull indicator are cleared
                // even when parsing fails.
                hideLoadingDialog();
                adapter.notifyDataSetChanged();
                listView.onRefreshComplete();
                // The empty view shows only when no members are held at all, not when a later page
                // returns nothing.
                if (members.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public ApiRequest buildRequest() {
            // Runs when the task builds its request, so the loading dialog appears and the empty
            // view is hidden just before the call. The search text and page are read at this
            // moment.
            showLoadingDialog();
            handler.sendEmptyMessage(0);
            ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.get_members");
            request.addParam("val", searchField.getText().toString().trim());
            request.addParam("n_page", String.valueOf(pageIndex));
            return request;
        }
    }
    private class ScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // Fires only when scrolling stops with the last row visible; loadPage then
                    // decides from nextIndex whether a request is needed.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        loadPage(pageIndex);
                    }
                    break;
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        }
    }

    private class RefreshListener implements OnRefreshListener {
        @Override
        public void onPullDownToRefresh() {
            // Pulling down restarts the search from page 1 with the current text.
            loadPage(0);
        }

        @Override
        public void onPullUpToRefresh() {
        }
    }

    /**
     * Binds member JSON to rows. A name containing the given substring hides the order row
     * (tableRow3) and leaves the order number and total unset.
     */
    class MemberListAdapter extends BaseAdapter {


        private ViewHolder holder;

        public int getCount() {
            return members.size();
        }

        public Object getItem(int position) {
            return members.get(position);
        }

        public long getItemId(int id) {
            return id;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are inflated once and reused. Their child views are found again through
            // the ViewHolder stored as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(activity, R.layout.item_customer_list, null);
                holder.icon = (RoundImageView) convertView.findViewById(R.id.icon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.phone = (TextView) convertView.findViewById(R.id.phone);
                holder.orderNumber = (TextView) convertView.findViewById(R.id.order_number);
                holder.orderPrice = (TextView) convertView.findViewById(R.id.order_price_number);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject jsonObject = members.get(position);
            if (jsonObject != null && jsonObject.optString("name").contains("上线")) {
                // Visibility is set in both branches because a recycled row keeps the state of the
                // member it showed before.
                convertView.findViewById(R.id.tableRow3).setVisibility(View.GONE);
                imageLoader.displayImage(holder.icon, jsonObject.optString("avatar"));
                holder.name.setText(jsonObject.optString("name"));
                holder.phone.setText(jsonObject.optString("mobile"));
            } else {
                convertView.findViewById(R.id.tableRow3).setVisibility(View.VISIBLE);

                imageLoader.displayImage(holder.icon, jsonObject.optString("avatar"));
                holder.name.setText(jsonObject.optString("name"));
                holder.phone.setText(jsonObject.optString("mobile"));
                holder.orderNumber.setText(jsonObject.optString("order_num"));
                // The sale total is formatted into a string resource.
                holder.orderPrice.setText(getString(R.string.shopping_car_price, jsonObject.optString("sale_total")));
            }

            return convertView;
        }

        private class ViewHolder {
            public RoundImageView icon;
            public TextView name;
            public TextView phone;
            public TextView orderNumber;
            public TextView orderPrice;
        }
    }
}
