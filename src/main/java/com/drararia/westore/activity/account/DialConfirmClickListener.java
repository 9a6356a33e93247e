/*
 * Starts the dialer with the fragment's partnerMobile in a tel: URI. ACTION_DIAL only fills in the
 * number; the user still has to place the call.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * Opens the dialer with the customer's number.
 */
class DialConfirmClickListener implements View.OnClickListener {
	final CustomerDetailFragment fragment;

	DialConfirmClickListener(CustomerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + fragment.partnerMobile)));
	}
}
