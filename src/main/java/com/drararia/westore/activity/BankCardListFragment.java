/*
 * Lists the member's saved accounts in a swipe-menu list, which is refetched from the store API on
 * every resume. The title extra of the launching intent sets the mode. With "选择银行卡", type "2"
 * accounts are hidden and tapping a row returns that card to the caller. With any other non-null
 * title, tapping a row opens the withdraw-confirm screen. With no title, rows get no click
 * listener at all. The load and delete callbacks show the loading dialog when they build their
 * request and hide it when the response arrives. Both work on the shared bankCards list that the
 * adapter reads.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;
import model.BankCardItem;

public class BankCardListFragment extends BaseFragment {

	/**
	 * Holds the adapter's rows. The click and delete paths index it by list position, so it must
	 * stay in step with what the adapter shows.
	 */
	List<BankCardItem> bankCards = new ArrayList<BankCardItem>();
	/**
	 * Null when the launching intent has no title extra. bindItemClick and the click listeners
	 * read it to choose the mode.
	 */
	String title;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title = getActivity().getIntent().getStringExtra("com.drararia.westore.EXTRA_TITLE");
		this.titleBar.setShowHomeView(true);
		// Falls back to "银行卡" when no title extra was passed.
		this.titleBar.setTitle( (title == null) ? "银行卡" : title);
		this.titleBar.setShowBackButton(true);
		this.titleBar.setShowRightButton(true);
		// The adapter uses this loader for bank logos, so it must be set before the first getView.
		imageLoader = AgentApplication.getInstance(activity).getImageLoader();
		
		this.titleBar.setRightButton("添加", new AddCardClickListener2(this));
	}
	
	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.fragment_back_card, null);
		
		listView = (SwipeMenuListView) findViewById(R.id.listView);
		adapter = new CardAdapter();
		listView.setAdapter(adapter);
		// Reads the title set in onCreate, which runs before the view is built.
		bindItemClick();
	
		bindMenu();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the bind or withdraw screens, so the
		// list always reflects the server.
		AppUtils.executeTask(new ApiTask(), new LoadCardsCallback());
	}
	
	class LoadCardsCallback implements ApiCallback {
		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			return new ApiRequest("https://www.store.example/index.php/api", "mobileapi.member.get_banklists");
		}
		@Override
		public void onResponse(String json) {
			try {
				hideLoadingDialog();
				JSONObject jsonData = new JSONObject(json);
				// Cleared before the response is checked, so an error response or a parse failure
				// leaves an empty list rather than stale cards.
				bankCards.clear();
				// An early return still passes through the finally block, so the emptied list is
				// redrawn.
				if (!AppUtils.checkResponse(activity, jsonData))
					return;
				JSONArray jsonArray = jsonData.getJSONArray("data");
				int count = jsonArray.length();
				// Example: in choosing mode, three entries of types "1", "2" and "1" produce two
				// rows.
				for (int i = 0; i < count; i++) {
					jsonData = jsonArray.getJSONObject(i);
					BankCardItem bc = new BankCardItem();
					bc.setMemberBankId(jsonData.optString("member_bank_id"));
					bc.setBankName(jsonData.optString("bank_name"));
					bc.setBankNum(jsonData.optString("bank_num"));
					bc.setBankType(jsonData.optString("bank_type"));
					bc.setRealName(jsonData.optString("real_name"));
					bc.setBankImg(jsonData.optString("bank_img"));
					//若是选银行卡，跳过类型为2的账户
					if(TextUtils.equals("选择银行卡", title)&&TextUtils.equals("2", bc.getBankType())){
						continue;
					}
					bankCards.add(bc);
				}
			} catch (Exception e) {
			} finally {
				// The list was emptied above, on failure too.
				adapter.notifyDataSetChanged();
			}
		}
		
	}
	
	class DeleteCardCallback implements ApiCallback {

		private String memberBankId;
		/**
		 * The one-argument constructor leaves this at 0, so a successful delete then removes the
		 * first row.
		 */
		private int position;

		public DeleteCardCallback(String memberBankId, int position) {
			this.memberBankId = memberBankId;
			this.position = position;
		}

		public DeleteCardCallback(String memberBankId) {
			this.memberBankId = memberBankId;
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			return new ApiRequest("https://www.store.example/index.php/api", "mobileapi.member.delete_bankcard").addParam(
					"member_bank_id", memberBankId);
		}

		@Override
		public void onResponse(String json) {
			try {
				hideLoadingDialog();
				JSONObject jsonObject = new JSONObject(json);
				if (!AppUtils.checkResponse(activity, jsonObject)) {
					return;
				}
				// The row is removed locally by position instead of reloading the list. This only
				// removes the right row if the list has not changed since the swipe.
				bankCards.remove(position);
				adapter.notifyDataSetChanged();
			} catch (Exception e) {
			}
		}
	}
	
	private void addSampleCards() {
		bankCards.add(new BankCardItem("", "1234 *** *** 2126", "银联", "哈哈",""));
		bankCards.add(new BankCardItem("", "136 *** 128", "支付宝", "haha",""));
		bankCards.add(new BankCardItem("", "1234 *** *** 2126", "银联", "哈哈",""));
		bankCards.add(new BankCardItem("", "136 *** 128", "支付宝", "haha",""));
	}

	private SwipeMenuListView listView;
	private CardAdapter adapter;
	private ImageLoader2 imageLoader;
	
	private void bindItemClick() {
		// Rows are tappable only when a title extra was given. With a null title there is no item
		// click listener.
		if (title != null){
			listView.setOnItemClickListener(new CardItemClickListener(this));
		}
	}

	private void bindMenu() {
		DeleteMenuCreator creator = new DeleteMenuCreator(this);
		// Swipe rows use the delete menu built by DeleteMenuCreator; taps on that menu go to
		// DeleteMenuItemListener.
		listView.setMenuCreator(creator);
		// listen for menu item click events
		listView.setOnMenuItemClickListener(new DeleteMenuItemListener(this));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1001 is the request code CardItemClickListener uses for the withdraw-confirm screen.
		// When that screen reports RESULT_OK, this activity also finishes with RESULT_OK and an
		// empty intent.
		if (resultCode == Activity.RESULT_OK && requestCode == 1001) {
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Converts dp to pixels with the current display density. For example, 90 dp at density 2.0
	 * gives 180; any fraction is truncated by the int cast.
	 */
	int dpToPx(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return bankCards.size();
		}

		@Override
		public Object getItem(int position) {
			return getCard(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the row position, not the member bank id.
			return position;
		}
		
		public ApplicationInfo getCard(int position) {
			return null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CardViewHolder holder;
			// Inflates a row and caches its three views in a tag only when no recycled view is
			// offered. Otherwise it reuses the cached holder.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.item_bank_card, null);
				holder = new CardViewHolder();
				holder.titleView = (TextView) convertView
						.findViewById(R.id.tv_title);
				holder.contentView = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				convertView.setTag(holder);
			} else {
				holder = (CardViewHolder) convertView.getTag();
			}
			BankCardItem item = bankCards.get(position);
			// Type "2" rows use the bundled icon_pay_2 drawable, and other types load bank_img
			// through the image loader. Both branches set the title and number, so a recycled row
			// never keeps the previous card's text.
			if(TextUtils.equals(item.getBankType(), "2")){
				holder.titleView.setText(item.getBankName());
				holder.contentView.setText(item.getCardNumber());
				holder.icon.setImageResource(R.drawable.icon_pay_2);
			}else{
				holder.contentView.setText(item.getCardNumber());
				imageLoader.displayImage(holder.icon, item.getBankImg());
				holder.titleView.setText(item.getBankName());
			}
			return convertView;
		}

		class CardViewHolder {
			TextView titleView;
			TextView contentView;
			ImageView icon;
		}

	}

}
