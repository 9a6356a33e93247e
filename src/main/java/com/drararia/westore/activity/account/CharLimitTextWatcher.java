/*
 * Limits the host's input to 140 characters and shows how many remain in the host's counter view,
 * reading both through the TextLimitHost it was built with.
 */
package com.drararia.westore.activity.account;

import android.text.Editable;
import android.text.TextWatcher;

class CharLimitTextWatcher implements TextWatcher {
    final TextLimitHost owner;

    CharLimitTextWatcher(TextLimitHost host) {
        owner = host;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String text = owner.input.getText().toString();
        // Example: 150 characters gives -10, so the text is cut to its first 140 and the counter
        // shows 0. 100 characters gives 40.
        int remaining = 140 - text.length();
        if (remaining < 0) {
            owner.input.setText(text.subSequence(0, 140));
            remaining = 0;
        }
        owner.counter.setText(String.valueOf(remaining));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void afterTextChanged(Editable s) {}
}
