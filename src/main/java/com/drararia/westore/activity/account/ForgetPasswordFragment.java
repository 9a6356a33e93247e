/*
 * Screen for resetting a forgotten login password through phone verification. Tapping the code
 * button checks the phone number, then SendVerifyCodeTask sends a forgot-type SMS request. On
 * success that task starts ForgetPasswordCountdownHandler and disables the button. Tapping submit
 * checks the phone, code and both password fields before ResetPasswordTask posts them. A
 * successful reset opens a dialog whose ResetPasswordSuccessListener saves the new password and
 * finishes the activity.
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

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONObject;

public class ForgetPasswordFragment extends BaseFragment {

	private EditText phoneEdit;
	/**
	 * This field is package-visible because ResetPasswordSuccessListener reads it to save the new
	 * password.
	 */
	EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private EditText verifyCodeEdit;
	private Button submitButton;
	/**
	 * This button is package-visible so ForgetPasswordCountdownHandler can change its text, colour
	 * and enabled state.
	 */
	Button getVerifyCodeButton;

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titleBar.setTitle(R.string.account_forget_password_title);
		rootView = inflater.inflate(R.layout.forget_login_password, null);
		phoneEdit = (EditText) findView(R.id.account_forget_password_phone_number_et);
		confirmPasswordEdit = (EditText) findView(R.id.account_forget_password_new_password_again_et);
		newPasswordEdit = (EditText) findView(R.id.account_forget_password_new_password_et);
		verifyCodeEdit = (EditText) findView(R.id.account_forget_password_verify_code_et);
		submitButton = (Button) findView(R.id.account_forget_password_submit_et);
		getVerifyCodeButton = (Button) findView(R.id.btn_get_vcode);

		submitButton.setOnClickListener(this);
		getVerifyCodeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (submitButton == v) {
			validateAndResetPassword();
		} else if (v == getVerifyCodeButton) {
			String num = phoneEdit.getText().toString();
			// An empty number, or one AppUtils rejects, shows an alert and moves focus back to the
			// field instead of sending.
			if (TextUtils.isEmpty(num) || !AppUtils.isPhoneNumber(num)) {
				DialogUtils.showAlertDialog(
						activity,
						"请输入11位手机号码",
						"",
						"OK",
						null,
						null, false, null);
				phoneEdit.requestFocus();
			} else {
				AppUtils.executeTask(new ApiTask(),
						new SendVerifyCodeTask());
			}
		} else
			super.onClick(v);
	}

	/**
	 * Checks the fields in the order phone, code, new password, confirmation, and the first empty
	 * one gets an alert and focus. ResetPasswordTask runs only when all are filled and both
	 * passwords have equal content. Here the phone is only checked for being empty, not for its
	 * format.
	 */
	private void validateAndResetPassword() {
		if (TextUtils.isEmpty(phoneEdit.getText())) {
			phoneEdit.requestFocus();
			DialogUtils.showAlertDialog(
					activity,
					"请输入11位手机号码",
					"",
					"OK",
					null,
					null, false, null);
		} else if (TextUtils.isEmpty(verifyCodeEdit.getText())) {
			verifyCodeEdit.requestFocus();
			DialogUtils.showAlertDialog(
					activity,
					"请输入您收到的验证码",
					"",
					"OK",
					null,
					null, false, null);
		} else if (TextUtils.isEmpty(newPasswordEdit.getText())) {
			DialogUtils.showAlertDialog(
					activity,
					"请输入新的登陆密码",
					"",
					"OK",
					null,
					null, false, null);
			newPasswordEdit.requestFocus();
		} else if (TextUtils.isEmpty(confirmPasswordEdit.getText())) {
			DialogUtils.showAlertDialog(
					activity,
					"请再次输入密码",
					"",
					"OK",
					null,
					null, false, null);
			confirmPasswordEdit.requestFocus();
		} else if (!TextUtils.equals(newPasswordEdit.getText(),
				confirmPasswordEdit.getText())) {
			AppUtils.showToast(activity,
					R.string.account_reset_password_confirm_failed);
		} else {
			AppUtils.executeTask(new ApiTask(),
					new ResetPasswordTask());
		}

	}

	/**
	 * Seconds left in the countdown, decremented by ForgetPasswordCountdownHandler.
	 * SendVerifyCodeTask sets it to 60 before it sends the first message, so the handler never
	 * sees the initial 120.
	 */
	long countdownSeconds = 120;

	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * creates the fragment.
	 */
	private Handler countdownHandler = new ForgetPasswordCountdownHandler(this);

	private class SendVerifyCodeTask implements ApiCallback {

		@Override
		public ApiRequest buildRequest() {
			ApiRequest request = new ApiRequest("http://www.shop.example/index.php/api",
					"mobileapi.passport.send_vcode_sms");
			request.addParam("uname", phoneEdit.getText().toString());
			request.addParam("type", "forgot");
			return request;
		}

		@Override
		public void onResponse(String responseText) {
			hideLoadingDialog();
			try {
				JSONObject datas = new JSONObject(responseText);
				if (AppUtils.checkResponse(activity, datas)) {
					// The countdown restarts at 60 and its first message is handled at once, which
					// shows 59.
					countdownSeconds = 60;
					countdownHandler.sendEmptyMessage(0);
					getVerifyCodeButton.setEnabled(false);
				}
			} catch (Exception e) {
				DialogUtils.showAlertDialog(
						activity,
						"验证码下发失败！",
						"",
						"OK",
						null,
						null, false, null);
			}
		}

	}

	class ResetPasswordTask implements ApiCallback {

		/**
		 * Keeps an explicit reference to the outer fragment so ResetPasswordSuccessListener can
		 * reach its activity and fields.
		 */
		final ForgetPasswordFragment fragment = ForgetPasswordFragment.this;

		private ResetPasswordTask() {
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			return new ApiRequest("https://www.shop.example/index.php/api",
					"mobileapi.passport.resetpassword")
					.addParam("username", phoneEdit.getText().toString())
					.addParam("vcode", verifyCodeEdit.getText().toString())
					.addParam("login_password", newPasswordEdit.getText().toString())
					.addParam("psw_confirm", confirmPasswordEdit.getText().toString());
		}

		@Override
		public void onResponse(String responseText) {
			hideLoadingDialog();
			try {
				JSONObject datas = new JSONObject(responseText);
				// The call passes false as a third argument. When the check fails, the response's
				// data field becomes the alert text.
				if (AppUtils.checkResponse(activity, datas, false)) {
					DialogUtils.showAlertDialog(
							activity,
							"重置密码成功",
							"",
							"OK",
							null,
							new ResetPasswordSuccessListener(this), false, null);
				} else {
					DialogUtils.showAlertDialog(
							activity,
							datas.optString("data"),
							"",
							"OK",
							null,
							null, false, null);
				}
			} catch (Exception e) {
			}
		}

	}
}
