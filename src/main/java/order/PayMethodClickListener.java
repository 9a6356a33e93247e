package order;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.Xiyoums.R;

import org.json.JSONObject;

/**
 * Makes the payment-method rows act as a single choice: the clicked row becomes the fragment's
 * selectedPayment and only its checkbox stays checked.
 */
class PayMethodClickListener implements OnClickListener {
	final PayOrderFragment owner;

	PayMethodClickListener(PayOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// The tag holds the payment method JSON set by addPayMethodView; an untagged view changes
		// nothing.
		if (v.getTag() == null) {
			return;
		}

		JSONObject selectedItem = (JSONObject) v.getTag();
		final ViewGroup payItemsLayout = (ViewGroup) owner.findView(R.id.confirm_order_pay_items);
		owner.selectedPayment = selectedItem;

		int count = payItemsLayout.getChildCount();
		// Every child of the pay-items layout is assumed to contain the checkbox; all are cleared
		// before the clicked one is checked.
		for (int i = 0; i < count; i++) {
			CheckBox checkBox = (CheckBox) payItemsLayout.getChildAt(i)
					.findViewById(R.id.confirm_order_pay_checkbox);
			checkBox.setChecked(false);
		}

		((CheckBox) v.findViewById(R.id.confirm_order_pay_checkbox)).setChecked(true);
	}
}
