/*
 * Stand-in for the WeChat open SDK, a payment service that can't be had here: a pay request
 * that goes nowhere.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
