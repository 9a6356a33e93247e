/*
 * Stand-in for the Alipay client SDK, a payment service that can't be had here. No payment is
 * made: pay() always answers that the user left the payment (unpaid).
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";

    public PayTask(Activity activity) {
    }

    /**
     * Pays the order described by orderInfo; returns the client's result string.
     */
    public String pay(String orderInfo, boolean showLoading) {
        // Ignores its arguments; Alipay's pay() carries out the payment.
        return UNPAID;
    }
}
