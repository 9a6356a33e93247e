/*
 * Drives the verify-code button countdown for ForgetPasswordFragment. Each message lowers the
 * fragment's countdownSeconds. While time remains, the button shows the seconds left and the
 * handler reposts itself one second later. Otherwise it restores the enabled red button.
 */
package com.drararia.westore.activity.account;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.Xiyoums.R;

class ForgetPasswordCountdownHandler extends Handler {
    final ForgetPasswordFragment fragment;

    ForgetPasswordCountdownHandler(ForgetPasswordFragment forgetPasswordFragment) {
        super();
        fragment = forgetPasswordFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        ForgetPasswordFragment forgetPasswordFragment = fragment;
        // The decrement comes before the check. A start value of 60 therefore shows 59 on the
        // first message, and the sixtieth message re-enables the button.
        forgetPasswordFragment.countdownSeconds--;
        if (fragment.countdownSeconds <= 0) {
            fragment.getVerifyCodeButton.setEnabled(true);
            fragment.getVerifyCodeButton.setText(R.string.account_regist_get_verify_code);
            fragment.getVerifyCodeButton.setBackgroundResource(R.drawable.bg_verify_code_red);
            fragment.getVerifyCodeButton.setTextColor(Color.WHITE);
        } else {
            fragment.getVerifyCodeButton.setBackgroundResource(R.drawable.bg_verify_code);
            fragment.getVerifyCodeButton.setTextColor(fragment.activity.getResources().getColor(
                    R.color.default_page_bgcolor_3));
            fragment.getVerifyCodeButton.setText(fragment.activity.getString(
                    R.string.account_forget_password_step2_countdown,
                    fragment.countdownSeconds));
            // Only this branch reschedules, so the chain of messages stops once the count reaches
            // zero.
            sendEmptyMessageDelayed(0, 1000);
        }
    }
}
