/*
 * Keeps exactly one radio button checked across the fragment's list and records its text as
 * selectedText.
 */
package com.drararia.westore.activity;

import android.widget.CompoundButton;

class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
    final RadioChooserFragment outer;

    RadioCheckListener(RadioChooserFragment outer) {
        this.outer = outer;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking the others calls this listener again with false, which this test ignores, so
        // there is no recursion. Setting true on the button that is already checked changes
        // nothing.
        if (isChecked) {
            outer.selectedText = buttonView.getText().toString();
            for (int i = 0; i < outer.radioButtons.size(); i++) {
                if (buttonView != outer.radioButtons.get(i)) {
                    outer.radioButtons.get(i).setChecked(false);
                } else {
                    outer.radioButtons.get(i).setChecked(true);
                }
            }
        }
    }
}
