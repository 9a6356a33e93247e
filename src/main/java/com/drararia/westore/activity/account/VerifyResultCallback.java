/*
 * Listener that passes the raw verification response to the ResultCallback's onSuccess, when a
 * callback was given, and then dismisses the dialog.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;

import api.ApiRequest;

class VerifyResultCallback implements ApiRequest.ResponseListener {
    final PayPasswordTextWatcher owner;
    private final ResultCallback callback;
    private final Dialog dialog;

    VerifyResultCallback(PayPasswordTextWatcher owner, ResultCallback callback, Dialog dialog) {
        this.owner = owner;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onResponse(String data) {
        if (callback != null) {
            callback.onSuccess(data);
        }
        // Runs even when the callback is null, so the dialog closes after any response.
        dialog.dismiss();
    }
}
