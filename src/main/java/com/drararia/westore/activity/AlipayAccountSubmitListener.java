/*
 * Handles submit on the Alipay account input. It checks the account and name inputs in that order
 * and shows a toast for the first empty one, so each click shows at most one message. When both
 * are filled it runs the fragment's SubmitAccountCallback.
 */
package com.drararia.westore.activity;

import android.text.TextUtils;
import android.view.View;

import com.drararia.westore.AppUtils;

import api.ApiTask;

class AlipayAccountSubmitListener implements View.OnClickListener {
    final BankCardFragment.AlipayInputHolder holder;

    AlipayAccountSubmitListener(BankCardFragment.AlipayInputHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(holder.accountInput.getText())) {
            AppUtils.showToast(holder.fragment.activity, "请输入支付宝帐号");
        } else if (TextUtils.isEmpty(holder.nameInput.getText())) {
            AppUtils.showToast(holder.fragment.activity, "请输入帐号的名字");
        } else {
            // The callback is built from the holder's dialog and the fragment's current amount,
            // the same arguments the bank transfer submit path uses.
            AppUtils.executeTask(new ApiTask(), holder.fragment.new SubmitAccountCallback(holder.dialog, holder.fragment.amount));
        }
    }

}
