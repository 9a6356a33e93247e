/*
 * Collects a withdrawal amount and checks it against the account's advance balance before asking
 * for the pay password. If no pay password is set, the set-password screen opens instead. On
 * success WithdrawCallback starts the card list for REQUEST_WITHDRAW. When that returns RESULT_OK,
 * this fragment passes RESULT_OK up and finishes its activity, closing the flow.
 */
package app.wallet;

import android.app.Activity;
import android.content.Intent;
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
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.account.VerifyDialog;

public class WithdrawFragment extends BaseFragment {

	private CartCounter account;

	private Button nextButton;
	private TextView advanceText, usableAdvanceText;

	/**
	 * Package-private so WithdrawCallback can copy the entered amount into the application.
	 */
	EditText moneyInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleBar.setShowHomeView(true);
		titleBar.setShowTitleBar(true);
		titleBar.setShowBackButton(true);

		titleBar.setTitle("提现");

		account = AgentApplication.getCartCounter(activity);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.rootView = inflater.inflate(R.layout.fragment_withdraw, null);

		advanceText = (TextView) findViewById(R.id.tv_advance);
		nextButton = (Button) findViewById(R.id.btn_next);

		usableAdvanceText = (TextView) findViewById(R.id.tv_adv_usefull);
		moneyInput = (EditText) findViewById(R.id.et_money);

		nextButton.setOnClickListener(this);

		// Both texts show the same cached advance value; no separate usable amount is fetched
		// here.
		advanceText.setText(account.getAdvance());
		usableAdvanceText.setText(account.getAdvance());

	}

	@Override
	public void onClick(View view) {
		if (view == nextButton) {
			String money = moneyInput.getText().toString().trim();
			// Short-circuit evaluation means isAmountValid runs only for non-empty input.
			if (TextUtils.isEmpty(money) || !isAmountValid()) {
				AppUtils.showToast(activity, "请输入提现金额");
			}else{
				if(account.hasPayPassword()){
					VerifyDialog.showVerifyDialog(activity, "", moneyInput.getText().toString().trim(), 0,0,
							null, null, new WithdrawCallback(this));
				}else{
					startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_SET_PAY_PASSWORD));
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK && requestCode == WithdrawSureFragment.REQUEST_WITHDRAW){
			Intent intent = new Intent();
			activity.setResult(Activity.RESULT_OK, intent);
			activity.finish();
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Parses both the input and the account advance as double. Unparsable input or an unparsable
	 * advance returns false without a toast of its own, and an amount above the balance shows a
	 * toast and returns false. For example, input 50 against an advance of 40.00 fails, while 40
	 * passes because an equal amount is allowed.
	 */
	private boolean isAmountValid() {
		boolean isValid = false;
		try {
			double need = Double
					.parseDouble(moneyInput.getText().toString().trim());
			if (need > Double.parseDouble(account.getAdvance())) {
				AppUtils.showToast(activity, "您输入的金额大于您现在的余额!");
			} else {
				isValid = true;
			}
		} catch (Exception e) {
			return false;
		}
		return isValid;
	}
}
