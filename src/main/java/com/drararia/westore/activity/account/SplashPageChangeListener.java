/*
 * Ends the splash screen when the pager comes to rest on its last page. It takes the same three
 * steps as the next button: start MainTabFragmentActivity, save the version code, finish the
 * activity. The other two callbacks do nothing.
 */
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
	public void onPageSelected(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// scrolling settled on the last page: leave the splash screen
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			// Example: with four slide images, resting on index 3 exits, while resting on index 2
			// stays.
			if (pager.getCurrentItem() == owner.slideImages.length - 1) {
				owner.activity.startActivity(MainTabFragmentActivity.newIntent(owner.activity));
				AppUtils.saveVersionCode(owner.activity, AppUtils.getVersionCode(owner.activity));
				owner.activity.finish();
			}
		}
	}
}
