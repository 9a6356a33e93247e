/*
 * Reacts to the gesture-password checkbox by comparing its new state with the stored
 * gesture_pw_show preference. Ticking while the preference is off asks for confirmation through
 * GestureSwitchCallback. Unticking while it is on opens the AgentActivity screen with EXTRA_VALUE
 * true. A state that already matches the preference opens nothing.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.activity.AgentActivity;

class GestureSwitchListener implements CompoundButton.OnCheckedChangeListener {
	final PasswordManageFragment owner;

	GestureSwitchListener(PasswordManageFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Ignored until PasswordManageFragment's first onResume finishes. Without this, the
		// setChecked that restores the preference there would open a dialog or screen.
		if (!owner.firstResumeDone) {
			return;
		}
		boolean pwShow = AppUtils.getBooleanPreference(owner.activity, "gesture_pw_show", false);
		if (isChecked && !pwShow) {
			DialogUtils.showConfirmDialog(owner.activity, new GestureSwitchCallback(this));
		} else if (!isChecked && pwShow) {
			Intent intent = AgentActivity.newIntent(owner.activity, AgentActivity.FRAGMENT_CHOOSE_ADDRESS);
			intent.putExtra("com.drararia.westore.EXTRA_VALUE", true);
			intent.putExtra("com.drararia.westore.EXTRA_DATA", true);
			intent.putExtra("com.drararia.westore.EXTRA_CLASS_ID", false);
			owner.startActivity(intent);
		}
		// Runs for every handled change, so the modify entry follows the box even before the
		// preference changes.
		owner.findViewById(R.id.account_setting_password_manage_modify_tounch_pw_tv).setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
