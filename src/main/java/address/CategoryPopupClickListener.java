/*
 * Closes the category popup when this view is tapped, and does nothing if the popup is already
 * hidden.
 */
package address;

import android.view.View;

/*筛选弹出框*/
class CategoryPopupClickListener implements View.OnClickListener {
    final GoodsShopFragment owner;

    CategoryPopupClickListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.categoryPopup.isShowing()) {
            owner.categoryPopup.dismiss();
        }
    }
}
