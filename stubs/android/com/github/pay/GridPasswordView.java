/*
 * Stand-in for the GridPasswordView library (com.github.pay), which no registry serves: the
 * members this app calls, written for it.
 */
package com.github.pay;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * A six-digit password field. Its listener hears each change (b) and the whole password once
 * six digits are typed (a).
 */
public class GridPasswordView extends EditText {

    private static final int LENGTH = 6;
    private a_2 listener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                listener.b(s.toString());
                if (s.length() == LENGTH) {
                    listener.a(s.toString());
                }
            }
        });
    }

    public void setOnPasswordChangedListener(a_2 listener) {
        this.listener = listener;
    }

    /**
     * Told of the password: a() with all six digits, b() on each change.
     */
    public interface a_2 {

        void a(String password);

        void b(String password);
    }
}
