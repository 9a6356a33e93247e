/*
 * Click handler that only dismisses the ConfirmDialog given to its constructor; it starts no other
 * action.
 */
package com.drararia.westore.activity;

import android.view.View;

import com.drararia.westore.ui.ConfirmDialog;

class DialogClickListener implements View.OnClickListener {
    final ConfirmOrderFragment outer;
    private final ConfirmDialog dialog;

    DialogClickListener(ConfirmOrderFragment outer, ConfirmDialog dialog) {
        this.outer = outer;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
