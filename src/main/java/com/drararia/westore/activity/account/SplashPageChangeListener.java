package com.drararia.westore.activity.account;

import android.support.v4.view.ViewPager;

import com.drararia.westore.AppUtils;
import com.drararia.westore.activity.MainTabFragmentActivity;

class SplashPageChangeListener implements ViewPager.e_2 {
	final SplashFragment owner;
	private final ViewPager pager;

	SplashPageChangeListener(SplashFragment owner, ViewPager pager) {
		this.owner = owner;
		this.pager = pager;
	}

	@Override
	public void c_(int arg0) {
	}

	@Override
	public void a(int arg0, float arg1, int arg2) {
	}

	@Override
	public void b_(int arg0) {
		// scrolling settled on the last page: leave the splash screen
		if (arg0 == 0) {
			if (pager.getCurrentItem() == owner.slideImages.length - 1) {
				owner.activity.startActivity(MainTabFragmentActivity.newIntent(owner.activity));
				AppUtils.saveVersionCode(owner.activity, AppUtils.getVersionCode(owner.activity));
				owner.activity.finish();
			}
		}
	}
}
