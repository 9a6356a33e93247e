/*
 * Wraps a message in a Runnable, so it can be posted to a handler and shown later as a toast
 * against the fragment's activity.
 */
package app.goods;

import com.drararia.westore.AppUtils;

/**
 * Shows a message of the goods manage screen as a toast.
 */
class MessageRunnable implements Runnable {
    final GoodsManageFragment fragment;
    private final String message;

    MessageRunnable(GoodsManageFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        AppUtils.showToast(fragment.activity, message);
    }
}
