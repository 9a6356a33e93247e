/*
 * Runs a two-page customer screen: a ViewPager holding a customer list page and an account
 * customer page, with two tab layouts above it and a custom title header that holds a search
 * field. onCreate builds the page list and reads the intent extra that picks the starting tab.
 * initView wires the views and starts the member fetch, whose callback selects the first member.
 * Tab clicks, swipes and popup choices all go through selectedTab: each handler deselects it first
 * and reselects it last. Picking a member in the popup passes it as a filter to the first page and
 * shows its name on tab one.
 */
package order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

public class CustomerManageFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, CustomerTypePopup.OnMemberSelectListener {
    private ViewPager pager;
    /**
     * Holds the pager pages in order. Index 0 must stay the CustomerInfoFragment, because
     * setSelectedMember reads it by that index.
     */
    private List fragments = new ArrayList();
    private RelativeLayout headLayout;
    private RelativeLayout tabOneLayout;
    private RelativeLayout tabTwoLayout;
    private RelativeLayout selectedTab;
    private EditText searchField;
    /**
     * The popup receives this same list, so members the callback adds after the popup is built are
     * still seen when it refreshes.
     */
    private List<JSONObject> members = new ArrayList<JSONObject>();
    private JSONObject selectedMember;
    private CustomerTypePopup popup;
    /**
     * Any non-null value opens the second tab first; the value itself is not otherwise read.
     */
    private String extraData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.add(new CustomerInfoFragment());
        fragments.add(new com.drararia.westore.activity.account.CustomerManageFragment());
        Intent intent = activity.getIntent();
        extraData = intent.getStringExtra("com.drararia.westore.EXTRA_DATA");
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_customer_manage_new, null);

        // 自定义标题栏
        headLayout = (RelativeLayout) findView(R.id.custom_head_ll);
        // The header is inflated inside the fragment layout and is detached before it is handed to
        // the title bar, because a view can have only one parent.
        AppUtils.removeFromParent(headLayout);
        // The new RelativeLayout params copy the width and height of the old params, so the header
        // keeps its size in its new container.
        headLayout.setLayoutParams(new RelativeLayout.LayoutParams(headLayout
                .getLayoutParams()));
        titleBar.setCustomTitleView(headLayout);
        headLayout.setOnClickListener(this);

        searchField = (EditText)headLayout.findViewById(R.id.customer_search);
        searchField.setOnClickListener(this);

        pager = (ViewPager) findView(R.id.customer_viewpager);
        // With two pages the limit is 2, so neither page is destroyed while the other is shown and
        // the filter set on page 0 survives.
        pager.setOffscreenPageLimit(fragments.size());//不被回收
        pager.setAdapter(new TabPagerAdapter());
        pager.setOnPageChangeListener(this);

        tabOneLayout = (RelativeLayout) findView(R.id.customer_item_1);
        tabOneLayout.setOnClickListener(this);
        tabTwoLayout = (RelativeLayout) findView(R.id.customer_item_2);
        tabTwoLayout.setOnClickListener(this);
        // Child 0 of each tab is a TextView whose right drawable is an arrow; child 1 is the
        // marker shown only on the selected tab.
        if (extraData != null) {
            selectedTab = tabTwoLayout;
            selectedTab.setSelected(true);
            pager.setCurrentItem(1);
            selectedTab.getChildAt(0).setVisibility(View.VISIBLE);
            selectedTab.getChildAt(1).setVisibility(View.INVISIBLE);
            ((TextView) tabOneLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_unselect_down, 0);
        } else {
            selectedTab = tabOneLayout;
            selectedTab.setSelected(true);
            selectedTab.getChildAt(1).setVisibility(View.VISIBLE);
            ((TextView) tabOneLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_down, 0);
        }
        // The callback's constructor empties members before the request runs.
        AppUtils.executeTask(new ApiTask(), new MyMembersCallback());
    }

    @Override
    public void onClick(View v) {
        // Every click first clears the current tab's selected look. The lines after the switch
        // restore it on whatever selectedTab is then, so header and search clicks just reselect
        // the same tab.
        selectedTab.setSelected(false);
        selectedTab.getChildAt(1).setVisibility(View.INVISIBLE);
        switch (v.getId()) {
            case R.id.customer_item_1:
                // A second tap on the already-selected first tab shows the up arrow and opens or
                // closes the member popup; the first tap only switches to the tab.
                if (selectedTab == tabOneLayout) {
                    ((TextView) tabOneLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_up, 0);
                    showPopup(v);
                } else {

                    ((TextView) tabOneLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_down, 0);
                }
                selectedTab = tabOneLayout;
                pager.setCurrentItem(0);
                break;
            case R.id.customer_item_2:
                selectedTab = tabTwoLayout;
                pager.setCurrentItem(1);
                ((TextView) tabOneLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_unselect_down, 0);
                break;
            case R.id.custom_head_ll:
            // Search opens only from the first tab; on the second tab the header acts as a title
            // (see onPageSelected).
            case R.id.customer_search:
                if (selectedTab == tabOneLayout) {
                    startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_CUSTOMER_SEARCH));
                }
                break;
            default:
                super.onClick(v);
                break;
        }
        selectedTab.setSelected(true);
        selectedTab.getChildAt(1).setVisibility(View.VISIBLE);
    }

    @SuppressLint("NewApi")
    private void showPopup(View v) {
        // Built once and reused, so its dismiss listener and member list are set only once.
        if (popup == null) {
            popup = new CustomerTypePopup(activity, this, members);
            popup.setOnDismissListener(this);
        }
        if (popup.isShowing()) {
            popup.dismiss();
        } else {
            popup.setAnimationStyle(android.R.style.Animation_Dialog);
            popup.showAsDropDown(v, 0, 1);
        }
        // Called on both show and dismiss, so the popup content follows members as they are now.
        popup.refresh();
    }

    @Override
    public void onPageScrollStateChanged(int state) { }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

    @Override
    public void onPageSelected(int position) {
        // Runs on swipes and whenever setCurrentItem changes the page, so it repeats onClick's tab
        // switch. It also restyles the header: page 0 looks like a search box with its icon, page
        // 1 like a plain title on white.
        selectedTab.setSelected(false);
        selectedTab.getChildAt(1).setVisibility(View.INVISIBLE);
        if (pager.getCurrentItem() == 0) {
            searchField.setHint("搜索姓名/电话");
            searchField.setTextSize(15.0F);
            searchField.setHintTextColor(getResources().getColor(R.color.black_translucent));
            headLayout.findViewById(R.id.imageView1).setVisibility(View.VISIBLE);
            headLayout.findViewById(R.id.custom_head_child_ll).setBackgroundResource(R.drawable.icon_order_custom_head_bg);
            selectedTab = tabOneLayout;
            ((TextView) tabOneLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_down, 0);
        } else {
            searchField.setHint("客户管理");
            searchField.setTextSize(18.0F);
            searchField.setHintTextColor(getResources().getColor(R.color.black));
            headLayout.findViewById(R.id.imageView1).setVisibility(View.INVISIBLE);
            headLayout.findViewById(R.id.custom_head_child_ll).setBackgroundColor(getResources().getColor(R.color.white));
            selectedTab = tabTwoLayout;
            ((TextView) tabOneLayout.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_unselect_down, 0);
        }
        selectedTab.setSelected(true);
        selectedTab.getChildAt(1).setVisibility(View.VISIBLE);
    }

    @Override
    public JSONObject getSelectedMember() { return selectedMember; }

    /**
     * Called by the popup and by the members callback. selectedMember is always stored, but the
     * page filter and the tab label change only while tab one is selected.
     */
    @Override
    public void setSelectedMember(JSONObject member) {
        selectedMember = member;
        if (selectedTab == tabOneLayout) {
            BaseFragment fragment = (BaseFragment)fragments.get(0);
            if (fragment instanceof CustomerInfoFragment) {
                ((CustomerInfoFragment) fragment).setPartnerFilter(member);
            }
            ((TextView) tabOneLayout.getChildAt(0)).setText(member.optString("name"));
        }
    }

    @Override
    public void onDismiss() {
        // Restores the down arrow that onClick switched to up when the popup opened.
        if (selectedTab == tabOneLayout) {
            ((TextView) selectedTab.getChildAt(0)).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_down, 0);
        }
    }

    /**
     * Its constructor empties members, so each fetch starts from an empty list instead of
     * appending to the previous one.
     */
    private class MyMembersCallback implements ApiCallback {
        private MyMembersCallback() {
            members.clear();
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                if (AppUtils.checkResponse(activity, json)) {
                    JSONArray jsonArr = json.optJSONArray("data");
                    if(jsonArr != null && jsonArr.length() > 0){
                        for (int index = 0; index < jsonArr.length(); index++) {
                            members.add(jsonArr.optJSONObject(index));
                        }
                    }
                }
            } catch (Exception exception) {

            } finally {
                // This is in finally, so members added before a parse failure are still used.
                // Example: with three members returned, the first becomes the selection, its name
                // goes on tab one, and it is passed to page 0 as the filter.
                if (members.size() > 0) {
                    JSONObject member = members.get(0);
                    ((TextView) tabOneLayout.getChildAt(0)).setText(member.optString("name"));
                    setSelectedMember(member);
                }
            }
        }

        @Override
        public ApiRequest buildRequest() {
            ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.my_members_lv");
            return request;
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter() {
            // Uses the child fragment manager because the pages live inside this fragment.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return (Fragment) fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
