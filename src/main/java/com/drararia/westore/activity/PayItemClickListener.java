/*
 * Makes the payment rows act as a single choice. A click stores the row's tagged JSON as
 * selectedPayment, clears every checkbox in the pay items group, then checks the clicked row's
 * box.
 */
package com.drararia.westore.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.Xiyoums.R;

import org.json.JSONObject;

class PayItemClickListener implements View.OnClickListener {
    final ConfirmOrderFragment outer;

    PayItemClickListener(ConfirmOrderFragment outer) {
        this.outer = outer;
    }

    @Override
	public void onClick(View v) {

		// Rows without a tag carry no payment data and are ignored.
		if (v.getTag() == null) {
			return;
		}

		JSONObject data = (JSONObject) v.getTag();
		ViewGroup group = (ViewGroup) outer.payView
				.findViewById(R.id.confirm_order_pay_items);
		outer.selectedPayment = data;

		for (int i = 0, count = group.getChildCount(); i < count; ++i) {
			CheckBox checkBox = (CheckBox) group.getChildAt(i).findViewById(
					R.id.confirm_order_pay_checkbox);
			checkBox.setChecked(false);
		}
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.confirm_order_pay_checkbox);
		checkBox.setChecked(true);
	}
}
