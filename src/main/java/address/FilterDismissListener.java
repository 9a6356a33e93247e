/*
 * When the filter popup closes, puts the down-arrow drawable back on the right of both the market
 * label and its floating copy, so the two match.
 */
package address;

import android.widget.PopupWindow;

import com.Xiyoums.R;

class FilterDismissListener implements PopupWindow.OnDismissListener {
    final GoodsShopFragment owner;

    FilterDismissListener(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onDismiss() {
        owner.marketText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
            R.drawable.all_down, 0);
        owner.floatMarketText.setCompoundDrawablesWithIntrinsicBounds(0,
            0, R.drawable.all_down, 0);
    }
}
