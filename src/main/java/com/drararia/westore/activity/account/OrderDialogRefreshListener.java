/*
 * Dismisses the dialog of the OrderListFragment reached through an OrderPopupHolder, then reloads
 * orders from page 0 with the flag true, as a tab click does.
 */
package com.drararia.westore.activity.account;

import android.view.View;

class OrderDialogRefreshListener implements View.OnClickListener {
	
	final OrderListFragment.OrderPopupHolder holder;
	
	OrderDialogRefreshListener(OrderListFragment.OrderPopupHolder paramOrderPopupHolder) {
		this.holder = paramOrderPopupHolder;
	}
	
	@Override
	public void onClick(View v) {
		holder.fragment.dialog.dismiss();
		OrderListFragment.loadOrders(holder.fragment, 0, true);
	}
}
