/*
 * Wraps an android Dialog built around the alert layout. The constructor inflates the layout and
 * hides both buttons, and the chained setters fill in the message, content and buttons. Then
 * show() displays it.
 */
package com.drararia.westore.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Xiyoums.R;

/**
 * A dialog with a message, or a view of the caller's, and up to two buttons. Each setter returns
 * the dialog, so that calls can be chained up to show(). A button closes the dialog, then calls
 * its listener.
 */
public class ConfirmDialog {

    /**
     * Made once per instance; show() and dismiss() both act on this same dialog, so one instance
     * can be shown again after closing.
     */
    private final Dialog dialog;
    private final View layout;

    public ConfirmDialog(Context context) {
        dialog = new Dialog(context, R.style.Theme_dialog);
        layout = LayoutInflater.from(context).inflate(R.layout.dialog_alert, null);
        // Both buttons start hidden, so a dialog with no button setter called has no buttons.
        layout.findViewById(R.id.alert_negative).setVisibility(View.GONE);
        layout.findViewById(R.id.alert_positive).setVisibility(View.GONE);
        dialog.setContentView(layout);
    }

    /**
     * The android dialog shown.
     */
    public Dialog getDialog() {
        return dialog;
    }

    public ConfirmDialog setMessage(String message) {
        ((TextView) layout.findViewById(R.id.alert_message)).setText(message);
        return this;
    }

    /**
     * Shows the view in place of the message.
     */
    public ConfirmDialog setContentView(View view) {
        ViewGroup content = (ViewGroup) layout.findViewById(R.id.alert_content);
        // Clearing first means a second call replaces the earlier view instead of adding beside
        // it.
        content.removeAllViews();
        content.addView(view);
        return this;
    }

    public ConfirmDialog setNegativeButton(String text, View.OnClickListener listener) {
        return setButton(R.id.alert_negative, text, listener);
    }

    public ConfirmDialog setPositiveButton(String text, View.OnClickListener listener) {
        return setButton(R.id.alert_positive, text, listener);
    }

    private ConfirmDialog setButton(int id, String text, final View.OnClickListener listener) {
        TextView button = (TextView) layout.findViewById(id);
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        // The dialog is closed before the caller's listener runs, and a null listener makes the
        // button only close it. Calling the same setter again replaces the button's text and
        // listener.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        return this;
    }

    public ConfirmDialog setCancelable(boolean cancelable) {
        // Android's setCancelable decides whether the back key closes the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
