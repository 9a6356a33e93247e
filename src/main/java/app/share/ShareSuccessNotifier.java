/*
 * When run, shows a toast on the fragment's activity with the share_success string formatted with
 * the given share name.
 */
package app.share;


import com.drararia.westore.AppUtils;

class ShareSuccessNotifier implements Runnable {
	final ShareFragment fragment;
	private final String shareName;

	ShareSuccessNotifier(ShareFragment fragment, String shareName) {
		this.fragment = fragment;
		this.shareName = shareName;
	}

	@Override
	public void run() {
		AppUtils.showToast(fragment.activity, fragment.activity.getString(com.Xiyoums.R.string.share_success,
				shareName));
	}

}
