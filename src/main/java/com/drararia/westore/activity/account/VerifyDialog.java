/*
 * Builds and shows a pay-password dialog from one layout. The message and the yuan-prefixed amount
 * go into text views, and the password field gets a PayPasswordTextWatcher holding the callback
 * and the dialog. The two buttons get the caller's listeners or fallbacks.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.Xiyoums.R;

/**
 * The dialog that asks for the six-digit pay password before a payment or withdrawal; the
 * password is checked with the server as soon as six digits are typed.
 */
public class VerifyDialog {

	/**
	 * Shows the dialog before returning it, so the caller holds the returned dialog to close it
	 * later.
	 */
	public static Dialog showVerifyDialog(Context context, String message, String amount, int bannerId,
			int hideBannerId, View.OnClickListener cancelListener,
			View.OnClickListener earnestListener, final ResultCallback callback) {
		Dialog dialog = new Dialog(context, R.style.Theme_dialog);
		View layout = null;
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			layout = inflater.inflate(R.layout.custom_business_password_verfiy_view, null);
			TextView textView = (TextView) layout.findViewById(R.id.dialog_message);
			textView.setText(message);

			textView = (TextView) layout.findViewById(R.id.dialog_amount);
			textView.setText("￥" + amount);

			EditText message_view = (EditText) layout
					.findViewById(R.id.password_text2);
			// Focus goes to the password field so typed digits land there straight away.
			message_view.requestFocus();
			message_view.addTextChangedListener(new PayPasswordTextWatcher(message_view, callback, dialog));
			
			// 关闭页面
			TextView submit_btn_top = (TextView) layout.findViewById(R.id.dialog_cancel_top_tv);
			// A null cancel listener falls back to a DismissDialogClickListener bound to this
			// dialog.
			if (cancelListener != null) {
				submit_btn_top.setOnClickListener(cancelListener);
			} else {
				submit_btn_top.setOnClickListener(new DismissDialogClickListener(dialog));
			}

			TextView positiveButton = (TextView) layout.findViewById(R.id.dialog_conform_btn);
			// A null confirm listener gets a NoOpClickListener instead.
			if (earnestListener != null) {
				positiveButton.setOnClickListener(earnestListener);
			} else {
				positiveButton.setOnClickListener(new NoOpClickListener());
			}

		} catch (Exception e) {
			Log.w("ShopApp", e.getStackTrace().toString());
		}
		dialog.setContentView(layout);
		// A tap outside the dialog also closes it.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		return dialog;

	}
}
