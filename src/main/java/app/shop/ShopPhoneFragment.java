/*
 * Lets the user change the shop phone number in two server steps: first request an SMS code for
 * the new number, then save the number together with that code. The code button runs
 * SendVerifyCodeCallback. On success it locks the number field, records the send time in the
 * static AppUtils.lastCodeSentTime and starts the countdown. startCountdown then reposts a
 * CountdownTask every second until 60 seconds have passed. The submit button checks the number and
 * the code and runs SavePhoneCallback, which stores the number in CartCounter and finishes the
 * activity with RESULT_OK.
 */
package app.shop;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.account.DialogUtils;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import util.StringUtils;

import org.json.JSONObject;

/**
 * 店铺手机号
 */
public class ShopPhoneFragment extends BaseFragment {
	private EditText phoneEdit;
	private EditText codeEdit;
	private Button codeButton;

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		titleBar.setTitle(R.string.shop_setting_phone_title);

		rootView = inflater.inflate(R.layout.set_phone_view, null);
		
		phoneEdit = findView(R.id.shop_setting_phone_et);
		codeEdit = findView(R.id.et_vcode);
		codeButton = findView(R.id.btn_get_Code);


		CartCounter counter = AgentApplication.getCartCounter(activity);
		
		findView(R.id.shop_setting_phone_submit_btn).setOnClickListener(this);
		codeButton.setOnClickListener(this);
		
		// The current number comes from CartCounter, or from the logged-in username preference
		// when that is empty. It is shown formatted in a separate label, not placed in the edit
		// box.
		String phone = counter.getPhone();
		if (TextUtils.isEmpty(phone)) {
			phone = AppUtils.getPreference(activity, "logined_username", "");
		}
		TextView phoneTv = findView(R.id.shop_setting_phone_defualt_tv);
		phoneTv.setText(StringUtils.formatPhone(phone));
	}

	@Override
	public void onClick(View v) {

		if (codeButton == v) {
			String uname = phoneEdit.getText().toString();
			// This is the same check as in submitPhone, but it is reported with an alert dialog
			// instead of a toast. No code request is made for an invalid number.
			if (TextUtils.isEmpty(uname) || !AppUtils.isPhoneNumber(uname)) {
				phoneEdit.requestFocus();
				DialogUtils.showAlertDialog(activity, "请输入11位手机号码", "", "OK", null, null, false, null);
				return;
			}
			AppUtils.executeTask(new ApiTask(), new SendVerifyCodeCallback());
		} else if (R.id.shop_setting_phone_submit_btn == v.getId()) {
			submitPhone();
		} else {
			super.onClick(v);
		}
	}

	/** Updates the verify-code button once per second until 60 seconds after the last send. */
	void startCountdown() {
		// Whole seconds left out of 60, truncated by integer division. For example, a send 15,400
		// ms ago gives 60 - 15 = 45, which is shown on the disabled button. Once 60,000 ms have
		// passed, the result is 0 or less and the button is restored.
		long diffTime = 60 - ((System.currentTimeMillis() - AppUtils.lastCodeSentTime) / 1000L);
		if (diffTime <= 0) {
			codeButton.setEnabled(true);
			codeButton.setText(R.string.account_regist_get_verify_code);
			codeButton.setBackgroundResource(R.drawable.bg_verify_code_red);
			codeButton.setTextColor(Color.WHITE);
		} else {
			codeButton.setBackgroundResource(R.drawable.bg_verify_code);
			codeButton.setTextColor(activity.getResources().getColor(R.color.default_page_bgcolor_3));
			codeButton.setEnabled(false);
			codeButton.setText(activity.getString(R.string.account_regist_verify_code_countdown, diffTime));
			// Each tick posts a new CountdownTask that calls back here. The loop ends only through
			// the diffTime <= 0 branch, which posts nothing.
			handler.postDelayed(new CountdownTask(this), 1000L);
		}
	}

	private void submitPhone() {
		String uname = phoneEdit.getText().toString();
		String vcode = codeEdit.getText().toString();
		
		if (TextUtils.isEmpty(uname) || !AppUtils.isPhoneNumber(uname)) {
			AppUtils.showToast(activity, R.string.account_regist_phone_number_invalid);
			phoneEdit.requestFocus();
			return;
		}
		// Only whether the code is empty is checked here; whether it is correct is left to the
		// server's save_setting call.
		if (TextUtils.isEmpty(vcode)) {
			AppUtils.showToast(activity, R.string.account_regist_verify_code_error);
			return;
		}

		AppUtils.executeTask(new ApiTask(), new SavePhoneCallback());
	}
	
	private class SendVerifyCodeCallback implements ApiCallback {

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();

			ApiRequest req = new ApiRequest("https://www.store.example/index.php/api", "mobileapi.passport.send_vcode_sms");
			req.addParam("uname", phoneEdit.getText().toString());
			req.addParam("type", "activation");
			return req;
		}

		@Override
		public void onResponse(String response) {
			hideLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject(response);
				if (AppUtils.checkResponse(activity, jsonObject)) {
					// Locking the field means the number cannot be edited after the code has been
					// sent to it.
					phoneEdit.setEnabled(false);
					AppUtils.lastCodeSentTime = System.currentTimeMillis();
					startCountdown();
				}
			} catch (Exception e) {
				// Any exception, including a reply that is not valid JSON, ends in this toast. A
				// reply that parses but is rejected is handled by checkResponse instead.
				AppUtils.showToast(activity, "验证码下发失败！");
			}
		}

	}
	

	private class SavePhoneCallback implements ApiCallback {

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();

			// The code and the number are sent together. The number is read again here from the
			// locked field.
			return new ApiRequest("https://www.store.example/index.php/api", "mobileapi.member.save_setting")
			.addParam("vcode", codeEdit.getText().toString())
			.addParam("mobile", phoneEdit.getText().toString());
		}

		@Override
		public void onResponse(String response) {
			hideLoadingDialog();
			try {
				JSONObject jsonObject = new JSONObject(response);
				// CartCounter is updated only on an accepted save, so the label shows the new
				// number the next time initView runs.
				if (AppUtils.checkResponse(activity, jsonObject)) {
					AgentApplication.getCartCounter(activity).setPhone(
							phoneEdit.getText().toString());
					activity.setResult(Activity.RESULT_OK);
					activity.finish();
				}
			} catch (Exception e) {
			}
		}

	}

}
