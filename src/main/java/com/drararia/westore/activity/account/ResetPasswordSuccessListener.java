/*
 * Dialog button handler run after a successful password reset. It saves the new password text
 * under the logined_user_password preference, then sets RESULT_OK and finishes the fragment's
 * activity.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.view.View;

import com.drararia.westore.AppUtils;

class ResetPasswordSuccessListener implements View.OnClickListener {
    final ForgetPasswordFragment.ResetPasswordTask task;

    ResetPasswordSuccessListener(ForgetPasswordFragment.ResetPasswordTask resetPasswordTask) {
        task = resetPasswordTask;
    }

    @Override
    public void onClick(View v) {
        AppUtils.savePreference(task.fragment.activity, "logined_user_password",
                task.fragment.newPasswordEdit.getText().toString());
        task.fragment.activity.setResult(Activity.RESULT_OK);
        task.fragment.activity.finish();
    }
}
