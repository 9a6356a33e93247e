/*
 * Updates the order screen once real-name verification succeeds. On message 0x1008 it sets the
 * status text, disables the verify button and hides the verification layout; other messages are
 * ignored.
 */
package com.drararia.westore.activity;

import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

class RealNameHandler extends Handler {
    final ConfirmOrderFragment outer;

    RealNameHandler(ConfirmOrderFragment outer) {
        this.outer = outer;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (msg.what == 0x1008) {
            // 实名验证成功
            outer.realNameStatus.setText("已实名验证");
            outer.realNameButton.setEnabled(false);
            outer.realNameLayout.setVisibility(ViewGroup.GONE);
        }
    }
}
