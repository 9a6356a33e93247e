/*
 * An EditText subclass adding no behaviour; its two constructors let it be made in code or
 * inflated from XML.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's input field.
 */
public class CommonEditText extends EditText {

    public CommonEditText(Context context) {
        super(context);
    }

    public CommonEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
