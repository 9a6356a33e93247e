/*
 * Receives the result of the pay-password check that WithdrawFragment starts. An error_code of "0"
 * stores the entered amount on the application and opens the bank card list with REQUEST_WITHDRAW;
 * any other code shows the reply's "msg" as a toast. JSON errors are only printed, and onFailure
 * does nothing.
 */
package app.wallet;

import android.text.TextUtils;

import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.account.ResultCallback;

import org.json.JSONException;
import org.json.JSONObject;

class WithdrawCallback implements ResultCallback {
	final WithdrawFragment withdrawFragment;

	WithdrawCallback(WithdrawFragment withdrawFragment) {
		this.withdrawFragment = withdrawFragment;
	}

	@Override
	public void onSuccess(String result) {
		try {
			JSONObject responseJson = new JSONObject(result);

			JSONObject data = responseJson.getJSONObject("data");
			String code = data.optString("error_code");
			if (TextUtils.equals("0", code)) {
				// WithdrawSureFragment later reads this shared value for display, for its empty
				// check and as the money request parameter.
				AgentApplication.getInstance(withdrawFragment.activity).withdrawMoney = withdrawFragment.moneyInput
						.getText().toString().trim();
				withdrawFragment.startActivityForResult(
						AgentActivity
								.newIntent(withdrawFragment.activity, AgentActivity.FRAGMENT_BANK_CARD_LIST)
								.putExtra("com.drararia.westore.EXTRA_TITLE",
										"提现方式"),
						WithdrawSureFragment.REQUEST_WITHDRAW);
			} else {
				String msg = data.optString("msg");
				AppUtils.showToast(withdrawFragment.activity, msg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String errorMessage) {

	}

}
