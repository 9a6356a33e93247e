/*
 * Shows a paged list of members fetched from the member API and returns the chosen member to the
 * calling activity. initView wires the adapter and the pull and scroll listeners, then calls
 * loadPage(0). loadPage starts an ApiTask whose MemberListCallback appends the JSON rows to
 * members and redraws the list. Tapping a row puts that row's JSON into the result and finishes
 * the activity. The search header opens a chooser whose OK result is passed straight back. A
 * title-bar button opens the add-member screen.
 */
package order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import image.ImageLoader2;
import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择会员界面
 */
public class MemberSelectFragment extends BaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("选择会员");
        this.imageLoader = AgentApplication.getInstance(activity).getImageLoader();
        this.titleBar.getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.rightMargin = 10;
        layoutParams.gravity = 17;
        this.titleBar.getRightButton().setLayoutParams(layoutParams);
        titleBar.setRightButton("添加会员",this);
        this.titleBar.getRightButton().setTag(false);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_member_view, null);
        refreshListView = (PullToRefreshListView) findViewById(R.id.member_listview);
        findViewById(R.id.member_head_ll).setOnClickListener(this);
        findViewById(R.id.partner_detail_search).setOnClickListener(this);
        // The adapter must be set before loadPage runs, because the page-1 reset calls
        // adapter.notifyDataSetChanged.
        this.refreshListView.getRefreshableView().setAdapter(adapter = new MemberListAdapter());
        this.refreshListView.setOnRefreshListener(new MemberRefreshListener(this));
        this.refreshListView.getRefreshableView().setOnScrollListener(new MemberScrollListener(this));
        loadPage(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // 新增会员按钮
            case R.id.action_bar_titlebar_right:
                this.startActivity(new Intent(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_CUSTOMER_MANAGE))
                        .putExtra("com.drararia.westore.EXTRA_DATA", "新增会员"));
                break;
            // 会员搜索框
            case R.id.partner_detail_search:
            case R.id.member_head_ll:
                // Request code 1 is the value onActivityResult checks before passing on the
                // chooser's result.
                this.startActivityForResult(AgentActivity.newIntent(this.activity, AgentActivity.FRAGMENT_CUSTOMER_CHOOSER), 1);
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * Holds the last task started by loadPage. The scroll listeners read its running flag before
     * asking for more.
     */
    ApiTask request;
    /**
     * One more than the last requested index. After loadPage(0) it is 1, so loadPage(page) from
     * the scroll listener sets it to 2.
     */
    int page = 0;
    /**
     * The index is zero-based. Index 0 empties the list, shows the refresh spinner, and resets
     * pageCount to 1, so the guard below still lets the first request through while members is
     * empty.
     */
    void loadPage(int index) {
        page = index + 1;
        if (page == 1) {
            members.clear();
            adapter.notifyDataSetChanged();
            this.refreshListView.setRefreshing();
            pageCount = 1;
        }
        // Fetches only while the server total exceeds the rows already held. For example,
        // total_results of 30 with 30 rows loaded starts no further request.
        if (pageCount > members.size()) {
            request = new ApiTask();
            AppUtils.executeTask(request, new MemberListCallback());
        }
    }

    /**
     * The total reported in total_results. It starts at 1 so that an empty list still triggers its
     * first load.
     */
    private int pageCount = 1;
    /**
     * JSONObject rows in arrival order. An entry is null when a data element is not an object, and
     * getView skips binding such rows.
     */
    private ArrayList members = new ArrayList();
    private PullToRefreshListView refreshListView;
    private ImageLoader2 imageLoader;
    private MemberListAdapter adapter;
    /**
     * Binds each row view to its JSONObject through setTag, so the shared click handler can send
     * that member back.
     */
    private class MemberListAdapter extends BaseAdapter implements View.OnClickListener {
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int i) {
            return members.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Rows are inflated only when no recycled view is supplied. Otherwise the old view is
            // rebound with the new member.
            if (view == null) {
                view = View.inflate(activity, R.layout.item_member_view, null);
            }
            JSONObject temp = (JSONObject)members.get(i);
            if (temp != null) {
                imageLoader.displayImage((ImageView) view.findViewById(R.id.member_head_portrait_iv), temp.optString("avatar"));
                ((TextView) view.findViewById(R.id.member_name_tv)).setText(temp.optString("name"));
                ((TextView) view.findViewById(R.id.member_lv_tv)).setText(temp.optString("lv"));
                view.setOnClickListener(this);
                view.setTag(temp);
            }
            return view;
        }

        @Override
        public void onClick(View v) {
            // Returns the member as a JSON string under EXTRA_DATA with RESULT_OK, then closes the
            // host activity to end the selection.
            JSONObject temp = (JSONObject) v.getTag();
            if (null != temp) {
                Intent intent = new Intent();
                intent.putExtra("com.drararia.westore.EXTRA_DATA",temp.toString());
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }

        }
    }

    private class MemberListCallback implements ApiCallback {
        @Override
        public ApiRequest buildRequest() {
            return new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.get_members");
        }

        @Override
        public void onResponse(String responseJson) {
            try {
                JSONObject response = new JSONObject(responseJson);

                // pageCount and rows change only when checkResponse accepts the response. Each
                // page's data is appended after the rows already held.
                if (AppUtils.checkResponse(activity, response)) {
                    pageCount = response.optInt("total_results");
                    JSONArray tempArray = response.optJSONArray("data");
                    if (tempArray != null && tempArray.length() > 0) {
                        for (int i = 0; i < tempArray.length(); i++) {
                            members.add(tempArray.optJSONObject(i));
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                refreshListView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 选择返回处理
        if(resultCode  == Activity.RESULT_OK){
            // Only the chooser started with request code 1 is forwarded. Its data becomes this
            // activity's result, so the caller receives the chooser's selection directly.
            if (requestCode == 1){
                activity.setResult(Activity.RESULT_OK, data);
                activity.finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
