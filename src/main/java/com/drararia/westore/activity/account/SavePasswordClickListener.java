package com.drararia.westore.activity.account;

import android.app.Activity;
import android.view.View;

import com.drararia.westore.AppUtils;

class SavePasswordClickListener implements View.OnClickListener {
    final PayPasswordFragment.SaveTask task;

    SavePasswordClickListener(PayPasswordFragment.SaveTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        AppUtils.savePref(task.fragment.activity, "logined_user_password",
                task.fragment.passwordInput.getText().toString());
        task.fragment.activity.setResult(Activity.RESULT_OK);
        task.fragment.activity.finish();
    }
}
