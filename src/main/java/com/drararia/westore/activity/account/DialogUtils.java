/*
 * showAlertDialog is the common ConfirmDialog builder, and both showConfirmDialog and the instance
 * method showResult go through it. LoginCallback is an ApiCallback run on an ApiTask. Its
 * buildRequest shows the loading dialog of the given DoActivity and builds the login request. Its
 * onResponse only passes the raw reply on, so hiding that dialog is left to the listener.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.Xiyoums.R;
import com.drararia.westore.DoActivity;
import com.drararia.westore.ui.ConfirmDialog;

import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;

/**
 * Message dialogs, and the sign-in call made with saved credentials.
 */
public class DialogUtils {

    private final Context context;

    public DialogUtils(Context context) {
        this.context = context;
    }

    /**
     * Shows the message of an API reply: data.msg, or data when it is text.
     */
    public void showResult(String response) {
        String message;
        try {
            JSONObject json = new JSONObject(response);
            JSONObject data = json.optJSONObject("data");
            // {"data":{"msg":"Saved"}} shows Saved, {"data":"Saved"} shows Saved, and a reply with
            // no data shows an empty message.
            message = data != null ? data.optString("msg") : json.optString("data");
        } catch (Exception e) {
            // A reply that is not JSON is shown as it is.
            message = response;
        }
        // The empty negative text leaves a single OK button, and false is passed for cancelable.
        showAlertDialog(context, message, "", "OK", null, null, false, null);
    }

    /**
     * A message with one or two buttons; an empty negative text leaves that button out. A button
     * closes the dialog, then calls its listener if it has one.
     */
    public static Dialog showAlertDialog(Context context, String message, String negativeText, String positiveText,
            View.OnClickListener negativeListener, View.OnClickListener positiveListener, boolean cancelable,
            DialogInterface.OnDismissListener dismissListener) {
        ConfirmDialog dialog = new ConfirmDialog(context).setMessage(message)
                .setPositiveButton(positiveText, positiveListener).setCancelable(cancelable);
        if (!TextUtils.isEmpty(negativeText)) {
            dialog.setNegativeButton(negativeText, negativeListener);
        }
        // The listener may be null, and both showResult and showConfirmDialog pass null.
        dialog.getDialog().setOnDismissListener(dismissListener);
        dialog.show();
        // The underlying Dialog is returned so callers can dismiss it themselves.
        return dialog.getDialog();
    }

    /**
     * Asks the user to confirm; 确定 reports success, 取消 reports failure.
     */
    public static Dialog showConfirmDialog(Context context, final ResultCallback callback) {
        return showAlertDialog(context, context.getString(R.string.gesture_password_confirm), "取消", "确定",
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both answers pass an empty string to the callback.
                        callback.onFailure("");
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callback.onSuccess("");
                    }
                }, false, null);
    }

    /**
     * Signs in with the given name and password; the raw reply goes to the listener.
     */
    public static class LoginCallback implements ApiCallback {
        private final DoActivity activity;
        private final String username;
        private final String password;
        private final String verifyCode;
        private final ApiRequest.ResponseListener listener;

        public LoginCallback(DoActivity activity, String username, String password, String verifyCode,
                ApiRequest.ResponseListener listener) {
            this.activity = activity;
            this.username = username;
            this.password = password;
            this.verifyCode = verifyCode;
            this.listener = listener;
        }

        @Override
        public ApiRequest buildRequest() {
            // Runs when the request is built, so the dialog stays up for the whole call. The
            // listener has to hide it, as AgentDetailFragment does.
            activity.showLoadingDialog();
            // vcode is always sent, even when it is an empty string as the sign-in screen passes
            // it.
            return new ApiRequest("https://www.shop.example/index.php/api", "mobileapi.passport.login")
                    .addParam("uname", username)
                    .addParam("password", password)
                    .addParam("vcode", verifyCode);
        }

        @Override
        public void onResponse(String response) {
            listener.onResponse(response);
        }
    }
}
