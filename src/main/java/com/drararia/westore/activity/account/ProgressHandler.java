/*
 * Ends an album load on any message, whatever its what: it dismisses the progress dialog, then
 * calls onLoadComplete and refreshAlbums in that order.
 */
package com.drararia.westore.activity.account;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final AlbumPickerFragment activity;

    ProgressHandler(AlbumPickerFragment activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.progressDialog.dismiss();
        activity.onLoadComplete();
        activity.refreshAlbums();
    }
}
