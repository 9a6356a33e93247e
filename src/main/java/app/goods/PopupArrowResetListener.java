/*
 * When its popup closes, it redraws the down arrow at the right edge of both the header title and
 * the floating title, so the two stay alike.
 */
package app.goods;

import android.widget.PopupWindow;

import com.Xiyoums.R;

class PopupArrowResetListener implements PopupWindow.OnDismissListener {

    final GoodsListFragment owner;

    PopupArrowResetListener(GoodsListFragment goodsListFragment) {
        owner = goodsListFragment;
    }

    @Override
    public void onDismiss() {
        owner.marketTitleHeader.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_down, 0);
        owner.marketTitleFloat.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.all_down, 0);
    }
}
