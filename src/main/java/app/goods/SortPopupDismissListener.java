/*
 * Closes the floating sort popup when its content view is tapped, if that popup is still showing.
 */
package app.goods;

import android.view.View;

class SortPopupDismissListener implements View.OnClickListener {
    final GoodsListFragment owner;

    SortPopupDismissListener(GoodsListFragment pOwner){
        this.owner=pOwner;
    }

    @Override
    public void onClick(View view) {
        if (this.owner.floatSortPopup.isShowing()) {
            this.owner.floatSortPopup.dismiss();
        }
    }
}
