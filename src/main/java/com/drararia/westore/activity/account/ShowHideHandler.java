/*
 * Shows or hides the history ticket fragment's toggledView in response to messages. The change
 * runs on the thread of the looper this handler is bound to.
 */
package com.drararia.westore.activity.account;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class ShowHideHandler extends Handler{
    final HistoryTicketFragment fragment;

    ShowHideHandler(HistoryTicketFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // A what of 1 shows the view and 0 hides it; any other value is ignored.
        switch(msg.what){
            case 1:
                fragment.toggledView.setVisibility(View.VISIBLE);
                break;
            case 0:
                fragment.toggledView.setVisibility(View.GONE);
                break;
        }
    }
}
