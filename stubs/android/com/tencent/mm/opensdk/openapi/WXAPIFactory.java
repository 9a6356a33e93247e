/*
 * Stand-in for the WeChat open SDK, a payment service that can't be had here: requests are not
 * sent, so no payment result ever comes back (unpaid).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean sendReq(PayReq request) {
                // Sends nothing; WeChat's SDK returns true when WeChat accepts it.
                return false;
            }
        };
    }
}
