/*
 * Stand-in for the Alipay client SDK, a payment service that can't be had here. No payment is
 * made: pay() answers that the user left the payment (unpaid), unless a test has set the next
 * answer with setNextResult.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String nextResult;

    public PayTask(Activity activity) {
    }

    /**
     * For a test only: the answer of the next pay() call, e.g. "resultStatus={9000};…".
     */
    public static synchronized void setNextResult(String result) {
        nextResult = result;
    }

    /**
     * Pays the order described by orderInfo; returns the client's result string.
     */
    public synchronized String pay(String orderInfo, boolean showLoading) {
        synchronized (PayTask.class) {
            String result = nextResult != null ? nextResult : UNPAID;
            nextResult = null;
            return result;
        }
    }
}
