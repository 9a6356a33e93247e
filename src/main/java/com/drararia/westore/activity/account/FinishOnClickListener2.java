/*
 * Click listener that sets RESULT_OK on the hosting activity and finishes it, reaching the
 * activity through the SetPayPasswordTask it holds.
 */
package com.drararia.westore.activity.account;

import android.app.Activity;
import android.view.View;

class FinishOnClickListener2 implements View.OnClickListener {

	final ForgetDealPasswordFragment.SetPayPasswordTask task;

	FinishOnClickListener2(ForgetDealPasswordFragment.SetPayPasswordTask setPayPasswordTask) {
		super();
		task = setPayPasswordTask;
	}

	@Override
	public void onClick(View v) {
		task.fragment.activity.setResult(Activity.RESULT_OK);
		task.fragment.activity.finish();
	}
}
