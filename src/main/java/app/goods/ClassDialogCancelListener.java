/*
 * When the class dialog is cancelled, clears GoodsManageFragment's shared classList, so the next
 * load starts from an empty list and not from the old rows and selection.
 */
package app.goods;

import android.content.DialogInterface;

/**
 * Backing out of the class dialog drops the loaded classes, as its exit button does.
 */
class ClassDialogCancelListener implements DialogInterface.OnCancelListener {
    final GoodsManageFragment fragment;

    ClassDialogCancelListener(GoodsManageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        fragment.classList.clear();
    }
}
