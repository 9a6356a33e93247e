/*
 * Stand-in for the WeChat open SDK, a payment service that can't be had here: requests are not
 * sent, so no payment result ever comes back (unpaid).
 */
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    boolean sendReq(PayReq request);
}
