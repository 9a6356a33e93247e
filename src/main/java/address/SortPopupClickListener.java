/*
 * Closes the market popup when this view is tapped, and does nothing if it is already hidden.
 */
package address;

import android.view.View;

/*筛选弹出框*/
class SortPopupClickListener implements View.OnClickListener {
    final GoodsShopFragment owner;

    SortPopupClickListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onClick(View v) {
        if (owner.marketPopup.isShowing()) {
            owner.marketPopup.dismiss();
        }
    }
}
