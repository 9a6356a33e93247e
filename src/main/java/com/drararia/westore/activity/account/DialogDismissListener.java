/*
 * Click listener tied to one dialog: a click on any view it is set on dismisses that dialog.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    private final Dialog dialog;

    DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
