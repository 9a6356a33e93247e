package com.drararia.westore.activity.account;

import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Listener used to restore full window alpha when album popup dismissed.
 *
 * @see AlbumPickerFragment#folderPopup
 */
class RestoreWindowAlphaListener implements PopupWindow.OnDismissListener {
    final AlbumPickerFragment picker;

    RestoreWindowAlphaListener(AlbumPickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onDismiss() {
        // Undoes the 0.3 dimming from ShowFolderPopupClickListener. The new alpha only applies
        // once the params are set back on the window.
        WindowManager.LayoutParams lp = picker.activity.getWindow().getAttributes();
        lp.alpha = 1.0f;
        picker.activity.getWindow().setAttributes(lp);
    }
}
