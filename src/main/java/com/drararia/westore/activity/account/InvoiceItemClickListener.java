/*
 * Handles a pick from the invoice content list shown in a confirm dialog: it closes the dialog,
 * records the chosen option under detail in the invoice JSON and shows it on screen.
 */
package com.drararia.westore.activity.account;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.ui.ConfirmDialog;

class InvoiceItemClickListener implements AdapterView.OnItemClickListener {
	final InvoiceFragment owner;
	private final ConfirmDialog dialog;

	InvoiceItemClickListener(InvoiceFragment owner, ConfirmDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		// Any exception is swallowed; since the put runs first, a failed put leaves the label
		// unchanged.
		try {
			owner.invoiceJson.put("detail", owner.contentOptions[position]);
			((TextView) owner.findViewById(R.id.invoice_content)).setText(owner.contentOptions[position]);
		} catch (Exception e) {
		}
	}
}
