/*
 * A Runnable that, when run, shows a toast on the owning fragment's activity with the given title
 * formatted into the share_failed string.
 */
package app.share;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

class ShareFailedTask implements Runnable {

	final ShareFragment owner;

	private final String shareTitle;

	ShareFailedTask(ShareFragment fragment, final String title) {
		owner = fragment;
		shareTitle = title;
	}

	@Override
	public void run() {
		AppUtils.showToast(owner.activity,
				owner.activity.getString(R.string.share_failed, shareTitle));
	}
}
