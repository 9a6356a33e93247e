/*
 * Runs the get-code button countdown for ForgetDealPasswordFragment. Each message lowers the
 * fragment's countdownSeconds. While time remains, it shows the seconds left and reposts itself
 * after 1000 ms. At zero or below, it re-enables the button with its red background.
 */
package com.drararia.westore.activity.account;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.Xiyoums.R;

class RegisterCountdownHandler extends Handler {
    final ForgetDealPasswordFragment fragment;

    RegisterCountdownHandler(ForgetDealPasswordFragment forgetDealPasswordFragment) {
        super();
        fragment = forgetDealPasswordFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        ForgetDealPasswordFragment forgetDealPasswordFragment = fragment;
        forgetDealPasswordFragment.countdownSeconds--;
        if (fragment.countdownSeconds <= 0) {
            fragment.getCodeBtn.setEnabled(true);
            fragment.getCodeBtn.setText(R.string.account_regist_get_verify_code);
            fragment.getCodeBtn.setBackgroundResource(R.drawable.bg_verify_code_red);
            fragment.getCodeBtn.setTextColor(Color.WHITE);
            // Returning here ends the chain of delayed messages.
            return;
        }
        fragment.getCodeBtn.setBackgroundResource(R.drawable.bg_verify_code);
        fragment.getCodeBtn.setTextColor(fragment.activity.getResources()
                .getColor(R.color.default_page_bgcolor_3));
        fragment.getCodeBtn.setText(fragment.activity.getString(
                R.string.account_forget_password_step2_countdown,
                fragment.countdownSeconds));
        // Each repost schedules the next tick one second later, so a start count of N lasts
        // roughly N seconds.
        sendEmptyMessageDelayed(0, 1000);
    }
}
