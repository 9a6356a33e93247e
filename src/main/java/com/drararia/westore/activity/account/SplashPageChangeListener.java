package com.drararia.westore.activity.account;

import android.support.v4.view.ViewPager;

import com.drararia.westore.AppUtils;
import com.drararia.westore.activity.MainTabFragmentActivity;

class SplashPageChangeListener implements ViewPager.OnPageChangeListener {
	final SplashFragment owner;
	private final ViewPager pager;

	SplashPageChangeListener(SplashFragment owner, ViewPager pager) {
		this.owner = owner;
		this.pager = pager;
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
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
