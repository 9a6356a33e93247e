/*
 * Cancel handler for the dial ConfirmDialog built in CustomerDetailFragment.onClick; it only
 * dismisses the dialog that was passed to its constructor.
 */
package com.drararia.westore.activity.account;

import android.view.View;

import com.drararia.westore.ui.ConfirmDialog;

class DialCancelClickListener implements View.OnClickListener {
	final CustomerDetailFragment fragment;
	private final ConfirmDialog dialog;
	
	DialCancelClickListener(CustomerDetailFragment paramCustomerDetailFragment,
			ConfirmDialog paramConfirmDialog) {
		this.fragment = paramCustomerDetailFragment;
		this.dialog = paramConfirmDialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
}
