/*
 * Screen for resetting the pay password. The phone field is filled from the stored logged-in
 * username and locked; the user requests an SMS code, then submits the code and the new password
 * twice. onClick routes the get-code button to SendVerifyCodeTask and the submit button to
 * validateAndSubmit. Both paths start an ApiTask with an inner ApiCallback whose buildRequest
 * shows the loading dialog and whose onResponse hides it. A successful code send disables
 * getCodeBtn and hands counting to countdownHandler, which is constructed with this fragment.
 */
package com.drararia.westore.activity.account;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

public class ForgetDealPasswordFragment extends BaseFragment {

	private EditText phoneEt;
	private EditText verifyCodeEt;
	private EditText newPasswordEt;
	private EditText newPasswordAgainEt;

	private Button submitBtn;
	Button getCodeBtn;

	/**
	 * Counter value. A successful code send sets it to 60 just before posting the first handler
	 * message.
	 */
	long countdownSeconds = 120;

	/**
	 * Built in the field initializer with this fragment, before initView has assigned getCodeBtn.
	 */
	private Handler countdownHandler = new RegisterCountdownHandler(this);

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
					 Bundle savedInstanceState) {

		titleBar.setTitle(R.string.account_forget_business_password_title);
		rootView = inflater.inflate(R.layout.forget_deal_password, null);

		phoneEt = (EditText) findViewById(R.id.account_forget_business_password_phone_number_et);
		newPasswordAgainEt = (EditText) findViewById(R.id.account_forget_business_password_new_password_again_et);
		newPasswordEt = (EditText) findViewById(R.id.account_forget_business_password_new_password_et);
		verifyCodeEt = (EditText) findViewById(R.id.account_forget_business_password_verify_code_et);

		submitBtn = (Button) findViewById(R.id.account_forget_business_password_submit_et);
		getCodeBtn = (Button) findViewById(R.id.btn_get_vcode);
		getCodeBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);

		// Disabled so both the code request and the reset use the stored logged-in username. If
		// none is stored the field stays empty, and both the get-code check and validateAndSubmit
		// stop at the phone-number alert.
		phoneEt.setEnabled(false);
		phoneEt.setText(AppUtils.getPreference(
				activity, "logined_username", ""));

	}

	@Override
	public void onClick(View v) {
		if (submitBtn == v) {
			validateAndSubmit();
		} else if (v == getCodeBtn) {

			String mobile = phoneEt.getText().toString();
			// Sends only when the text is non-empty and AppUtils.isPhoneNumber accepts it.
			// Otherwise it alerts and moves focus back to the phone field.
			if (!TextUtils.isEmpty(mobile) && AppUtils.isPhoneNumber(mobile)) {
				AppUtils.executeTask(new ApiTask(), new SendVerifyCodeTask());
			} else {
				DialogUtils.showAlertDialog(activity, "请输入11位手机号码", "", "OK", null,
						null, false, null);
				phoneEt.requestFocus();
			}
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Checks the fields in screen order and stops at the first problem: empty phone, empty code,
	 * empty new password, empty repeat, then mismatch. Only when all pass is SetPayPasswordTask
	 * started. Example: a filled code with passwords "abc" and "abd" shows only the mismatch toast
	 * and sends nothing.
	 */
	private void validateAndSubmit() {
		if (TextUtils.isEmpty(phoneEt.getText())) {
			phoneEt.requestFocus();
			DialogUtils.showAlertDialog(activity,
					"请输入11位手机号码", "", "OK", null, null, false,
					null);
		} else if (TextUtils.isEmpty(verifyCodeEt.getText())) {
			verifyCodeEt.requestFocus();
			DialogUtils.showAlertDialog(activity,
					"请输入您收到的验证码", "", "OK", null, null, false, null);
		} else if (TextUtils.isEmpty(newPasswordEt.getText())) {
			DialogUtils.showAlertDialog(activity, "请输入新的交易密码", "",
					"OK", null, null, false, null);
			newPasswordEt.requestFocus();
		} else if (TextUtils.isEmpty(newPasswordAgainEt.getText())) {
			DialogUtils.showAlertDialog(activity, "请再次输入密码", "",
					"OK", null, null, false, null);
			newPasswordAgainEt.requestFocus();

		} else if (!TextUtils.equals(newPasswordEt.getText(),
				newPasswordAgainEt.getText())) {
			AppUtils.showToast(activity, R.string.account_reset_password_confirm_failed);
		} else {
			AppUtils.executeTask(new ApiTask(), new SetPayPasswordTask());
		}
	}

	class SetPayPasswordTask implements ApiCallback {

		// the screen, for the dialog listener
		final ForgetDealPasswordFragment fragment = ForgetDealPasswordFragment.this;

		private SetPayPasswordTask() {
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			return new ApiRequest(
					"https://www.shop.example/index.php/api",
					"mobileapi.member.setpaypassword")
					.addParam("type", "setpaypassword")
					.addParam("verifycode", verifyCodeEt.getText().toString())
					.addParam("uname", phoneEt.getText().toString())
					.addParam("pay_password", newPasswordEt.getText().toString());
		}

		@Override
		public void onResponse(String rspContent) {
			// Hidden first, before parsing, so a reply that fails to parse still clears the
			// loading dialog.
			hideLoadingDialog();
			try {
				JSONObject rspJson = new JSONObject(rspContent);
				// On success, the confirmation dialog's button listener is FinishOnClickListener2,
				// built with this callback and its fragment reference. Otherwise the reply's data
				// text becomes the alert message.
				if (AppUtils.checkResponse(activity, rspJson, false)) {
					DialogUtils.showAlertDialog(activity, "重置密码成功", "", "OK",
							null, new FinishOnClickListener2(this), false,
							null);
				} else {
					DialogUtils.showAlertDialog(activity,
							rspJson.optString("data"), "", "OK", null, null,
							false, null);
				}
			} catch (Exception e) {
			}
		}

	}

	private class SendVerifyCodeTask implements ApiCallback {

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			// Same endpoint as the reset request, but with the send_vcode_sms method and type
			// activation. Only uname identifies the account.
			return new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.passport.send_vcode_sms").addParam("uname", phoneEt.getText().toString()).addParam("type", "activation");
		}

		@Override
		public void onResponse(String rspContent) {
			hideLoadingDialog();
			try {
				JSONObject dataJson = new JSONObject(rspContent);
				// A parsed reply that checkResponse rejects leaves the button enabled and shows
				// nothing here. Only reply text that is not valid JSON reaches the catch and its
				// send-failed alert.
				if (AppUtils.checkResponse(activity, dataJson)) {
					// start the resend countdown and lock the button meanwhile
					countdownSeconds = 60;
					countdownHandler.sendEmptyMessage(0);
					getCodeBtn.setEnabled(false);
				}
			} catch (Exception e) {
				DialogUtils.showAlertDialog(activity, "验证码下发失败！", "",
						"OK", null, null, false, null);
			}
		}
	}

}
