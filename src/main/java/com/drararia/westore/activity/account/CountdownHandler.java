/*
 * Drives the resend countdown on BusinessPasswordSettingFragment's get-code button. Each message
 * lowers countdownSeconds by one. While the value stays above zero, it shows the remaining seconds
 * in the waiting style and posts the next message one second later. At zero it restores the red
 * get-code style and stops rescheduling, which ends the chain. It changes the owner's fields
 * directly and assumes its activity is still there.
 */
package com.drararia.westore.activity.account;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.Xiyoums.R;

class CountdownHandler extends Handler {
    final BusinessPasswordSettingFragment owner;

    CountdownHandler(BusinessPasswordSettingFragment fragment) {
        owner = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Decremented before the check, so a start value of 60 first shows 59; a start value of 1
        // turns the button back on at once.
        owner.countdownSeconds--;
        if (owner.countdownSeconds <= 0) {
            owner.getVerifyCodeButton.setEnabled(true);
            owner.getVerifyCodeButton.setText(R.string.account_regist_get_verify_code);
            owner.getVerifyCodeButton.setBackgroundResource(R.drawable.bg_verify_code_red);
            owner.getVerifyCodeButton.setTextColor(Color.WHITE);
        } else {
            owner.getVerifyCodeButton.setBackgroundResource(R.drawable.bg_verify_code);
            owner.getVerifyCodeButton.setTextColor(owner.activity.getResources()
                    .getColor(R.color.default_page_bgcolor_3));
            owner.getVerifyCodeButton.setText(owner.activity.getString(
                    R.string.account_forget_password_step2_countdown, owner.countdownSeconds));
            // Only this branch reschedules, so the chain ends itself at zero; nothing else shown
            // here removes pending messages.
            sendEmptyMessageDelayed(0, 1000L);
        }
    }
}
