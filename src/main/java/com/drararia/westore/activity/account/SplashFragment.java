/*
 * Full-screen intro pager shown without a title bar. SplashPagerAdapter creates one
 * SplashPageFragment per entry in slideImages and passes the drawable id through EXTRA_VALUE in
 * its arguments. The screen is left either through the next button or by SplashPageChangeListener
 * when paging settles on the last entry. Both paths start MainTabFragmentActivity, save the
 * current version code and finish the activity. VersionCheckTask is a separate static callback for
 * a version request.
 */
package com.drararia.westore.activity.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Xiyoums.R;
import com.drararia.frame.widget.pagetabs.PageTabsAdapter;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.DoActivity;
import com.drararia.westore.activity.MainTabFragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiJsonUtils;
import api.ApiRequest;

public class SplashFragment extends BaseFragment {

	/**
	 * The pager's page count is this array's length, and the page listener treats index length-1
	 * as the exit page.
	 */
	final int[] slideImages = {R.drawable.slide_1, R.drawable.slide_2, R.drawable.slide_3, R.drawable.transparent};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		titleBar.setShowTitleBar(false);
		titleBar.setShowHomeView(false);

		rootView = inflater.inflate(R.layout.fragment_splash, null);
		findViewById(R.id.splash_pages_next).setOnClickListener(this);

		ViewPager pages = (ViewPager) findViewById(R.id.splash_pages);
		pages.setAdapter(new SplashPagerAdapter((DoActivity) activity));
		pages.setOnPageChangeListener(new SplashPageChangeListener(this, pages));
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every view; only the next button then leaves.
		super.onClick(v);
		if (v.getId() == R.id.splash_pages_next) {
			activity.startActivity(MainTabFragmentActivity.newIntent(activity));
			// Stores AppUtils.getVersionCode's current value, the same step
			// SplashPageChangeListener performs on its exit path.
			AppUtils.saveVersionCode(activity, AppUtils.getVersionCode(activity));
			activity.finish();
		}
	}

	@SuppressLint("ValidFragment")
	private class SplashPageFragment extends BaseFragment {

		public SplashPageFragment() {
		}

		@Override
		public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			titleBar.setShowTitleBar(false);
			titleBar.setShowHomeView(false);

			rootView = new ImageView(activity);
			rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

			try {
				// If getArguments returns null, the exception is swallowed and the page stays a
				// plain ImageView with no background.
				rootView.setBackgroundResource(getArguments().getInt("com.drararia.westore.EXTRA_VALUE"));
			} catch (Exception e) {
			}
		}
	}

	private class SplashPagerAdapter extends FragmentPagerAdapter implements PageTabsAdapter {

		public SplashPagerAdapter(DoActivity activity) {
			super(activity.getSupportFragmentManager());
		}

		@Override
		public int getCount() {
			return slideImages.length;
		}

		@Override
		public String getPageTitle(int position) {
			return "";
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = new SplashPageFragment();
			Bundle n = new Bundle();
			// The position indexes slideImages directly, which stays in range because getCount
			// returns that array's length.
			n.putInt("com.drararia.westore.EXTRA_VALUE", slideImages[position]);
			fragment.setArguments(n);
			return fragment;
		}

	}

	public static class VersionCheckTask implements ApiCallback {

		private Context context;

		public VersionCheckTask(Context context) {
			this.context = context;
		}

		@Override
		public ApiRequest buildRequest() {
			return new ApiRequest("http://www.shop.example/index.php/api", "");
		}

		@Override
		public void onResponse(String rspContent) {
			try {
				JSONObject res = new JSONObject(rspContent);
				JSONArray jarr = ApiJsonUtils.optJSONArray(res, "version");
				if (jarr != null && jarr.length() != 0) {
					long vi = AppUtils.getVersionCode(context);
					res.optLong("version_code");
				}
			} catch (Exception e) {
				// Parse failures are printed and otherwise ignored.
				e.printStackTrace();
			}
		}

	}
}
