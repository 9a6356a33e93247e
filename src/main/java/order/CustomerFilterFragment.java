/*
 * Searches members by the typed text and lists them page by page. The search field is moved into
 * the title bar, and the right button reads Cancel while the field is empty and Search once it has
 * text; the button's Boolean tag decides which action runs. loadPage starts a request through
 * SearchCallback, which appends rows to the shared list and refreshes the adapter. UpgradeCallback
 * removes a row and closes the screen with RESULT_OK when the server accepts.
 */
package order;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.RoundImageView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import image.ImageLoader2;
import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检索邀请会员
 */
public class CustomerFilterFragment extends BaseFragment implements TextWatcher {

    private LinearLayout headLayout;//头部
    private EditText searchEdit;//搜索EditText
    private RelativeLayout emptyView;
    private PullToRefreshListView refreshListView;//分页List
    private SearchResultAdapter adapter;//适配器
    ApiTask request;
    private ImageLoader2 imageLoader;
    String memberId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the application-wide ImageLoader2 for the row avatars.
        imageLoader = AgentApplication.getInstance(activity).getImageLoader();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_partner_search, null);
        updateRightButton(false);
        titleBar.getTitleBar().findViewById(R.id.action_bar_titlebar_left_layout).setVisibility(View.GONE);
        headLayout = (LinearLayout) findViewById(R.id.goods_class_head_ll);

        // The header is detached from the inflated layout before it becomes the title view,
        // because a view can have only one parent; its params are rebuilt as AbsListView params
        // from the old width and height.
        AppUtils.removeFromParent(headLayout);
        headLayout.setLayoutParams(new AbsListView.LayoutParams(headLayout
                .getLayoutParams()));
        titleBar.setCustomTitleView(headLayout);

        searchEdit= (EditText) headLayout.findViewById(R.id.goods_class_search);
        searchEdit.addTextChangedListener(this);

        emptyView = (RelativeLayout) findViewById(R.id.search_error_rl);
        emptyView.setVisibility(View.GONE);

        refreshListView = (PullToRefreshListView) findViewById(R.id.listView1);
        // setEmptyView lets the list swap itself with emptyView as its adapter empties and fills.
        this.refreshListView.getRefreshableView().setEmptyView(emptyView);
        this.refreshListView.getRefreshableView().setVisibility(View.GONE);
        this.refreshListView.getRefreshableView().setAdapter(adapter = new
                SearchResultAdapter());
        this.refreshListView.getRefreshableView().setOnScrollListener(new
                SearchScrollListener(this));
        this.refreshListView.setOnRefreshListener(new SearchRefreshListener(this));
        AppUtils.showSoftInput(activity, searchEdit);
    }

    /**
     * A raw list of JSONObject rows, read by the adapter and changed by both callbacks.
     */
    private List results = new ArrayList<>();
    /**
     * The one-based number of the last page asked for; it is sent as n_page.
     */
    int page = 0;
    /**
     * Set from total_results on each response; more pages are requested only while it is larger
     * than the number of rows held.
     */
    private int pageCount = 1;

    /**
     * Takes a zero-based index, so loadPage(0) asks for page 1. That first clears the rows, shows
     * the refreshing state and resets pageCount to 1, so the request always goes out. For a later
     * page with 40 results in total and 20 held, the request is sent; with 20 in total and 20
     * held, nothing happens.
     */
    void loadPage(int index) {
        page = index + 1;
        if (page == 1) {
            results.clear();
            adapter.notifyDataSetChanged();
            this.refreshListView.setRefreshing();
            pageCount = 1;
        }
        if (pageCount > results.size()) {
            request = new ApiTask();
            AppUtils.executeTask(request, new SearchCallback());
        }
    }


    @Override
    public void onShow() {
        super.onShow();
        emptyView.setVisibility(View.GONE);
    }

    private class SearchCallback implements ApiCallback {

        @Override
        public ApiRequest buildRequest() {
            // The loading dialog is shown as the request is built and hidden in onResponse's
            // finally block.
            showLoadingDialog();
            ApiRequest apiRequest = new ApiRequest("http://www.shop.example/index.php/api",
                    "mobileapi.member.get_members");
            // The field is read when the request is built, trimmed of surrounding spaces.
            apiRequest.addParam("val", searchEdit.getText().toString().trim());
            apiRequest.addParam("cs", "1");
            apiRequest.addParam("n_page", String.valueOf(page));
            return apiRequest;
        }

        @Override
        public void onResponse(String responseJson) {
            try {
                JSONObject response = new JSONObject(responseJson);

                if (AppUtils.checkResponse(activity, response)) {
                    // A missing total_results gives 0, which stops any further pages.
                    pageCount = response.optInt("total_results");
                    JSONArray goodsArray = response.optJSONArray("data");
                    if (goodsArray != null && goodsArray.length() > 0) {
                        for (int i = 0; i < goodsArray.length(); i++) {
                            // Rows are appended, so each page adds to the earlier ones; page 1
                            // starts from the list that loadPage cleared.
                            results.add(goodsArray.optJSONObject(i));
                        }
                    }
                }
            } catch (Exception e) {
            } finally {
                // Runs whether or not parsing succeeded, so the dialog is always hidden and the
                // refresh state ended; with no rows at all, the empty view is shown.
                if (results.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                refreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
                hideLoadingDialog();
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_titlebar_right:
                // The tag is the Boolean set by updateRightButton: true searches from page 1,
                // false closes the screen.
                Boolean serach = (Boolean) v.getTag();
                if (serach) {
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
        // Any text, even spaces alone, switches the button to Search; clearing the field switches
        // it back to Cancel.
        if (s.length() > 0) {
            updateRightButton(true);
        } else {
            updateRightButton(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 更新搜索按钮 isSearch 是否是搜索 true搜索
     */
    private void updateRightButton(boolean isSearch) {
        // Replaces the right button on each call, so its tag and 20-pixel right padding are set
        // again every time.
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

    class SearchResultAdapter extends BaseAdapter {

        // outer fragment, used by UpgradeClickListener
        final CustomerFilterFragment fragment = CustomerFilterFragment.this;

        @Override
        public int getCount() {
            return results.size();
        }

        @Override
        public Object getItem(int i) {
            return results.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Cells are reused through the holder kept as the view's plain tag; the row's JSON
            // goes under R.id.tag_object.
            SearchItemHolder holder = null;

            if (view == null) {
                holder = new SearchItemHolder();
                view = View.inflate(activity, R.layout.fragment_invite_member_list_item, null);
                holder.avatarView = (RoundImageView)view.findViewById(R.id.member_avatar);
                holder.nameView = (TextView) view.findViewById(R.id.name);
                holder.gradeView = (TextView) view.findViewById(R.id.grade);
                holder.upgradeButton = (Button) view.findViewById(R.id.upgrade);
                view.setTag(holder);

            } else {
                holder = (SearchItemHolder) view.getTag();
            }

            JSONObject jsonObject = (JSONObject) getItem(i);
            view.setTag(R.id.tag_object, jsonObject);
            holder.nameView.setText(jsonObject.optString("name"));
            holder.gradeView.setText("等级:" + jsonObject.optString("lv"));
            // A missing avatar field gets the empty-URI placeholder set in ImageOptions.
            imageLoader.displayImage(holder.avatarView, jsonObject.optString("avatar"));
            try {
                // The button carries two tags: its plain tag is the row's cs_mem_id and
                // R.id.upgrade holds the position. get throws when the key is absent, and then
                // only the stack trace is printed.
                holder.upgradeButton.setTag(((JSONObject) results.get(i)).get("cs_mem_id"));
                holder.upgradeButton.setTag(R.id.upgrade, i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A new listener is made on every bind and given this adapter, through which it can
            // reach the fragment.
            holder.upgradeButton.setOnClickListener(new UpgradeClickListener(this));
            return view;
        }
    }

    private class SearchItemHolder {
        private ImageView avatarView;
        private TextView nameView;
        private TextView gradeView;
        private Button upgradeButton;
    }

    class UpgradeCallback implements ApiCallback {
        /**
         * Index into results of the row to remove on success; it must still point at that row when
         * the response arrives.
         */
        private int position;

        public UpgradeCallback(int position) {
            this.position = position;
        }

        @Override
        public ApiRequest buildRequest() {

            ApiRequest apiRequest = new ApiRequest("http://www.shop.example/index.php/api",
                    "mobileapi.member.c_fxmen");
            apiRequest.addParam("member_id", memberId);
            apiRequest.addParam("n_page", String.valueOf(page));
            return apiRequest;
        }

        @Override
        public void onResponse(String responseJson) {
            try {
                JSONObject response = new JSONObject(responseJson);

                if (AppUtils.checkResponse(activity, response)) {
                    // On success the row is removed and the host closes with RESULT_OK; if the
                    // check fails, a toast is shown and the screen stays.
                    results.remove(position);
                    AppUtils.showToast(activity, "升级成功");
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                } else {
                    AppUtils.showToast(activity, "升级失败");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs in every case, ending the refresh state and redrawing the list after any
                // removal.
                refreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

        }
    }
}
