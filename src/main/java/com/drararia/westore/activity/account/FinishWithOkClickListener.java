/*
 * Handles OK on the password-changed alert. It reaches the fragment through the task's fragment
 * field, sets RESULT_OK on that fragment's activity, then finishes the activity so the caller gets
 * the result.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.view.View;

class FinishWithOkClickListener implements View.OnClickListener {
    final BusinessPasswordResetFragment.ResetPayPasswordTask task;

    FinishWithOkClickListener(BusinessPasswordResetFragment.ResetPayPasswordTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.fragment.activity.setResult(Activity.RESULT_OK);
        task.fragment.activity.finish();
    }
}
