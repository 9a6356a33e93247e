/*
 * Refreshes the order fee display from the parent fragment's totalFee and paidFee, both formatted
 * with its priceFormat. Any message rewrites both texts, whatever it carries. The handler runs on
 * the looper of the thread that creates it.
 */
package order;

import android.os.Handler;
import android.os.Message;

import com.Xiyoums.R;

class FeeUpdateHandler extends Handler {
    final OrderFragment parent;

    FeeUpdateHandler(OrderFragment parent) {
        super();
        this.parent = parent;
    }

    @Override
    public void handleMessage(Message message) {
        parent.totalFeeView.setText(parent.formatText(R.string.confirm_order_fee, 
            parent.priceFormat.format(parent.totalFee)));
        
        // Difference between paidFee and totalFee, never shown as negative
        double d = parent.paidFee - parent.totalFee;
        // Example: paidFee 100 and totalFee 80 show 20; paidFee 80 and totalFee 100 show 0.
        parent.discountView.setText(parent.formatText(R.string.confirm_order_fee, 
            parent.priceFormat.format(d > 0.0 ? d : 0.0)));
    }
}
