/*
 * Dialog button handler for one order in OrderListFragment: it dismisses the fragment's dialog,
 * then runs the order action request through an OrderActionCallback.
 */
package com.drararia.westore.activity.account;

import android.view.View;

import api.ApiTask;

import org.json.JSONObject;

class OrderActionClickListener implements View.OnClickListener {
	
	final OrderListFragment.OrderDialogHolder holder;
	
	private final JSONObject order;
	
	OrderActionClickListener(OrderListFragment.OrderDialogHolder paramOrderDialogHolder, JSONObject paramJSONObject) {
		this.holder = paramOrderDialogHolder;
		this.order = paramJSONObject;
	}
	
	@Override
	public void onClick(View v) {
		holder.fragment.dialog.dismiss();
		final String orderId = order.optString("order_id");
		// order_id is empty when absent; the callback gets both the id and the whole order, and a
		// new ApiTask is executed directly.
		new ApiTask().execute(holder.fragment.new OrderActionCallback(orderId, this.order));
	}
}
