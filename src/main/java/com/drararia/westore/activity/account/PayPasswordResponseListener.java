/*
 * Handles the reply to a pay password request. A reply that AppUtils.checkResponse accepts goes
 * whole to the optional callback and then the dialog is dismissed; otherwise the dialog stays open
 * and an alert shows the msg field of the data object.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.content.Context;

import com.drararia.westore.AppUtils;

import org.json.JSONObject;

import api.ApiRequest;

class PayPasswordResponseListener implements ApiRequest.ResponseListener {
    final PayPasswordTextWatcher owner;
    private final Context context;
    private final ResultCallback callback;
    private final Dialog dialog;

    PayPasswordResponseListener(PayPasswordTextWatcher owner, Context con, ResultCallback cb,
                                Dialog dialog) {
        this.owner = owner;
        context = con;
        callback = cb;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String response) {
        try {
            JSONObject responseJson = new JSONObject(response);
            if (AppUtils
                    .checkResponse(context, responseJson, false)) {
                if (callback != null) {
                    callback.onSuccess(response);
                }
                dialog.dismiss();
            } else {
                // A reply without a data object throws at the next call; the catch only logs it,
                // so no alert appears.
                JSONObject dataJson = responseJson.optJSONObject("data");
                DialogUtils.showAlertDialog(context,
                        dataJson.optString("msg"), "", "OK", null, null, false,
                        null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
