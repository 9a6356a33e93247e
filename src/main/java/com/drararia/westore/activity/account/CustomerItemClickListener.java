/*
 * Opens a screen for a tapped row of the customer list. It reads the member JSONObject that
 * MemberAdapter stored on the row view under R.id.tag_object, and passes that object's fields as
 * Intent extras to an AgentActivity started for FRAGMENT_ADD_BUYER.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.Xiyoums.R;
import com.drararia.westore.activity.AgentActivity;

import org.json.JSONObject;

class CustomerItemClickListener implements AdapterView.OnItemClickListener {
	
	final CustomerManageFragment fragment;
	
	CustomerItemClickListener(CustomerManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// MemberAdapter.getView sets this tag on every bind, so a recycled row carries the member
		// it currently shows.
		final JSONObject member = (JSONObject) view.getTag(R.id.tag_object);
		
		// The keys are the ones CustomerDetailFragment reads, but the coupon and class extras are
		// not set here; optString turns missing member fields into empty strings.
		Intent intent = AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_ADD_BUYER).
				putExtra("com.drararia.westore.PARTNER_AVATAR", member.optString("avatar")).
				putExtra("com.drararia.westore.PARTNER_NAME", member.optString("name")).
				putExtra("com.drararia.westore.PARTNER_MOBILE", member.optString("mobile")).
				putExtra("com.drararia.westore.PARTNER_MEMBER_ID", member.optString("member_id")).
				putExtra("com.drararia.westore.PARTNER_ORDER_NUM", member.optString("order_num")).
				putExtra("com.drararia.westore.PARTNER_ORDER_SALE", member.optString("sale_total"));
		fragment.startActivity(intent);
	}
}
