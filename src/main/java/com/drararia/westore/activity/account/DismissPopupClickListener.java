/*
 * Click listener that closes the folder popup of the AlbumPickerFragment it holds, reading
 * folderPopup at the moment of the click.
 */
package com.drararia.westore.activity.account;

import android.view.View;

/**
 * Click listener to dismiss popup window.
 *
 * @see AlbumPickerFragment#folderPopup
 */
class DismissPopupClickListener implements View.OnClickListener {
    final AlbumPickerFragment picker;

    DismissPopupClickListener(AlbumPickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        picker.folderPopup.dismiss();
    }
}
