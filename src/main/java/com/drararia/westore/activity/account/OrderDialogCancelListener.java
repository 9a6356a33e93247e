/*
 * Dialog button handler that only dismisses the dialog of the OrderListFragment reached through
 * its OrderDialogHolder.
 */
package com.drararia.westore.activity.account;

import android.view.View;

class OrderDialogCancelListener implements View.OnClickListener {
	
	final OrderListFragment.OrderDialogHolder holder;
	
	OrderDialogCancelListener(OrderListFragment.OrderDialogHolder paramOrderDialogHolder) {
		this.holder = paramOrderDialogHolder;
	}
	
	@Override
	public void onClick(View v) {
		holder.fragment.dialog.dismiss();
	}
}
