/*
 * When run, shows a fixed network-unavailable toast on the activity of the fragment held by the
 * wrapped AddVipFragment.RegisterCallback.
 */
package com.drararia.westore.activity.account;


import com.drararia.westore.AppUtils;

class NetworkErrorToastRunnable implements Runnable {
	
	final AddVipFragment.RegisterCallback holder;
	
	NetworkErrorToastRunnable(AddVipFragment.RegisterCallback paramRegisterCallback) {
		this.holder = paramRegisterCallback;
	}
	
	@Override
	public void run() {
		AppUtils.showToast(holder.fragment.activity, "网络不可用，请稍后再试");
	}
}
