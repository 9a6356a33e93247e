/*
 * Lets a logged-in user change their six-character trade password. initView builds the form and
 * makes the fragment the submit button's listener; onClick sends that button to submit, which
 * checks the fields in order and then runs ResetPayPasswordTask through a new ApiTask. The task
 * shows the loading dialog while it builds the request, and hides it when the response arrives. On
 * success it shows an alert whose OK button finishes the activity with RESULT_OK through
 * FinishWithOkClickListener; on failure it shows the server's "data" text. VerifyPayPasswordTask
 * is a separate static callback that checks a pay password and hands the raw response to a
 * listener.
 */
package com.drararia.westore.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.DoActivity;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

public class BusinessPasswordResetFragment extends BaseFragment {

	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	private EditText newPasswordAgainInput;
	private Button submitButton;

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.titleBar.setTitle(R.string.account_reset_business_password_title);
		rootView = inflater.inflate(R.layout.fragment_account_reset_business_password,
				null);
		this.oldPasswordInput = (EditText) this.findViewById(R.id.account_setting_password_business_input_old_tv);
		this.newPasswordInput = (EditText) this.findViewById(R.id.account_setting_password_business_input_new_tv);
		this.newPasswordAgainInput = (EditText) this.findViewById(R.id.account_setting_password_business_input_new_again_tv);
		this.submitButton = (Button) this.findViewById(R.id.account_setting_password_business_submit_btn);
		// The fragment itself handles the click, so onClick has to tell this button apart from
		// every other view it receives.
		this.submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if(this.submitButton == v) {
			submit();
		}else {
			// Any view other than the submit button goes on to BaseFragment's own click handling.
			super.onClick(v);
		}
	}

	/**
	 * The checks run in order and stop at the first failure, which gets focus; the request is sent
	 * only when every check passes. Example: old "abc", new "12345": the new password is not
	 * empty, but its length is 5, not 6, so the length toast shows and the confirm field is never
	 * checked.
	 */
	private void submit() {
		if(TextUtils.isEmpty(this.oldPasswordInput.getText())) {
			this.oldPasswordInput.requestFocus();
		}else if(TextUtils.isEmpty(this.newPasswordInput.getText())) {
			this.newPasswordInput.requestFocus();
		}else if(this.newPasswordInput.getText().length() != 6) {
			AppUtils.showToast(this.activity, "交易密码长度必须等于6位");
			this.newPasswordInput.requestFocus();
		}else if(TextUtils.isEmpty(this.newPasswordAgainInput.getText())) {
			this.newPasswordAgainInput.requestFocus();
		}else if(!TextUtils.equals(this.newPasswordInput.getText(), this.newPasswordAgainInput.getText())){
			AppUtils.showToast(this.activity, R.string.account_reset_password_confirm_failed);
		}else {
			AppUtils.executeTask(new ApiTask(), new ResetPayPasswordTask());
		}
	}

	/**
	 * Holds a reference to the fragment so the success listener can reach its activity after the
	 * alert is closed.
	 */
	class ResetPayPasswordTask implements ApiCallback {

		// Lets the success listener reach the hosting fragment.
		final BusinessPasswordResetFragment fragment = BusinessPasswordResetFragment.this;

		private ResetPayPasswordTask() {}

		@Override
		public ApiRequest buildRequest() {
			// The loading dialog is shown when the request is built and hidden first thing in
			// onResponse, so there is one show and one hide per request.
			BusinessPasswordResetFragment.this.showLoadingDialog();
			// The username comes from the stored logined_username preference and is an empty
			// string if none is saved; both passwords are read from the fields at the moment the
			// request is built.
			return new ApiRequest("https://www.shop.example/index.php/api", "mobileapi.member.setpaypassword")
			.addParam("type", "verifypaypassword")
			.addParam("uname", AppUtils.getPreference(BusinessPasswordResetFragment.this.activity, "logined_username", ""))
			.addParam("old_pay_password", BusinessPasswordResetFragment.this.oldPasswordInput.getText().toString())
			.addParam("pay_password", BusinessPasswordResetFragment.this.newPasswordInput.getText().toString());
			
		}

		@Override
		public void onResponse(String responseString) {
			BusinessPasswordResetFragment.this.hideLoadingDialog();
			try {
				JSONObject jsonObj = new JSONObject(responseString);
				if(AppUtils.checkResponse(BusinessPasswordResetFragment.this.activity, jsonObj, false)) {
					String msg = "修改密码成功";
					
					// This task is passed in so the OK listener can reach the fragment through its
					// fragment field.
					DialogUtils.showAlertDialog(BusinessPasswordResetFragment.this.activity, msg, "", "OK", null, new FinishWithOkClickListener(this), false, null);
				}else {
					// optString gives an empty string when the response has no "data" key, so the
					// alert may have no message.
					DialogUtils.showAlertDialog(BusinessPasswordResetFragment.this.activity, jsonObj.optString("data"), "", "OK", null, null, false, null);
				}
			}catch(Exception e) {
				
			}
			
		}
		
	}
	
	
	
	
	/**
	 * The activity may be null, as PayPasswordTextWatcher passes it; then no loading dialog is
	 * shown or hidden. A null callback just drops the response.
	 */
	public static class VerifyPayPasswordTask implements ApiCallback {
		private String payPassword;
		private ApiRequest.ResponseListener callback;
		private DoActivity activity;
		
		public VerifyPayPasswordTask(DoActivity activity, String payPassword, ApiRequest.ResponseListener callback) {
			this.activity = activity;
			this.payPassword = payPassword;
			this.callback = callback;
		}
		
		@Override
		public ApiRequest buildRequest() {
			if(this.activity != null) {
				this.activity.showLoadingDialog();
			}
			return new ApiRequest("https://www.shop.example/index.php/api", "mobileapi.member.verifyPayPassword")
			.addParam("pay_password", payPassword);
		}
		
		@Override
		public void onResponse(String data) {
			if(this.activity != null) {
				this.activity.hideLoadingDialog();
			}
			
			if(this.callback != null) {
				// The raw response string is passed on unparsed, so the listener decides what
				// counts as success.
				this.callback.onResponse(data);
			}
		}

		
		
	}
	
	
}
