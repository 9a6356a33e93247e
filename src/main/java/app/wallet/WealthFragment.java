/*
 * Shows the wallet summary screen. The advance balance comes from the shared account object, while
 * the pending, in-withdrawal, withdrawn and commission totals come from a separate advances
 * request. Every onResume fires two independent tasks: the advances request, and a re-login with
 * the saved username and password whose WealthCallback updates the account and calls showBalance.
 * Because initView also calls showBalance, the balance first shows the cached account value and is
 * replaced once the login reply arrives. The bill text and the two buttons open AgentActivity on
 * the matching fragment, and the title bar's left view finishes the host activity.
 */
package app.wallet;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.CartCounter;
import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.account.DialogUtils;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONObject;

public class WealthFragment extends BaseFragment {

	/**
	 * Shared account state, package-private so WealthCallback can update it after login.
	 */
	CartCounter account;

	private TextView wealthBillText, advanceText, waitSureText, withdrawnText,
			withdrawNowText, commissionSumText;
	private Button payButton, withdrawButton;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setShowHomeView(false);
		titleBar.setShowTitleBar(false);
		
		account = AgentApplication.getCartCounter(activity);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_wealth, null);

		wealthBillText = (TextView) findViewById(R.id.tv_wealth_bill);
		payButton = (Button) findViewById(R.id.btn_pay);
		withdrawButton = (Button) findViewById(R.id.btn_withdraw);

		advanceText = (TextView) findViewById(R.id.tv_advance);
		waitSureText = (TextView) findViewById(R.id.tv_wait_sure);
		withdrawnText = (TextView) findViewById(R.id.tv_withdraw_already);
		withdrawNowText = (TextView) findViewById(R.id.tv_withdraw_now);
		commissionSumText = (TextView) findViewById(R.id.tv_commission_sum);

		wealthBillText.setOnClickListener(this);
		payButton.setOnClickListener(this);
		withdrawButton.setOnClickListener(this);
		findViewById(R.id.action_bar_titlebar_left).setOnClickListener(this);

		showBalance();
	}

	/**
	 * Only the advance text is refreshed here; the other totals are set solely by AdvanceRequest.
	 */
	void showBalance() {
		advanceText.setText(account.getAdvance());
	}

	@Override
	public void onClick(View view) {
		if (view == wealthBillText) {
			this.startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_BILL));
		} else if (view == payButton) {
			this.startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_RECHARGE));
		} else if (view == withdrawButton) {
			this.startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_WITHDRAW));
		} else if (view.getId() == R.id.action_bar_titlebar_left) {
			activity.finish();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		AppUtils.executeTask(new ApiTask(), new AdvanceRequest());

		// Logs in with the saved credentials; WealthCallback refreshes the account
		AppUtils.executeTask(new ApiTask(), new DialogUtils.LoginCallback(
				(DoActivity) activity, AppUtils.getPreference(activity,
				"logined_username", ""), AppUtils.getPreference(
				activity, "logined_user_password", ""),
				"", new WealthCallback(this)));
	}

	/**
	 * Callback for the advances request. buildRequest shows the loading dialog and onResponse
	 * hides it before parsing, so any reply ends the dialog. Missing keys fall back to "0.00".
	 */
	class AdvanceRequest implements ApiCallback {
		@Override
		public void onResponse(String resultJson) {
			hideLoadingDialog();
			try {
				JSONObject responseJson = new JSONObject(resultJson);
				if (AppUtils.checkResponse(activity, responseJson)) {

					JSONObject data = responseJson.getJSONObject("data");

					String nofinish = data.optString("nofinish", "0.00");
					String txing = data.optString("txing", "0.00");

					// A JSON null or the text "null" comes back from optString as "null", so it is
					// mapped to "0.00"; for example nofinish "null" shows 0.00, while "12.50"
					// shows 12.50.
					waitSureText.setText("null".equals(nofinish) ? "0.00"
							: nofinish);
					withdrawNowText.setText("null".equals(txing) ? "0.00"
							: txing);

					withdrawnText.setText(data.optString("tixian", "0.00"));
					commissionSumText.setText(data.optString("sum", "0.00"));
				}
			} catch (Exception e) {
			}
		}

		@Override
		public ApiRequest buildRequest() {
			showLoadingDialog();
			return new ApiRequest("http://shop.example/index.php/api",
					"mobileapi.member.advances");
		}
	}
}
