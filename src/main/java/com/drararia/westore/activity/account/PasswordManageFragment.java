/*
 * Password settings screen. Each text entry opens an AgentActivity screen for the login, pay or
 * gesture password, and a checkbox toggles the gesture password through GestureSwitchListener.
 * onResume re-reads gesture_pw_show and the user's hasPayPassword to set the checkbox and which
 * entries are visible, so returning from those screens refreshes the state. firstResumeDone, read
 * by the listener, keeps the first resume's programmatic setChecked from being treated as a user
 * change.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.AgentActivity;

import stats.StatsTracker;

public class PasswordManageFragment extends BaseFragment {

	CheckBox gestureCheckBox;
	/**
	 * Fetched once in initView; hasPayPassword is asked again on every resume.
	 */
	CartCounter currentUser;
	boolean firstResumeDone = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		titleBar.setTitle(R.string.account_setting_password_manage_title);
		rootView = inflater.inflate(R.layout.password_manager, null);

		currentUser = AgentApplication.getCartCounter(activity);
		findViewById(R.id.account_setting_password_manage_buissness_pw_tv).setOnClickListener(this);
		findViewById(R.id.account_setting_password_manage_lose_buissness_pw_tv).setOnClickListener(this);
		findViewById(R.id.account_setting_password_manage_modify_buissness_pw_tv).setOnClickListener(this);
		findViewById(R.id.account_setting_password_manage_modify_tounch_pw_tv).setOnClickListener(this);
		findViewById(R.id.account_setting_password_manage_modify_tv).setOnClickListener(this);
		// The checkbox also gets this fragment as click listener, but its id has no case in
		// onClick, so those clicks go to super.onClick. The toggle itself is handled by the
		// check-change listener set below.
		findViewById(R.id.account_setting_password_manage_tounch_pw_cb).setOnClickListener(this);

		gestureCheckBox = (CheckBox) findViewById(R.id.account_setting_password_manage_tounch_pw_cb);
		gestureCheckBox.setOnCheckedChangeListener(new GestureSwitchListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();
		StatsTracker.onPageStart("1_11_7");
		boolean gesturePWShow = AppUtils.getBooleanPreference(activity, "gesture_pw_show", false);
		// On the first resume the listener ignores this call. Later it fires only if the stored
		// value differs from the box, and then the box already equals the preference, so nothing
		// opens.
		gestureCheckBox.setChecked(gesturePWShow);
		findViewById(R.id.account_setting_password_manage_modify_tounch_pw_tv)
				.setVisibility(gesturePWShow ? View.VISIBLE : View.GONE);

		// With a pay password, the set entry is hidden and the modify group shown; without one,
		// the reverse.
		if (currentUser.hasPayPassword()) {
			findViewById(R.id.account_setting_password_manage_buissness_pw_tv)
					.setVisibility(View.GONE);
			findViewById(R.id.account_setting_password_manage_mod_buissness_pw_rl)
					.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.account_setting_password_manage_buissness_pw_tv)
					.setVisibility(View.VISIBLE);
			findViewById(R.id.account_setting_password_manage_mod_buissness_pw_rl)
					.setVisibility(View.GONE);
		}
		// the check listener only reacts after the first resume has set the initial state
		if (!firstResumeDone) {
			firstResumeDone = true;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatsTracker.onPageEnd("1_11_7");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			case R.id.account_setting_password_manage_modify_tv:
				startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_RESET_LOGIN_PASSWORD));
				break;
			case R.id.account_setting_password_manage_buissness_pw_tv:
				startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SET_PAY_PASSWORD));
				break;
			case R.id.account_setting_password_manage_lose_buissness_pw_tv:
				startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_FORGET_PAY_PASSWORD));
				break;
			case R.id.account_setting_password_manage_modify_buissness_pw_tv:
				startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_RESET_PAY_PASSWORD));
				break;
			case R.id.account_setting_password_manage_modify_tounch_pw_tv:
				// Same screen and extras as enabling the gesture password, plus
				// modifyGesturePassword true.
				Intent intent = AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_CHOOSE_ADDRESS);
				intent.putExtra("modifyGesturePassword", true);
				intent.putExtra("com.drararia.westore.EXTRA_VALUE", false);
				intent.putExtra("com.drararia.westore.EXTRA_DATA", true);
				intent.putExtra("com.drararia.westore.EXTRA_CLASS_ID", false);
				startActivity(intent);
				break;
			default:
				super.onClick(v);
				break;
		}
	}

}
