/*
 * Handles the result of the confirm dialog that GestureSwitchListener shows when the gesture
 * switch is turned on. Success opens the FRAGMENT_CHOOSE_ADDRESS screen of AgentActivity with
 * three boolean extras. Failure unticks the checkbox and hides the modify-gesture entry on the
 * PasswordManageFragment reached through owner.owner.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.view.View;

import com.Xiyoums.R;
import com.drararia.westore.activity.AgentActivity;

class GestureSwitchCallback implements ResultCallback {
	final GestureSwitchListener owner;

	GestureSwitchCallback(GestureSwitchListener owner) {
		this.owner = owner;
	}

	@Override
	public void onSuccess(String resultCode) {
		// The extras false, true, false differ from the turn-off path in GestureSwitchListener
		// only in EXTRA_VALUE, which is true there.
		Intent intent = AgentActivity.newIntent(owner.owner.activity, AgentActivity.FRAGMENT_CHOOSE_ADDRESS);
		intent.putExtra("com.drararia.westore.EXTRA_VALUE", false);
		intent.putExtra("com.drararia.westore.EXTRA_DATA", true);
		intent.putExtra("com.drararia.westore.EXTRA_CLASS_ID", false);
		owner.owner.startActivity(intent);
	}

	@Override
	public void onFailure(String resultCode) {
		// This setChecked(false) fires GestureSwitchListener again. With the box and the
		// preference both off, that call only hides the entry.
		owner.owner.gestureCheckBox.setChecked(false);
		owner.owner.findViewById(R.id.account_setting_password_manage_modify_tounch_pw_tv).setVisibility(View.GONE);
	}
}
