/*
 * Links the password dialog to the order fragment: the entered password starts a PasswordCallback
 * task, and the amount comes from the order's total_amount.
 */
package com.drararia.westore.activity;

import com.drararia.westore.AppUtils;

import api.ApiTask;
import order.PasswordDialog;

class OrderPaymentCallback implements PasswordDialog.PaymentCallback {
    final ConfirmOrderFragment outer;

    OrderPaymentCallback(ConfirmOrderFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onPasswordEntered(String entered) {
        // 将输入的密码传到服务器
        AppUtils.executeTask(new ApiTask(), outer.new PasswordCallback(entered));
    }

    @Override
    public double getAmount() {
        return outer.orderInfo != null ? outer.orderInfo.optDouble("total_amount") : 0;
    }
}
