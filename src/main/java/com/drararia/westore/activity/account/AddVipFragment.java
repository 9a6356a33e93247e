/*
 * Screen for adding a member account: it checks the phone number, password, optional verification
 * code and nickname, then posts a member_create request that also carries the current member id
 * read from CartCounter. Sending a code posts send_vcode_sms, locks the phone field and starts a
 * 60-second countdown that re-runs itself each second through the handler until the button can be
 * used again. An SMS receiver, registered in onCreate and unregistered in onDestroy, copies a code
 * from incoming texts into the code field. Each request runs through AppUtils.executeTask, which
 * pairs an ApiTask with a callback that builds the request and handles the reply.
 */
package com.drararia.westore.activity.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.CommonEditText;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONObject;

/**
 * 注册界面
 */
public class AddVipFragment extends BaseFragment {
	private CartCounter member;
	// 输入框
	private CommonEditText codeEdit;
	private Button confirmButton;
	private CommonEditText passwordEdit;
	private CommonEditText phoneEdit;
	private Button sendCodeButton;
	private CommonEditText nickNameEdit;
	/**
	 * Read once in onCreate from CartCounter and sent as member_id with every registration
	 * request.
	 */
	private String memberId;
	private SmsReceiver smsReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		titleBar.setTitle(R.string.add_vip);
		titleBar.setShowHomeView(true);
		titleBar.setRightButton(R.string.add_member, null);

		member = AgentApplication.getCartCounter(activity);

		memberId = member.getMemberId();
		smsReceiver = new SmsReceiver();
		IntentFilter intentfilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		intentfilter.addAction("android.provider.Telephony.SMS_DELIVER");
		// Registered on the activity here and unregistered in onDestroy; the two calls must stay
		// paired, because unregistering a receiver that was never registered throws
		// IllegalArgumentException.
		activity.registerReceiver(smsReceiver, intentfilter);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.initView(inflater, container, savedInstanceState);

		rootView = inflater.inflate(R.layout.fragment_add_vip, null);

		phoneEdit = (CommonEditText) findView(R.id.phone);
		codeEdit = (CommonEditText) findView(R.id.code_number);
		passwordEdit = (CommonEditText) findView(R.id.password);

		confirmButton = (Button) findView(R.id.confirm);
		sendCodeButton = (Button) findView(R.id.send_code);
		nickNameEdit = (CommonEditText) findView(R.id.nick_name);

		// Both buttons go to onClick below, which tells them apart by comparing the view
		// instances.
		confirmButton.setOnClickListener(this);
		sendCodeButton.setOnClickListener(this);

	}

	@Override
	public void onDestroy() {
		activity.unregisterReceiver(smsReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		if (v == confirmButton) {

			submitRegistration();

		} else if (v == sendCodeButton) {

			String phoneNum = phoneEdit.getText().toString();
			// This is the same phone check as in submitRegistration; SendCodeCallback.buildRequest
			// reads the field again when it builds the request.
			if (TextUtils.isEmpty(phoneNum) || !AppUtils.isPhoneNumber(phoneNum)) {
				AppUtils.showToast(activity, R.string.account_regist_phone_number_invalid);
				phoneEdit.requestFocus();
				return;
			}

			AppUtils.executeTask(new ApiTask(), new SendCodeCallback());

		} else {
			super.onClick(v);
		}
	}

	// static access to refreshCountdown for the countdown runnable
	static void refreshCountdown(AddVipFragment fragment) {
		fragment.refreshCountdown();
	}

	/**
	 * 刷新倒计时
	 */
	private void refreshCountdown() {
		// Seconds left out of 60 since AppUtils.lastCodeSentTime, using integer division: a code
		// sent 25,400 ms ago gives 60 - 25 = 35, so the button shows 35.
		long time = 60 - (System.currentTimeMillis() - AppUtils.lastCodeSentTime) / 1000; // 剩余秒数

		// 时间到了，可以重新发送验证码
		if (time <= 0) {
			sendCodeButton.setEnabled(true);
			sendCodeButton.setText(R.string.account_regist_get_verify_code);
			return;
		}

		// 时间没到，禁用重新发送按钮
		sendCodeButton.setEnabled(false);
		sendCodeButton.setText(activity.getString(
				R.string.account_regist_verify_code_countdown, time));
		// Schedules another check one second later, so the countdown keeps going until time
		// reaches 0 or less and the branch above re-enables the button.
		handler.postDelayed(new AddVipLoadRunnable(this), 1000);
	}

	/**
	 * 注册验证
	 */
	private void submitRegistration() {
		String phoneNumber = phoneEdit.getText().toString();
		String nickName = nickNameEdit.getText().toString();
		String password = passwordEdit.getText().toString();
		String verifyCode = codeEdit.getText().toString();

		// 检查手机号
		if (TextUtils.isEmpty(phoneNumber) || !AppUtils.isPhoneNumber(phoneNumber)) {
			AppUtils.showToast(activity, R.string.account_regist_phone_number_invalid);
			phoneEdit.requestFocus();
			return;
		}

		// 检查登陆密码
		if (TextUtils.isEmpty(password) || password.length() < 6 || password.length() > 20) {
			// The password must be 6 to 20 characters long, so 5 or 21 characters fail.
			AppUtils.showToast(activity, R.string.account_regist_password_error);
			passwordEdit.requestFocus();
			return;
		}

		// 检查验证码
		if (codeEdit.isShown() && TextUtils.isEmpty(verifyCode)) {
			// The code is only required while its field is visible; an empty code just moves focus
			// there and shows no toast.
			codeEdit.requestFocus();
			return;
		}

		// 检查昵称
		if (TextUtils.isEmpty(nickName) || nickName.length() < 1
				|| nickName.length() > 10) {
			// The nickname must be 1 to 10 characters long.
			AppUtils.showToast(activity, R.string.account_regist_name_error);
			nickNameEdit.requestFocus();
			return;
		}

		// This is reached only after every check above has passed.
		AppUtils.clearError(activity, phoneEdit);
		AppUtils.clearError(activity, passwordEdit);
		AppUtils.clearError(activity, nickNameEdit);
		AppUtils.clearError(activity, codeEdit);

		// 提交到服务器
		AppUtils.executeTask(new ApiTask(), new RegisterCallback());
	}

	public class SmsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (!intent.getAction().equals(
					"android.provider.Telephony.SMS_RECEIVED")
					&& !intent.getAction().equals(
							"android.provider.Telephony.SMS_DELIVER"))
				return;
			String smsContent = AppUtils.getSmsContent(intent);
			// Only texts that contain the verification-code keyword and are longer than 13
			// characters are used; the code is the six characters at positions 7 to 12.
			if (smsContent.contains("验证码") && smsContent.length() > 13)
				codeEdit.setText(smsContent.subSequence(7, 13));
		}
	}

	/**
	 * 发送验证码
	 */
	private class SendCodeCallback implements ApiCallback {
		@Override
		public ApiRequest buildRequest() {
			// The dialog shown here is hidden at the start of onResponse, on both the success and
			// the failure path.
			showLoadingDialog();
			ApiRequest request = new ApiRequest("https://www.shop.example/index.php/api",
					"mobileapi.passport.send_vcode_sms");
			request.addParam("uname", phoneEdit.getText().toString());
			return request;
		}

		@Override
		public void onResponse(String data) {
			hideLoadingDialog();
			try {
				JSONObject response = new JSONObject(data);
				if (!AppUtils.checkResponse(activity, response))
					return;

				// 验证码发送成功
				phoneEdit.setEnabled(false);
				// The phone field is locked so the number that got the code is the one later
				// registered; the send time goes into the static AppUtils field that
				// refreshCountdown measures from.
				AppUtils.lastCodeSentTime = System.currentTimeMillis();
				refreshCountdown();
				return;
			} catch (Exception e) {
				// If parsing fails, only the toast is shown: the countdown does not start and the
				// phone field stays editable.
				AppUtils.showToast(activity, "验证码下发失败！");
				return;
			}
		}
	}

	/**
	 * 在服务器端创建账号
	 */
	class RegisterCallback implements ApiCallback {

		// the screen, for the toast runnable
		final AddVipFragment fragment = AddVipFragment.this;

		private RegisterCallback() {
		}

		@Override
		public ApiRequest buildRequest() {
			ApiRequest request;

			// With no network, a toast is posted on the UI thread and a request with an empty
			// method name is returned in place of the member_create call.
			if (!AppUtils.isNetworkAvailable(activity)) {
				activity.runOnUiThread(new NetworkErrorToastRunnable(this));
				request = new ApiRequest("https://www.shop.example/index.php/api", "");
				return request;
			}

			request = new ApiRequest("https://www.shop.example/index.php/api",
					"mobileapi.passport.member_create");
			request.addParam("uname", phoneEdit.getText().toString());
			request.addParam("password", passwordEdit.getText().toString());
			request.addParam("name", nickNameEdit.getText().toString());
			request.addParam("member_id", memberId);
			// 提交验证码
			if (codeEdit.isShown()) {
				// vcode is sent only while the code field is shown, which matches the visibility
				// rule in submitRegistration.
				request.addParam("vcode", codeEdit.getText().toString());
			}
			return request;
		}

		@Override
		public void onResponse(String data) {
			try {

				JSONObject response = new JSONObject(data);

				if (!AppUtils.checkResponse(activity, response))
					return;

				JSONObject json_data = response.optJSONObject("data");

				// Only data.is_frontend equal to "true" leads anywhere: the customer management
				// screen opens and this activity finishes, while any other successful reply leaves
				// the screen unchanged.
				if(json_data.optString("is_frontend").equals("true")){

					startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_CUSTOMER_MANAGE));
					activity.finish();
					return;
				}
			} catch (Exception e) {
				// Any exception raised while reading the reply is only printed.
				e.printStackTrace();
			}

		}
	}

}
