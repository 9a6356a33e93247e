/*
 * Handles the reply to the stored-credential login started in WealthFragment.onResume. When
 * AppUtils.checkResponse accepts the JSON, the shared account is marked logged in and given the
 * "data" object. Otherwise the reply's "msg" is shown in an alert.
 */
package app.wallet;

import com.drararia.westore.AppUtils;
import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.account.DialogUtils;

import api.ApiRequest;

import org.json.JSONObject;

class WealthCallback implements ApiRequest.ResponseListener {
	final WealthFragment wealthFragment;

	WealthCallback(WealthFragment wealthFragment) {
		this.wealthFragment = wealthFragment;
	}

	@Override
	public void onResponse(String response) {

		((DoActivity) wealthFragment.activity).hideLoadingDialog();

		try {
			JSONObject responseJson = new JSONObject(response);

			if (AppUtils.checkResponse(wealthFragment.activity, responseJson, false)) {
				wealthFragment.account.setLoginState(true);

				JSONObject data = responseJson.getJSONObject("data");
				wealthFragment.account.setUserInfo(data);

				// Must follow setUserInfo, since showBalance reads the advance from the account
				// just updated.
				wealthFragment.showBalance();
			}else{
				JSONObject data = responseJson.optJSONObject("data");
				DialogUtils.showAlertDialog(wealthFragment.activity, data.optString("msg"), "", "OK", null, null, false, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
