/*
 * Closes the fragment's header sort popup on click, and does nothing when the popup is already
 * hidden.
 */
package app.goods;

import android.view.View;

class PopupCloseClickListener implements View.OnClickListener {

    final GoodsListFragment owner;

    PopupCloseClickListener(GoodsListFragment goodsListFragment) {
        owner = goodsListFragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.headerSortPopup.isShowing()) {
            owner.headerSortPopup.dismiss();
        }
    }
}
