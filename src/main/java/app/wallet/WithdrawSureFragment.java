/*
 * Confirms and submits a withdrawal to the card or account passed in the activity's EXTRA_DATA
 * extra, using the amount WithdrawCallback stored on the application. The sure button posts the
 * amount and card id. On an accepted reply, the confirmation block is hidden and the success block
 * is shown, filled with the returned record id, the amount, the last card digits and the current
 * time. The next button sets RESULT_OK and finishes, which is what a caller waiting with
 * REQUEST_WITHDRAW acts on.
 */
package app.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import model.BankCardItem;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

import org.json.JSONObject;

public class WithdrawSureFragment extends BaseFragment {

	private AgentApplication app;

	/**
	 * Request code shared with WithdrawFragment and WithdrawCallback to match the result of the
	 * card list flow.
	 */
	public static final int REQUEST_WITHDRAW = 1001;

	private Button sureButton, nextButton;

	private TextView myMoneyText, bankNameText, bankNumText, realNameText,
			withdrawMoneyText;

	private BankCardItem withdrawData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setShowHomeView(true);
		titleBar.setShowTitleBar(true);
		titleBar.setShowBackButton(true);

		titleBar.setTitle("提现");

		app = AgentApplication.getInstance(activity);

		// If the extra holds another type, the cast throws; the exception is caught and
		// withdrawData is left null.
		try {
			withdrawData = (BankCardItem) getActivity().getIntent()
					.getSerializableExtra("com.drararia.westore.EXTRA_DATA");
		} catch (Exception e) {
			withdrawData = null;
		}
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_withdraw_sure, null);

		sureButton = (Button) findViewById(R.id.btn_sure);
		nextButton = (Button) findViewById(R.id.btn_next);

		myMoneyText = (TextView) findViewById(R.id.tv_my_money);
		bankNameText = (TextView) findViewById(R.id.tv_bank_name);
		bankNumText = (TextView) findViewById(R.id.tv_bank_num);
		realNameText = (TextView) findViewById(R.id.tv_real_name);
		withdrawMoneyText = (TextView) findViewById(R.id.tv_withdraw_money);

		nextButton.setOnClickListener(this);
		sureButton.setOnClickListener(this);

		myMoneyText.setText(AgentApplication.getCartCounter(activity).getAdvance());
		// Shows "0.0" when no amount was stored on the application.
		withdrawMoneyText.setText(app.withdrawMoney == null ? "0.0" : app.withdrawMoney);
		// Type "2" is an Alipay account
		if (TextUtils.equals(withdrawData.getBankType(), "2")) {
			bankNumText.setText(withdrawData.getCardNumber());
			bankNameText.setText("支付宝");
		} else {
			bankNameText.setText(withdrawData.getBankName());
			bankNumText.setText(withdrawData.getCardNumber());
		}

		realNameText.setText(withdrawData.getRealName());

	}

	@Override
	public void onClick(View view) {
		if (view == nextButton) {
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		} else if (view == sureButton) {
			// Only emptiness is checked here; the comparison with the balance happened in
			// WithdrawFragment.
			if (TextUtils.isEmpty(app.withdrawMoney)) {
				AppUtils.showToast(activity, "提现金额必须大于0");
			} else {
				AppUtils.executeTask(new ApiTask(), new WithdrawRequest());
			}
		}
	}

	private void fillRecord(String recordId) {
		TextView numText = (TextView) findViewById(R.id.tv_withdraw_num);
		TextView typeText = (TextView) findViewById(R.id.tv_withdraw_type);
		TextView timeText = (TextView) findViewById(R.id.tv_withdraw_time);
		TextView money = (TextView) findViewById(R.id.tv_money);
		money.setText("¥" + app.withdrawMoney);
		numText.setText(recordId);

		// Shows the bank name with the last four digits of the card number
		if (TextUtils.equals("1", withdrawData.getBankType())) {
			String model = withdrawData.getCardNumber();
			if (model.length() > 4) {
				String modelNum = model.substring(model.length() - 4, model.length());
				typeText.setText(withdrawData.getBankName() + "(" + modelNum + ")");
			}else{
				typeText.setText(withdrawData.getBankName() + "(" + model + ")");
			}
		} else if (TextUtils.equals("2", withdrawData.getBankType())) {
			String model = withdrawData.getCardNumber();
			if (model.length() > 4) {
				String modelNum = model.substring(model.length() - 4, model.length());
				typeText.setText(withdrawData.getBankName() + "(" + modelNum + ")");
			}else{
				typeText.setText(withdrawData.getBankName() + "(" + model + ")");
			}
		}

		// The time shown is the device's local time when the reply is handled, not a value from
		// the server.
		timeText.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss",
				System.currentTimeMillis()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Unlike AdvanceRequest, this callback shows no loading dialog. The reply's "data" is read as
	 * a string and used as the record number.
	 */
	class WithdrawRequest implements ApiCallback {
		@Override
		public void onResponse(String resultJson) {
			try {
				JSONObject responseJson = new JSONObject(resultJson);
				if (AppUtils.checkResponse(activity, responseJson)) {

					findViewById(R.id.sure).setVisibility(View.GONE);
					findViewById(R.id.scuess).setVisibility(View.VISIBLE);
					fillRecord(responseJson.getString("data"));
				}
			} catch (Exception e) {
			}
		}

		@Override
		public ApiRequest buildRequest() {
			// Reads app.withdrawMoney and the card's id when the request is built, so both must be
			// set before the task runs.
			return new ApiRequest("https://shop.example/index.php/api",
					"mobileapi.member.submit_withdrawal")
					.addParam("money", app.withdrawMoney)
					.addParam("member_bank_id", withdrawData.getBankId());
		}
	}
}
