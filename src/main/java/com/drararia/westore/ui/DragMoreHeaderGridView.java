/*
 * Inherits all its behaviour from DragHeaderGridView; each constructor only hands its arguments to
 * the matching parent constructor.
 */
package com.drararia.westore.ui;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The drag grid of the "more" screen.
 */
public class DragMoreHeaderGridView extends DragHeaderGridView {

    public DragMoreHeaderGridView(Context context) {
        super(context);
    }

    /**
     * Android calls this form when it builds the view from a layout file, passing that layout's
     * attributes.
     */
    public DragMoreHeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
