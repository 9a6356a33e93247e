/*
 * Closes the host activity on click, except while the address fragment reports it is editing.
 */
package com.drararia.westore.activity.account;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final AddressFragment owner;

	FinishOnClickListener(AddressFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View view) {
		if (!owner.isEditing()) {
			owner.getActivity().finish();
		}
	}
}
