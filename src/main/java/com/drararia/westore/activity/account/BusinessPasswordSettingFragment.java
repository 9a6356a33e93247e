/*
 * Lets a logged-in user set a trade password after confirming an SMS code. The phone field is
 * filled from the stored username and cannot be edited. The get-code button runs
 * SendVerifyCodeTask. When the server accepts the request, that task sets countdownSeconds to 60,
 * starts CountdownHandler and disables the button; the handler then ticks every second and turns
 * the button back on at zero. Submit checks the fields in order and runs SetPayPasswordTask. The
 * OK button on its success alert, through ResetSuccessClickListener, finishes the activity with
 * RESULT_OK and marks the account as having a pay password.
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

public class BusinessPasswordSettingFragment extends BaseFragment {
	private EditText phoneInput;
	private EditText verifyCodeInput;
	private EditText newPasswordInput;
	private EditText newPasswordAgainInput;
	private Button submitButton;                //提交按钮
	/**
	 * Package-visible, like countdownSeconds, because CountdownHandler changes this button's
	 * state, text and colours directly.
	 */
	Button getVerifyCodeButton;                //获取验证码
	/**
	 * The handler is only started after SendVerifyCodeTask has set this to 60, so that value, not
	 * this initial one, is where each visible countdown begins.
	 */
	long countdownSeconds = 60 * 2;
	/**
	 * Built while the fields are set up, with this fragment as owner; it reads and changes
	 * countdownSeconds and getVerifyCodeButton on the UI thread.
	 */
	private Handler countdownHandler = new CountdownHandler(this);
	
	@Override  
    public void initView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {  
        this.titleBar.setTitle(R.string.account_setting_business_password_title);
        this.rootView = inflater.inflate(R.layout.setting_deal_password, null);
        
		
		this.phoneInput = (EditText) this.findViewById(R.id.account_setting_business_password_phone_number_et);
		this.newPasswordAgainInput = (EditText) this.findViewById(R.id.account_setting_business_password_new_password_again_et);
		this.newPasswordInput = (EditText) this.findViewById(R.id.account_setting_business_password_new_password_et);
		this.verifyCodeInput = (EditText) this.findViewById(R.id.account_setting_business_password_verify_code_et);
		this.submitButton = (Button) this.findViewById(R.id.account_setting_business_password_submit_et);
		this.getVerifyCodeButton = (Button) this.findViewById(R.id.btn_get_vcode);
		
		this.submitButton.setOnClickListener(this);
		this.getVerifyCodeButton.setOnClickListener(this);
		
		// The field cannot be edited, so the number the code is sent to and the uname sent on
		// submit are both the stored login username. onClick still checks it in case that
		// preference is empty.
		this.phoneInput.setEnabled(false);
		this.phoneInput.setText(AppUtils.getPreference(this.activity, "logined_username", ""));
		
		
		
	}
	
	
	
	@Override
	public void onClick(View v) {
		if(this.submitButton == v) {
			submit();
		}else if(v == this.getVerifyCodeButton) {
			String phone = this.phoneInput.getText().toString();
			// An empty value or one that isPhoneNumber rejects, for example when no username is
			// stored, shows an alert and sends nothing.
			if(TextUtils.isEmpty(phone) || !AppUtils.isPhoneNumber(phone)) {
				DialogUtils.showAlertDialog(this.activity, "请输入11位手机号码", "", "OK", null, null, false, null);
				this.phoneInput.requestFocus();
			}else {
				AppUtils.executeTask(new ApiTask(), new SendVerifyCodeTask());
			}
			
		}else {
			super.onClick(v);
		}
	}

	/**
	 * Same first-failure order as the reset screen. The difference: each failure here shows an
	 * alert, and the new password has no length check. A mismatch shows a toast without moving
	 * focus.
	 */
	private void submit() {
		if(TextUtils.isEmpty(this.phoneInput.getText())) {
			this.phoneInput.requestFocus();
			DialogUtils.showAlertDialog(this.activity, "请输入11位手机号码", "", "OK", null, null, false, null);
		}else if(TextUtils.isEmpty(this.verifyCodeInput.getText())) {
			this.verifyCodeInput.requestFocus();
			DialogUtils.showAlertDialog(this.activity, "请输入您收到的验证码", "", "OK", null, null, false, null);
		}else if(TextUtils.isEmpty(this.newPasswordInput.getText())) {
			DialogUtils.showAlertDialog(this.activity, "请输入交易密码", "", "OK", null, null, false, null);
			this.newPasswordInput.requestFocus();
		}else if(TextUtils.isEmpty(this.newPasswordAgainInput.getText())) {
			DialogUtils.showAlertDialog(this.activity, "请再次输入密码", "", "OK", null, null, false, null);
			this.newPasswordAgainInput.requestFocus();
		}else if(!TextUtils.equals(this.newPasswordInput.getText(), this.newPasswordAgainInput.getText())){
			AppUtils.showToast(this.activity, R.string.account_reset_password_confirm_failed);
		}else {
			AppUtils.executeTask(new ApiTask(), new SetPayPasswordTask());
		}
	}
	
	
	/**
	 * Holds a reference to the fragment so ResetSuccessClickListener can reach its activity.
	 */
	class SetPayPasswordTask implements ApiCallback {

		// Lets the success listener reach the hosting fragment.
		final BusinessPasswordSettingFragment fragment = BusinessPasswordSettingFragment.this;

		private SetPayPasswordTask() {}

		@Override
		public ApiRequest buildRequest() {
			// The loading dialog shown here is hidden at the start of onResponse.
			BusinessPasswordSettingFragment.this.showLoadingDialog();
			// Sends the SMS code, the locked phone number as uname, and the new password; all are
			// read from the fields when the request is built.
			return new ApiRequest("https://www.shop.example/index.php/api", "mobileapi.member.setpaypassword")
			.addParam("type", "setpaypassword")
			.addParam("verifycode", BusinessPasswordSettingFragment.this.verifyCodeInput.getText().toString())
			.addParam("uname", BusinessPasswordSettingFragment.this.phoneInput.getText().toString())
			.addParam("pay_password", BusinessPasswordSettingFragment.this.newPasswordInput.getText().toString());			
		}

		@Override
		public void onResponse(String responseString) {
			BusinessPasswordSettingFragment.this.hideLoadingDialog();
			try {
				JSONObject jsonObj = new JSONObject(responseString);
				if(AppUtils.checkResponse(BusinessPasswordSettingFragment.this.activity, jsonObj, false)) {
					String msg = "设置密码成功";
					// This task is passed in so the OK listener can reach the fragment through its
					// fragment field.
					DialogUtils.showAlertDialog(BusinessPasswordSettingFragment.this.activity, msg, "", "OK", null, new ResetSuccessClickListener(this), false, null);
				}else {
					DialogUtils.showAlertDialog(BusinessPasswordSettingFragment.this.activity, jsonObj.optString("data"), "", "OK", null, null, false, null);
				}
			}catch(Exception e) {
				
			}
			
		}
	}
	
	/**
	 * Asks the server to send an SMS code to the phone number and starts the resend countdown once
	 * the request is accepted.
	 */
	private class SendVerifyCodeTask implements ApiCallback {
		@Override
		public ApiRequest buildRequest() {
			BusinessPasswordSettingFragment.this.showLoadingDialog();
			return new ApiRequest("http://www.shop.example/index.php/api", "mobileapi.passport.send_vcode_sms")
			.addParam("uname", BusinessPasswordSettingFragment.this.phoneInput.getText().toString())
			.addParam("type", "activation");
		}
		
		@Override
		public void onResponse(String data) {
			BusinessPasswordSettingFragment.this.hideLoadingDialog();
			try {
				JSONObject jsonObj = new JSONObject(data);
				// Uses the two-argument checkResponse; when it returns false, nothing is started
				// and the button stays enabled.
				if(AppUtils.checkResponse(BusinessPasswordSettingFragment.this.activity, jsonObj)) {
					// Reset to 60 before the first message. handleMessage decrements before it
					// displays anything, so the button shows 59 first and counts down to 1. When
					// the value reaches 0, the button is turned back on.
					BusinessPasswordSettingFragment.this.countdownSeconds = 60;
					BusinessPasswordSettingFragment.this.countdownHandler.sendEmptyMessage(0);
					// A disabled button gets no clicks, so another tap cannot start a second chain
					// of messages while the countdown runs.
					BusinessPasswordSettingFragment.this.getVerifyCodeButton.setEnabled(false);
				}
			}catch(Exception e) {
				// A parse failure, or any other exception in the success branch, shows the
				// code-sending failure alert.
				DialogUtils.showAlertDialog(BusinessPasswordSettingFragment.this.activity, "验证码下发失败！", "", "OK", null, null, false, null);
			}
			
		}
	}
}
