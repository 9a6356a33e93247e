/*
 * Applies a finished shelf change to the screen on the handler's looper. On MSG_REFRESH_STATUS it
 * reads the fragment's marketable flag, adds or subtracts one on the shared CartCounter, and
 * switches the button icon and label to offer the opposite action.
 */
package app.goods;

import android.os.Handler;
import android.os.Message;

import com.Xiyoums.R;

class GoodsManageHandler extends Handler {

    final GoodsManageFragment fragment;

    GoodsManageHandler(GoodsManageFragment goodsManageFragment) {
        fragment = goodsManageFragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // The on/off-shelf state changed: update the counter and the button.
        if (message.what == GoodsManageFragment.MSG_REFRESH_STATUS) {
            if (fragment.marketable) {
                fragment.shopUser.setCount(fragment.shopUser.getCount() + 1);
                fragment.undercarriageIcon.setImageResource(R.drawable.goods_manget_undercarriage_down);
                fragment.undercarriageText.setText("下架");
                return;
            }
            // Reached only when the goods went off shelf, so the count drops by one and the button
            // offers putting it back up.
            fragment.shopUser.setCount(fragment.shopUser.getCount() - 1);
            fragment.undercarriageIcon.setImageResource(R.drawable.goods_manget_undercarriage_up);
            fragment.undercarriageText.setText("上架");
        }
    }
}
