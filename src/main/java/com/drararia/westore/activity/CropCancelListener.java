/*
 * Closes the cropper activity when its cancel view is clicked; no result is set here.
 */
package com.drararia.westore.activity;

import android.view.View;

class CropCancelListener implements View.OnClickListener {
    final CropperActivity activity;

    CropCancelListener(CropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
