/*
 * Shows a paged list of members loaded from the members API, with pull-to-refresh and loading more
 * at the end of the scroll. loadMembers is the one entry point for loading: page 1 clears the list
 * and cancels any running task, and later pages are appended through MembersCallback while the
 * server's total exceeds the rows held. The members list, page, total and request are shared by
 * the callbacks and by the scroll and refresh listeners in this package. A row's upgrade button
 * starts UpgradeCallback, which drops that member from the list once the server accepts.
 */
package com.drararia.westore.activity.account;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.CommonEditText;
import com.drararia.westore.ui.CommonTextView;
import com.drararia.westore.ui.RoundImageView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

public class InviteMemberFragment extends BaseFragment{

    private PullToRefreshListView listView;

    private BaseAdapter adapter;

    private LayoutInflater inflater;

    private image.ImageLoader2 imageLoader;

    /** 当前页数 */
    int page;
    /**
     * Server-reported member count; its starting value of 1 lets the first load pass the total >
     * members.size() check.
     */
    private int total = 1;

    /**
     * Raw list of member JSONObjects. Pages are appended in arrival order, and upgraded members
     * are removed by reference.
     */
    private List members = new ArrayList();

    /**
     * The members task; LoadMoreScrollListener reads its running flag to skip loads while one is
     * in flight.
     */
    ApiTask request;

    private CommonEditText searchEdit;

    private RelativeLayout errorLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.invite_partner);
        titleBar.getRightButton().setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // LayoutParams margins are in pixels, not dp.
        layoutParams.rightMargin = 10;
        titleBar.getRightButton().setLayoutParams(layoutParams);
        titleBar.setRightButton(R.string.add_member,this);
        titleBar.setTitle(R.string.invite_partner);
        // The right button is configured above but stays hidden.
        titleBar.setShowRightButton(false);
        // Kept for MemberAdapter.getView, which inflates rows with it.
        inflater = activity.getLayoutInflater();
        imageLoader = ((AgentApplication) activity.getApplication()).getImageLoader();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.initView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_invite_member_list, null);

        searchEdit = (CommonEditText)findViewById(R.id.query);
        searchEdit.setOnClickListener(new SearchClickListener(this));

        listView = (PullToRefreshListView) findViewById(R.id.invite_member_listview);
        errorLayout = (RelativeLayout) findViewById(R.id.search_error_rl);
        errorLayout.setVisibility(View.GONE);

        adapter = new MemberAdapter();

        // AdapterView switches the list and errorLayout visibility by whether the adapter is
        // empty, so the list reappears once rows arrive.
        listView.getRefreshableView().setEmptyView(errorLayout);
        listView.getRefreshableView().setVisibility(View.GONE);
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnScrollListener(new LoadMoreScrollListener(this));
        listView.setOnRefreshListener(new RefreshListener(this));
        // page starts at 0, so this requests page 1.
        loadMembers(page);
    }

    @Override
    public void onResume() {
        super.onResume();
        errorLayout.setVisibility(View.GONE);
        // Reloads from page 1 on each resume; a page 1 task still running from initView is
        // cancelled and restarted.
        loadMembers(0);
    }

    /**
     * Sets page to pageNum + 1. Page 1 empties members and cancels a page still loading before
     * fetching, so a refresh never appends to old rows.
     */
    void loadMembers(int pageNum) {
        page = pageNum + 1;
        if (page == 1) {
            if (request != null) {
                request.cancel(true);
                request = null;
            }
            members.clear();
            adapter.notifyDataSetChanged();
            // The refresh header stays visible until MembersCallback calls onRefreshComplete.
            listView.setRefreshing();
            // Without this reset, a previous total of 0 against a cleared list would make 0 > 0
            // fail, and no reload would start.
            total = 1;
        }

        // Starts no second task while one runs, nor after the last member the server counted.
        // The running task reads page when it builds its request, so it may fetch the newer value.
        if ((request == null || !request.running) && total > members.size()) {
            request = new ApiTask();
            AppUtils.executeTask(request, new MembersCallback());
        }
    }

    /**
     * Parses one page of members, appends it and redraws the list.
     */
    class MembersCallback implements ApiCallback {

        @Override
        public ApiRequest buildRequest() {
            return new ApiRequest("http://www.shop.example/index.php/api",
                    "mobileapi.member.get_members").addParam("cs", "1")
                    .addParam("n_page", String.valueOf(page));
        }

        @Override
        public void onResponse(String content) {

            try {
                JSONObject root = new JSONObject(content);
                if (AppUtils.checkResponse(activity, root)) {
                    // optInt gives 0 when the key is missing, which stops further paging. For
                    // example, a total of 23 with 20 rows held allows one more load, and none once
                    // 23 are held.
                    total = root.optInt("total_results");
                    JSONArray arrays = root.optJSONArray("data");
                    // A missing or empty data array leaves the list as it was.
                    if (arrays != null && arrays.length() > 0) {
                        for (int i = 0; i < arrays.length(); i++) {
                            members.add(arrays.optJSONObject(i));
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();

                // Runs on success and on failure, so errorLayout reflects whatever rows are held,
                // including rows from earlier pages.
                if(members.size() > 0){
                    errorLayout.setVisibility(View.GONE);
                }else{
                    errorLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Each row maps one-to-one onto the members list, so a position is an index into it.
     */
    class MemberAdapter extends BaseAdapter {

        // Outer fragment, reached from UpgradeClickListener
        final InviteMemberFragment fragment = InviteMemberFragment.this;

        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return getMember(position);
        }

        public JSONObject getMember(int position) {
            return (JSONObject) members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Recycled rows reuse their ViewHolder from the view tag, so findViewById runs once
            // per inflated row.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.fragment_invite_member_list_item, null);
                holder.avatarView = (RoundImageView) convertView .findViewById(R.id.member_avatar);
                holder.nameView = (CommonTextView) convertView.findViewById(R.id.name);
                holder.gradeView = (CommonTextView) convertView.findViewById(R.id.grade);
                holder.upgradeButton = (Button) convertView.findViewById(R.id.upgrade);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            JSONObject member = getMember(position);

            convertView.setTag(R.id.tag_object, member);

            holder.nameView.setText(member.optString("name"));
            holder.gradeView.setText("等级:" + member.optString("lv"));

            imageLoader.displayImage(holder.avatarView,
                    member.optString("avatar"));

            try {
                // The button carries the member id as its plain tag and the row position under the
                // upgrade key; UpgradeClickListener reads both.
                JSONObject jsonObject = (JSONObject) members.get(position);
                holder.upgradeButton.setTag(jsonObject.get("cs_mem_id"));
                holder.upgradeButton.setTag(R.id.upgrade, position);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The adapter is passed in so the listener can reach the fragment's shared memberId
            // and create an UpgradeCallback.
            holder.upgradeButton.setOnClickListener(new UpgradeClickListener(this));
            return convertView;
        }
    }


    /**
     * Shared by all upgrade requests. It is set on click, and the click's request takes it at once.
     */
    String memberId;

    /**
     * Upgrades one member. On success it removes the row of the member tapped, both taken at click
     * time.
     */
    class UpgradeCallback implements ApiCallback {

        public UpgradeCallback(int position){
            this.memberId = InviteMemberFragment.this.memberId;
            // position must be a valid index at click time. Keeping the object lets remove(Object)
            // match by JSONObject's identity equals, so the right row goes even if earlier rows
            // have shifted.
            this.member = members.get(position);
        }

        private String memberId;
        private Object member;

        @Override
        public ApiRequest buildRequest() {
            ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api",
                    "mobileapi.member.c_fxmen");
            request.addParam("member_id", memberId);
            // Sends the fragment's current page along with the member id.
            request.addParam("n_page", String.valueOf(page));
            return request;
        }

        @Override
        public void onResponse(String content) {

            try {
                JSONObject root = new JSONObject(content);
                if (AppUtils.checkResponse(activity, root)) {
                    members.remove(member);
                    AppUtils.showToast(activity, "升级成功");
                }else{
                    AppUtils.showToast(activity, "升级失败");
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                listView.onRefreshComplete();
                // Redraws so that a removed member disappears from the list.
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Caches a row's four subviews; it is stored as the row view's tag.
     */
    private class ViewHolder {
        private ImageView avatarView;
        private CommonTextView gradeView;
        private CommonTextView nameView;
        private Button upgradeButton;

    }
}
