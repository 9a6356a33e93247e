/*
 * Handles OK on the password-set alert: it finishes the fragment's activity with RESULT_OK and
 * records on the cart counter that the account now has a pay password.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.view.View;

import com.drararia.westore.AgentApplication;

class ResetSuccessClickListener implements View.OnClickListener {
    final BusinessPasswordSettingFragment.SetPayPasswordTask task;

    ResetSuccessClickListener(BusinessPasswordSettingFragment.SetPayPasswordTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.fragment.activity.setResult(Activity.RESULT_OK);
        task.fragment.activity.finish();
        // finish() only asks for the activity to close, so the activity can still serve as the
        // context here after that call.
        AgentApplication.getCartCounter(task.fragment.activity).setHasPayPassword(true);
    }
}
