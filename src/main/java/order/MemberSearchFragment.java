/*
 * Searches members by a typed keyword and returns the chosen one to the calling activity. Typing
 * toggles the title bar's right button between a search action (tag true) and a finish action (tag
 * false). The search action calls loadMembers(0), which clears the list and sends a request with
 * the trimmed text. MemberSearchCallback appends the reply's data array to members and records
 * total_results in nextPage; scroll and pull listeners call loadMembers again.
 */
package order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MemberSearchFragment extends BaseFragment implements TextWatcher{
    private RelativeLayout headLayout;
    private EditText searchEdit;
    private RelativeLayout errorLayout;
    private PullToRefreshListView listView;
    private ImageLoader2 imageLoader;    
    /**
     * The 1-based number of the page last requested; loadMembers sets it to pageIndex + 1, and the
     * scroll listener passes it back as the next pageIndex.
     */
    int page= 0;
    /**
     * The last ApiTask started; the scroll listener reads its running flag so no second load
     * starts mid-request, and it stays null until the first search.
     */
    ApiTask request;
    MemberAdapter adapter;
    /**
     * A request is sent only while nextPage, the number of members the last reply counted,
     * exceeds the number of loaded members; after a reset to 1 the first request goes out.
     */
    private int nextPage= 1;
    private class MemberSearchCallback implements ApiCallback {

        @Override
        public void onResponse(String json)
        {
            try
            {
                JSONObject jsonAccount=new JSONObject(json);
                // When checkResponse returns false, nothing is added and nextPage keeps its old
                // value.
                if(AppUtils.checkResponse(activity, jsonAccount))
                {
                    // A missing total_results gives 0, which blocks further page requests until
                    // the next reset.
                    nextPage = jsonAccount.optInt("total_results");
                    JSONArray items=jsonAccount.optJSONArray("data");
                    if(items != null && items.length() > 0)
                    {
                        for(int index=0;index < items.length();index++)
                        {
                            JSONObject item=items.optJSONObject(index);
                            // Items are appended, so later pages extend the list; a non-object
                            // entry is added as null, and getView skips null rows.
                            members.add(item);
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // A malformed response leaves the list unchanged
            }finally
            {
                // Runs after success, failure or a parse error, so the empty view, refresh
                // indicator and list follow the current members.
                if(members.size() <= 0){
                    errorLayout.setVisibility(View.VISIBLE);
                } else {
                    errorLayout.setVisibility(View.GONE);
                }
                listView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }
        }
        
        @Override
        public ApiRequest buildRequest()
        {
            ApiRequest request=new ApiRequest( "http://shop.example/index.php/api","mobileapi.member.get_members");
            request.addParam("val", searchEdit.getText().toString().trim());
            return request;
        }
    };

    /**
     * Member JSON objects shown by the adapter; cleared only when a search restarts at page 1.
     */
    private List members=new ArrayList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        imageLoader= AgentApplication.getInstance(activity).getImageLoader();
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_member_search, null);

        titleBar.getTitleBar().findViewById(R.id.action_bar_titlebar_left_layout).setVisibility(View.GONE);
        headLayout = (RelativeLayout) findView(R.id.member_head_ll);
        // The header is detached from its inflated parent and given list-style layout params,
        // because a view with a parent cannot be placed in the title bar.
        AppUtils.removeFromParent(headLayout);
        headLayout.setLayoutParams(new AbsListView.LayoutParams(headLayout.getLayoutParams()));
        titleBar.setCustomTitleView(headLayout);

        searchEdit = (EditText) headLayout.findViewById(R.id.partner_detail_search);
        searchEdit.addTextChangedListener(this);
        // The clear icon routes to this fragment's onClick, which empties the text;
        // afterTextChanged then leaves search mode.
        headLayout.findViewById(R.id.member_search_clear_iv).setOnClickListener(this);

        errorLayout = (RelativeLayout) findView(R.id.search_error_rl);
        errorLayout.setVisibility(View.GONE); 
        listView=(PullToRefreshListView) findView(R.id.listView1);
        listView.getRefreshableView().setAdapter(adapter=new MemberAdapter());
        listView.getRefreshableView().setOnScrollListener(new MemberSearchScrollListener(this));
        listView.setOnRefreshListener(new MemberSearchRefreshListener(this));
        listView.getRefreshableView().setOnItemClickListener(new MemberSearchItemClickListener(this));

        // Starts outside search mode because the field is empty, then raises the keyboard on the
        // search field.
        setSearchMode(false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        AppUtils.showSoftInput(activity, searchEdit);
    }

    /**
     * Example: with total_results 45 and 20 members loaded, a scroll call with pageIndex 1 sets
     * page to 2 and sends a request; once 45 are loaded, none is sent.
     */
    void loadMembers(int pageIndex){
        this.page= pageIndex + 1;

        // The first page starts a new search
        if(this.page == 1){
            members.clear();
            adapter.notifyDataSetChanged();
            // The pull indicator stays visible until the callback calls onRefreshComplete.
            listView.setRefreshing();
            nextPage = 1;
        }

        if(nextPage > members.size()){
            request =new ApiTask();
            AppUtils.executeTask(request, new MemberSearchCallback());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        errorLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.action_bar_titlebar_right: {
                // The Boolean tag set in setSearchMode picks the action: true searches from the
                // first page, false finishes the activity.
                if((Boolean)v.getTag()){
                    loadMembers(0);
                }else{
                    activity.finish();
                }
            }
            break;

            case R.id.member_search_clear_iv:
                searchEdit.getText().clear();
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
    public void afterTextChanged(Editable editable) {
        if(editable.length() > 0){
            setSearchMode(true);
        }else {
            setSearchMode(false);
        }
    }

    /**
     * Each call replaces the right button, with this fragment as its listener, and stores the mode
     * as the tag onClick casts back; the clear icon shows only in search mode.
     */
    private void setSearchMode(boolean searchMode){
        if(searchMode){
            titleBar.setRightButton("搜索", this);
            titleBar.getRightButton().setTag(true);
            titleBar.getRightButton().setPadding(0, 0, 20, 0);

            headLayout.findViewById(R.id.member_search_clear_iv).setVisibility(View.VISIBLE);
        }else {
            titleBar.setRightButton("取消", this);
            titleBar.getRightButton().setTag(false);
            titleBar.getRightButton().setPadding(0, 0, 20, 0);


            headLayout.findViewById(R.id.member_search_clear_iv).setVisibility(View.GONE);
        }
    }

    /**
     * Shows each member's avatar, name and level; clicking a row returns that member's JSON to the
     * caller.
     */
    class MemberAdapter extends BaseAdapter implements View.OnClickListener{
        @Override
        public int getCount() {
            return members.size();
        }

        @Override
        public Object getItem(int position) {
            return members.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if(convertView == null){
                convertView = View.inflate(activity, R.layout.item_member_view,null);
            }

            JSONObject item = (JSONObject) members.get(position);
            // A null entry is skipped, so the row keeps whatever it last displayed.
            if(item != null){
                imageLoader.displayImage((ImageView)convertView.findViewById(R.id.member_head_portrait_iv), item.optString("avatar"));

                ((TextView)convertView.findViewById(R.id.member_name_tv)).setText(item.optString("name"));
                ((TextView)convertView.findViewById(R.id.member_lv_tv)).setText(item.optString("lv"));

                convertView.setOnClickListener(this);
                // The tag carries the item to onClick, which reads it back instead of a position.
                convertView.setTag(item);
            }

            return convertView;
        }

        @Override
        public void onClick(View view) {
            JSONObject item = (JSONObject) view.getTag();

            if(item != null){
                Intent i = new Intent();
                // The member goes back as JSON text under the EXTRA_DATA key with RESULT_OK, and
                // the activity closes.
                i.putExtra("com.drararia.westore.EXTRA_DATA", item.toString());
                activity.setResult(Activity.RESULT_OK, i);
                activity.finish();
            }
        }
    }
}
