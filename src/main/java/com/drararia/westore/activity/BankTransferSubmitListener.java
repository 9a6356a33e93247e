/*
 * Handles submit on the bank transfer input. It checks the card number, the holder name and the
 * chosen bank in that order, and shows a toast for the first empty one. When all three are filled
 * it runs the fragment's SubmitAccountCallback.
 */
package com.drararia.westore.activity;

import android.text.TextUtils;
import android.view.View;

import com.drararia.westore.AppUtils;

import api.ApiTask;

class BankTransferSubmitListener implements View.OnClickListener {
    final BankCardFragment.BankTransferHolder holder;

    BankTransferSubmitListener(BankCardFragment.BankTransferHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (TextUtils.isEmpty(holder.cardNumberInput.getText())) {
            AppUtils.showToast(holder.fragment.activity, "请输入银行卡号");
        } else if (TextUtils.isEmpty(holder.holderNameInput.getText())) {
            AppUtils.showToast(holder.fragment.activity, "请输入持卡人");
        } else if (TextUtils.isEmpty(holder.bankNameView.getText())) {
            AppUtils.showToast(holder.fragment.activity, "请选择发卡银行");
        } else {
            // Uses the same callback and arguments as the Alipay submit listener: the holder's
            // dialog and the fragment's current amount.
            AppUtils.executeTask(new ApiTask(), holder.fragment.new SubmitAccountCallback(holder.dialog, holder.fragment.amount));
        }
    }

}
