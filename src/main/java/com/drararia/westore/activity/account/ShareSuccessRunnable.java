/*
 * Posted through QrCodeInviteFragment's handler when a share completes, it shows a toast formatted
 * from share_success with the given platform label.
 */
package com.drararia.westore.activity.account;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

class ShareSuccessRunnable implements Runnable {
    final QrCodeInviteFragment fragment;

    private final String platform;

    ShareSuccessRunnable(QrCodeInviteFragment qrCodeInviteFragment, String platform) {
		super();
		fragment = qrCodeInviteFragment;
	
	    this.platform = platform;
	}

	@Override
    public void run() {
        AppUtils.showToast(fragment.activity,
                fragment.activity.getString(R.string.share_success, this.platform));
    }
}
