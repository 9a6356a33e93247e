/*
 * Copies the order_id field of the order JSON to the system clipboard when its view is tapped. It
 * reaches the activity through the owning adapter's fragment, shows a confirmation toast, then
 * dismisses the adapter's dialog.
 */
package com.drararia.westore.activity.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.drararia.westore.AppUtils;

import org.json.JSONObject;

class CopyOrderIdClickListener implements View.OnClickListener {
	final CustomerOrderFragment.OrderAdapter owner;
	private final JSONObject orderJson;

	CopyOrderIdClickListener(CustomerOrderFragment.OrderAdapter owner, JSONObject orderJson) {
		this.owner = owner;
		this.orderJson = orderJson;
	}

	@Override
	public void onClick(View v) {
		((ClipboardManager) owner.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setText(orderJson.optString("order_id"));
		AppUtils.showToast(owner.fragment.activity, "已将快递单号复制到粘贴板");
		owner.dialog.dismiss();
	}
}
