/*
 * Shows the account recharge screen with the title bar and back button turned on, and drives a
 * countdown on a verification-code button. updateCountdown measures the seconds since
 * AppUtils.lastCodeSentTime. While any remain, it disables the button and posts
 * RechargeCountdownTask one second later, so each tick schedules the next until sixty seconds have
 * passed.
 */
package app.wallet;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;

/**
 * 账户充值
 */
public class RechargeFragment extends BaseFragment {

	/**
	 * 获取验证码
	 */
	private Button verifyButton;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		titleBar.setShowHomeView(true);
		titleBar.setShowTitleBar(true);
		titleBar.setShowBackButton(true);
		titleBar.setTitle("账户充值 ");
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.fragment_account_finally, null);
	}

	/* 验证码重发倒计时，60 秒后恢复按钮，否则每秒刷新一次 */
	void updateCountdown()
	{
		long currentTimeSeconds = System.currentTimeMillis();
		// The milliseconds elapsed since the last code send are cut to whole seconds by integer
		// division; a code sent 15,500 ms ago gives 60 - 15 = 45.
		long subTimeSeconds = 60 - (currentTimeSeconds - AppUtils.lastCodeSentTime) / 1000;
		if (subTimeSeconds <= 0)
		{
			verifyButton.setEnabled(true);
			verifyButton.setText(R.string.account_regist_get_verify_code);
			verifyButton.setBackgroundResource(R.drawable.bg_verify_code_red);
			verifyButton.setTextColor(Color.WHITE);
		} else
		{
			verifyButton.setBackgroundResource(R.drawable.bg_verify_code);
			verifyButton.setTextColor(activity.getResources().getColor(R.color.default_page_bgcolor_3));
			verifyButton.setEnabled(false);
			verifyButton.setText(activity.getString(R.string.account_regist_verify_code_countdown, subTimeSeconds));

			handler.postDelayed(new RechargeCountdownTask(this), 1000);
		}
	}
}
