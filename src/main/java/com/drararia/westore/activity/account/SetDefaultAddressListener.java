/*
 * Dialog button in AddressListFragment that makes one address the default. It reads addr_id, which
 * is empty when absent, runs a SetDefaultAddressCallback with that id on a new ApiTask, and
 * dismisses the holder's dialog.
 */
package com.drararia.westore.activity.account;

import android.view.View;

import com.drararia.westore.AppUtils;

import api.ApiTask;

import org.json.JSONObject;

class SetDefaultAddressListener implements View.OnClickListener {
	
	final AddressListFragment.AddressDialogHolder holder;
	
	private final JSONObject address;
	
	SetDefaultAddressListener(AddressListFragment.AddressDialogHolder addressDialogHolder, JSONObject address) {
		this.holder = addressDialogHolder;
		this.address = address;
	}
	
	@Override
	public void onClick(View v) {
		final String addr_id = address.optString("addr_id");
		AppUtils.executeTask(new ApiTask(), holder.fragment.new SetDefaultAddressCallback(addr_id));
		// The dialog closes right after the task starts, without waiting for the response.
		holder.dialog.dismiss();
	}
}
