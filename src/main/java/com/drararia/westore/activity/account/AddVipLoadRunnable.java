/*
 * Wraps an AddVipFragment so that running it calls the static AddVipFragment.refreshCountdown on
 * that fragment.
 */
package com.drararia.westore.activity.account;

class AddVipLoadRunnable implements Runnable {
	
	final AddVipFragment fragment;
	
	AddVipLoadRunnable(AddVipFragment paramAddVipFragment) {
		this.fragment = paramAddVipFragment;
	}
	
	@Override
	public void run() {
		AddVipFragment.refreshCountdown(fragment);
	}
}
