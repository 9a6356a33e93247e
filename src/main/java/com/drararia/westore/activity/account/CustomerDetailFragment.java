/*
 * Shows one customer's details. onCreate reads the name, avatar, mobile, member id, order count,
 * sale total, coupon and class id from the launching Intent's extras, and initView fills the views
 * from those fields and starts a CustomerDetailLoader. The loader's buildRequest shows the loading
 * dialog and asks the mobileapi.member.receiver API for that member's receivers. onResponse parses
 * the JSON, stores each receiver in receivers and writes an address into addressView. Tapping
 * dial_call opens a ConfirmDialog whose cancel button only dismisses it.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.CommonTextView;
import com.drararia.westore.ui.ConfirmDialog;
import com.drararia.westore.ui.RoundImageView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerDetailFragment extends BaseFragment {
	private CommonTextView addressView;
	private CommonTextView nameView;
	private CommonTextView phoneView;
	private RoundImageView headImage;
	private CommonTextView orderDetailView;
	private CommonTextView orderTopView;
	private LinearLayout dialCallLayout;
	
	/**
	 * Raw receiver JSONObjects, appended by onResponse in response order; onResponse reads each
	 * one back by its loop index right after adding it.
	 */
	private List receivers = new ArrayList();
	private String memberId;
	private ApiTask request;
	private String partnerName;
	/**
	 * Package-private, unlike its neighbours, so classes in this package can read the number.
	 */
	String partnerMobile;
	private String partnerAvatar;
	private String orderNum;
	private String orderSale;
	private String couponData;
	private String classId;
	
	private ImageLoader2 imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.titleBar.setTitle(R.string.custom_deatil);
		this.titleBar.setShowHomeView(true);
		
		// Taken from the AgentApplication instance, so this fragment uses the loader the
		// application holds rather than creating its own.
		this.imageLoader = ((AgentApplication) this.activity.getApplication()).getImageLoader();
		
		Intent intent = this.activity.getIntent();
		
		// An extra is null when the Intent lacks it; initView substitutes defaults for the order,
		// sale, coupon and class values, but passes name, mobile and avatar to the views
		// unchanged.
		this.partnerName = intent.getStringExtra("com.drararia.westore.PARTNER_NAME");
		this.partnerAvatar = intent.getStringExtra("com.drararia.westore.PARTNER_AVATAR");
		this.partnerMobile = intent.getStringExtra("com.drararia.westore.PARTNER_MOBILE");
		
		this.orderNum = intent.getStringExtra("com.drararia.westore.PARTNER_ORDER_NUM");
		
		this.couponData = intent.getStringExtra("com.drararia.westore.COUPON_DATA");
		this.classId = intent.getStringExtra("com.drararia.westore.EXTRA_CLASS_ID");
		
		this.orderSale = intent.getStringExtra("com.drararia.westore.PARTNER_ORDER_SALE");
		this.memberId = intent.getStringExtra("com.drararia.westore.PARTNER_MEMBER_ID");
		
		// Created here and executed once in initView with a CustomerDetailLoader.
		this.request = new ApiTask();
	}
	
	@Override
	public void initView(LayoutInflater inflater, ViewGroup con, Bundle savedInstanceState) {
		super.initView(inflater, con, savedInstanceState);
		
		rootView = inflater.inflate(R.layout.fragment_customer_detail, null);
		
		this.nameView = (CommonTextView) findViewById(R.id.txt_name);
		this.phoneView = (CommonTextView) findViewById(R.id.phone_number);
		this.addressView = (CommonTextView) findViewById(R.id.address);
		this.headImage = (RoundImageView) findViewById(R.id.img_head);
		this.orderDetailView = (CommonTextView) findViewById(R.id.txt_order_detail);
		this.orderTopView = (CommonTextView) findViewById(R.id.txt_order_top);
		this.dialCallLayout = (LinearLayout) findViewById(R.id.dial_call);
		
		this.dialCallLayout.setOnClickListener(this);
		// Default text shown until a response supplies an address; it stays when the request fails
		// or returns no receivers.
		this.addressView.setText("未设置收货地址");
		this.nameView.setText(partnerName);
		this.phoneView.setText(partnerMobile);
		this.imageLoader.displayImage(this.headImage, partnerAvatar);
		// Empty or null values become "0"; for example, orderNum "3" and orderSale null fill
		// partner_order_detail with "3" and "0", and Html.fromHtml renders any markup the resource
		// holds.
		this.orderDetailView.setText(Html.fromHtml(
				this.activity.getString(R.string.partner_order_detail, 
								TextUtils.isEmpty(orderNum) ? "0" : orderNum, 
										TextUtils.isEmpty(orderSale) ? "0" : orderSale)));
		// A coupon string gets two trailing spaces that separate it from the class id; with no
		// coupon, "无" plus two spaces takes its place.
		this.orderTopView.setText(Html.fromHtml(
				this.activity.getString(R.string.partner_order_toe, 
								TextUtils.isEmpty(couponData) ? "无  " : couponData + "  ", 
										TextUtils.isEmpty(classId) ? "0" : classId)));
		
		// Starts the receiver request; the loader updates addressView when the response arrives.
		AppUtils.executeTask(request, new CustomerDetailFragment.CustomerDetailLoader());
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Only dial_call is handled here; every other click goes only to BaseFragment.onClick.
		if (v == dialCallLayout) {
			final ConfirmDialog dialog = new ConfirmDialog(this.activity);

			dialog.setMessage("确定要拨打电话吗？");
			// The cancel listener is given the dialog so it can dismiss it, the positive button
			// goes to DialConfirmClickListener with this fragment, and setCancelable lets the back
			// key close the dialog.
			dialog.setNegativeButton(this.getString(R.string.cancel), new DialCancelClickListener(this, dialog)).
				setPositiveButton(this.getString(R.string.ok), new DialConfirmClickListener(this)).
				setCancelable(true).show();
		}
	}
	
	private class CustomerDetailLoader implements ApiCallback {
		@Override
		public ApiRequest buildRequest() {
			// Shown before the request is built; onResponse hides it again in its finally block.
			CustomerDetailFragment.this.showLoadingDialog();

			final ApiRequest apiRequest = new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.member.receiver");
			// memberId comes from the PARTNER_MEMBER_ID extra and is null when that extra is
			// absent.
			apiRequest.addParam("member_id", memberId);
			return apiRequest;
		}
		
		@Override
		public void onResponse(String data) {
			try {
				final JSONObject json = new JSONObject(data);
				CustomerDetailFragment.this.hideLoadingDialog();
				if (AppUtils.checkResponse(CustomerDetailFragment.this.activity, json)) {
					final JSONArray receiverArray = json.optJSONArray("data");
					// A missing or empty data array skips the loop and leaves the default address
					// text.
					if ((receiverArray != null) && (receiverArray.length() > 0)) {
						// Each pass rewrites addressView, so the last receiver in the array is the
						// one that stays on screen.
						for (int i = 0; i < receiverArray.length(); i++) {
							CustomerDetailFragment.this.receivers.add(receiverArray.optJSONObject(i));
							final JSONObject address = (JSONObject) CustomerDetailFragment.this.receivers.get(i);
							
							final String areaTxtStr = address.optString("txt_area");
							final String areaStr = address.optString("area");
							// optString returns an empty string for a missing key, so a receiver
							// with neither field shows the default text again.
							if (areaTxtStr.isEmpty() && areaStr.isEmpty()) {
								addressView.setText("未设置收货地址");
							}
							else {
								// Keeps area from its tenth character on (none when shorter), with
								// every "/" and ":" removed, and appends it after txt_area.
								String area = areaStr.substring(Math.min(9, areaStr.length())).replaceAll("/", "").replaceAll(":", "");
								// For example, txt_area "AB" and area "abcdefghij/k:l" give
								// "ABjkl"; an area of nine characters or fewer adds nothing.
								addressView.setText(areaTxtStr + area);
							}
							
						}
					}
				}
			} catch (Exception e) {
				// a malformed response leaves the default address text
			} finally {
				// Also runs when parsing throws, so the dialog is taken down after any response.
				CustomerDetailFragment.this.hideLoadingDialog();
			}
		}
	}
}
