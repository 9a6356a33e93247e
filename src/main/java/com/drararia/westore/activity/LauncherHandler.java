/*
 * Moves from the launcher to the main screen when it receives message 0, and closes the launcher.
 */
package com.drararia.westore.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Message 0 leaves the launcher image for the main screen.
 */
class LauncherHandler extends Handler {
    private final LauncherActivity activity;

    LauncherHandler(LauncherActivity activity) {
        // Bound to the main looper, so handleMessage always runs on the UI thread whichever thread
        // creates the handler.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            activity.startActivity(MainTabFragmentActivity.newIntent(activity));
            // Finishing the launcher stops Back from returning to it.
            activity.finish();
        }
    }
}
