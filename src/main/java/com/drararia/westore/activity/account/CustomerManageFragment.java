/*
 * Lists, page by page, the customers of the member id held in the CartCounter session, and offers
 * share and navigation tabs. loadPage drives loading: page 0 cancels any running request, clears
 * members and starts over, while later pages append. CustomerListLoader builds the
 * mobileapi.member.get_member_custom request from memberId and pageIndex and appends the returned
 * objects to members, which MemberAdapter renders. The refresh, scroll and tab listeners in this
 * package reach the private loader through the static loadPage and read pageIndex, loadRequest and
 * the tab fields directly. The fragment also supplies ShareView's title, URL and image.
 */
package com.drararia.westore.activity.account;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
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
import com.drararia.westore.CartCounter;
import com.drararia.westore.ui.RoundImageView;
import com.drararia.westore.ui.ShareView;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;
import image.ImageUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerManageFragment extends BaseFragment implements ShareView.ShareDataSource {
	private PullToRefreshListView listView;
	LinearLayout allTab;
	LinearLayout newMemberTab;
	LinearLayout inviteTab;
	LinearLayout shareTab;
	LinearLayout shareQrcodeTab;
	LinearLayout addMemberTab;
	
	/**
	 * The tab that is drawn as selected; it is package-private so CustomerTabClickListener can
	 * swap it.
	 */
	LinearLayout currentTab;
	
	ShareView shareView;
	
	/**
	 * The 1-based number of the page last requested. loadPage(p) sets it to p + 1, so after the
	 * first load it is 1, and the scroll listener, by passing it, asks for page 2.
	 */
	int pageIndex = 0;
	
	/**
	 * The task for the latest page request; loadPage creates a new one for each request, and the
	 * scroll listener checks its running flag before paging.
	 */
	ApiTask loadRequest;
	
	private ImageLoader2 imageLoader;
	
	private CartCounter session;
	
	private LayoutInflater inflater;
	private BaseAdapter adapter;
	
	private String memberId;
	
	/**
	 * Members from all loaded pages in order; loadPage clears it only when a load restarts at page
	 * 0.
	 */
	private ArrayList members = new ArrayList();
	
	private View.OnClickListener tabClickListener = new CustomerTabClickListener(this);
	
	@Override
	@SuppressLint({ "NewApi" })
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.titleBar.setTitle(R.string.customer_manage);
		this.titleBar.setShowTitleBar(false);
		
		this.session = AgentApplication.getCartCounter(this.activity);
		
		this.imageLoader = ((AgentApplication) this.activity.getApplication()).getImageLoader();
		
		// Read once here; every request this fragment makes afterwards sends this id.
		this.memberId = session.getMemberId();
	}
	
	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {		
		this.inflater = inflater;
		rootView = inflater.inflate(R.layout.fragment_customer_manage, null);
		
		this.newMemberTab = (LinearLayout) findViewById(R.id.new_member);
		this.allTab = (LinearLayout) findViewById(R.id.all);
		this.inviteTab = (LinearLayout) findViewById(R.id.invite_layout);
		this.shareTab = (LinearLayout) findViewById(R.id.share_layout);
		this.shareQrcodeTab = (LinearLayout) findViewById(R.id.share_qrcode_layout);
		this.addMemberTab = (LinearLayout) findViewById(R.id.add_member_layout);
		this.listView = (PullToRefreshListView) findViewById(R.id.member_listview);
		this.shareView = (ShareView) findViewById(R.id.share_view);
		
		shareView.setDataSource(this);
		
		// All starts out selected; a tab's second child is made visible only while that tab is
		// selected, and CustomerTabClickListener toggles it the same way.
		currentTab = allTab;
		currentTab.setSelected(true);
		currentTab.getChildAt(1).setVisibility(View.VISIBLE);
		allTab.setOnClickListener(tabClickListener);
		newMemberTab.setOnClickListener(tabClickListener);
		shareTab.setOnClickListener(tabClickListener);
		shareQrcodeTab.setOnClickListener(tabClickListener);
		newMemberTab.setOnClickListener(tabClickListener);
		addMemberTab.setOnClickListener(tabClickListener);
		adapter = new MemberAdapter();
		this.listView.getRefreshableView().setAdapter(adapter);
		this.listView.getRefreshableView().setOnItemClickListener(new CustomerItemClickListener(this));
		this.listView.setOnScrollListener(new CustomerScrollListener(this));
		this.listView.setOnRefreshListener(new CustomerRefreshListener(this));
		
		// pageIndex is 0 here, so this is a reset load that fetches page 1.
		loadPage(pageIndex);
	}
	
	// Lets the listener classes reach the private loader
	static void loadPage(CustomerManageFragment fragment, int page) {
		fragment.loadPage(page);
	}
	
	private void loadPage(int page) {
		// pageIndex becomes the page to request; CustomerListLoader.buildRequest reads it when the
		// task builds the request.
		pageIndex = page + 1;
		// Only a reset cancels and clears; the emptied list is redrawn before the new task starts
		// so old rows disappear at once, and setRefreshing shows the pull-to-refresh indicator.
		if (pageIndex == 1) {
			if (loadRequest != null) {
				loadRequest.cancel(true);
				loadRequest = null;
			}
			members.clear();
			adapter.notifyDataSetChanged();
			listView.setRefreshing();
		}
		
		// With a later page still running this returns without a new one; page 0 has cancelled
		// the running request above.
		if (loadRequest != null) {
			if (loadRequest.running) {
				return;
			}
		}
		
		// Each request gets a fresh ApiTask.
		this.loadRequest = new ApiTask();
		AppUtils.executeTask(this.loadRequest, new CustomerListLoader());
	}
	
	@Override
	public String getShareTitle() {
		return this.getString(R.string.app_name);
	}
	
	@Override
	public String getShareImagePath() {
		// Maps the share image URL to a local path through ImageUtils, or returns null when the
		// session has no URL.
		if (!TextUtils.isEmpty(getShareImageUrl())) {
			return ImageUtils.toLocalPath(getShareImageUrl());
		}
		return null;
	}
	
	@Override
	public String getShareImageUrl() {
		return this.session.getShareImageUrl();
	}
	
	@Override
	public String getShareUrl() {
		return "http://www.shop.example/index.php/wap";
	}
	
	private class MemberAdapter extends BaseAdapter {
		@Override
		public Object getItem(int position) {
			return getMember(position);
		}
		
		@Override
		public int getCount() {
			return CustomerManageFragment.this.members.size();
		}
		
		public JSONObject getMember(int position) {
			return ((JSONObject) CustomerManageFragment.this.members.get(position));
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MemberViewHolder memberHolder;
			
			// Only new rows are inflated and have their children cached in a MemberViewHolder;
			// recycled rows take the holder back from the view's plain tag.
			if (convertView == null) {
				memberHolder = new MemberViewHolder();
				
				convertView = CustomerManageFragment.this.inflater.inflate(R.layout.fragment_customer_item, null);
				memberHolder.avatarView = (RoundImageView) convertView.findViewById(R.id.avatar);
				memberHolder.nickNameView = (TextView) convertView.findViewById(R.id.nick_name);
				memberHolder.phoneView = (TextView) convertView.findViewById(R.id.phone);
				
				memberHolder.orderNumView = (TextView) convertView.findViewById(R.id.order_num);
				memberHolder.moneyView = (TextView) convertView.findViewById(R.id.money);
				
				convertView.setTag(memberHolder);
			} else {
				memberHolder = (MemberViewHolder) convertView.getTag();
			}
			final JSONObject member = getMember(position);
			// Stored under tag_object, apart from the holder tag, so that
			// CustomerItemClickListener can read the member when the row is tapped.
			convertView.setTag(R.id.tag_object, member);
			
			memberHolder.nickNameView.setText(member.optString("name"));
			memberHolder.phoneView.setText(member.optString("mobile"));
			
			memberHolder.orderNumView.setText(
					Html.fromHtml(
							activity.getString(R.string.partner_order_num, 
									member.optString("order_num"))));
			
			// sale_total, with ¥ in front, is formatted through the same partner_order_num
			// resource as the order count.
			memberHolder.moneyView.setText(
					Html.fromHtml(
							activity.getString(R.string.partner_order_num, 
									"¥" + member.optString("sale_total"))));
			
			imageLoader.displayImage(memberHolder.avatarView, member.optString("avatar"));
			
			return convertView;
		}
	}
	
	private class MemberViewHolder {
		private ImageView avatarView;
		private TextView nickNameView;
		private TextView orderNumView;
		private TextView phoneView;
		private TextView moneyView;
	}
	
	class CustomerListLoader implements ApiCallback {

		@Override
		public void onResponse(String response) {
			try {
				// The dialog and the refresh indicator are stopped before parsing, so both end
				// even when the response can't be parsed.
				hideLoadingDialog();
				listView.onRefreshComplete();
				final JSONObject json = new JSONObject(response);
				if (AppUtils.checkResponse(activity, json)) {
					final JSONArray dataArray = json.optJSONArray("data");
					// A missing or empty data array adds nothing and leaves the list as it was.
					if ((dataArray != null) && (dataArray.length() > 0)) {
						for (int i = 0; i < dataArray.length(); i++) {
							members.add(dataArray.optJSONObject(i));
						}
						adapter.notifyDataSetChanged();
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public ApiRequest buildRequest() {
			// n_page is pageIndex as it stands when the task builds the request.
			final ApiRequest apiRequest = new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.get_member_custom")
					.addParam("member_id", memberId).addParam("n_page", String.valueOf(pageIndex));
			return apiRequest;
		}
	}
	
}
