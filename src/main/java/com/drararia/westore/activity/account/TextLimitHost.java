/*
 * Pairs an input field with a counter view and gives a CharLimitTextWatcher this holder, through
 * whose package-visible fields the watcher can reach both views.
 */
package com.drararia.westore.activity.account;

import android.widget.EditText;
import android.widget.TextView;

/**
 * Keeps a text field to 140 characters and shows how many are left.
 */
public class TextLimitHost {
    final EditText input;
    final TextView counter;

    public TextLimitHost(EditText input, TextView counter) {
        this.input = input;
        this.counter = counter;
        input.addTextChangedListener(new CharLimitTextWatcher(this));
    }
}
