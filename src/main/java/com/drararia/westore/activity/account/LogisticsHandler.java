/*
 * Fills the logistics header: for a message whose what is 256 it reads company and number from the
 * JSONObject in obj and prefixes each with a fixed label; other messages are ignored.
 */
package com.drararia.westore.activity.account;

import android.os.Handler;
import android.os.Message;

import org.json.JSONObject;

class LogisticsHandler extends Handler {
    final LogisticsFragment fragment;

    LogisticsHandler(LogisticsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // 256: message carrying the express company and waybill number
        if (256 == msg.what) {
            JSONObject expObject = (JSONObject) msg.obj;
            fragment.companyText
                    .setText("快递公司：" + expObject.optString("company"));
            fragment.numberText
                    .setText("运单编号：" + expObject.optString("number"));
        }
    }
}
