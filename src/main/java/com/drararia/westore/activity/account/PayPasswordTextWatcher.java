/*
 * Watches a pay password field and checks the password once it holds exactly six characters. It
 * runs VerifyPayPasswordTask with no activity, so no loading dialog appears. The response goes to
 * a PayPasswordResponseListener built from this watcher, the dialog's context, the result callback
 * and the dialog.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drararia.westore.AppUtils;

import api.ApiTask;

class PayPasswordTextWatcher implements TextWatcher {
    private final EditText input;
    private final ResultCallback callback;
    private final Dialog dialog;

    PayPasswordTextWatcher(EditText input, ResultCallback callback, Dialog dialog) {
        this.input = input;
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Checked after every edit and only at exactly 6. Five or seven characters send nothing,
        // and every edit that brings the length back to 6 sends another request.
        if (input.getText().length() == 6) {
            AppUtils.executeTask(new ApiTask(), new BusinessPasswordResetFragment.VerifyPayPasswordTask(null, input.getText().toString(),
                    new PayPasswordResponseListener(this, dialog.getContext(), callback, dialog)));
        }
    }
}
