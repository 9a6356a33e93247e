/*
 * Click listener that opens the picker's folder popup as a drop-down below anchorView, using its
 * animation style, and dims the whole activity window to alpha 0.3 while the popup shows.
 */
package com.drararia.westore.activity.account;

import android.view.View;
import android.view.WindowManager;

import com.Xiyoums.R;

/**
 * Click listener to show popup to select album folder.
 *
 * @see AlbumPickerFragment#anchorView
 */
class ShowFolderPopupClickListener implements View.OnClickListener {
    final AlbumPickerFragment picker;

    ShowFolderPopupClickListener(AlbumPickerFragment picker) {
        this.picker = picker;
    }

    @Override
    public void onClick(View view) {
        // The style is set before showAsDropDown so that it applies to this showing.
        picker.folderPopup.setAnimationStyle(R.style.anim_popup_dir);
        picker.folderPopup.showAsDropDown(picker.anchorView, 0, 0);
        // Make Background semi-transparent
        WindowManager.LayoutParams lp = picker.activity.getWindow().getAttributes();
        lp.alpha = 0.3f;
        picker.activity.getWindow().setAttributes(lp);
    }
}
