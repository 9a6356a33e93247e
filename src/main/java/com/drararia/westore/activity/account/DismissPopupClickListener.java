package com.drararia.westore.activity.account;

import android.view.View;

/**
 * Click listener to dismiss popup window.
 *
 * @see AlbumPickerActivity#folderPopup
 */
class DismissPopupClickListener implements View.OnClickListener {
    final AlbumPickerActivity picker;

    DismissPopupClickListener(AlbumPickerActivity picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // Any dismiss listener set on folderPopup runs as part of this call.
        picker.folderPopup.dismiss();
    }
}
