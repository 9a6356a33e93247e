/*
 * Click listener whose onClick does nothing.
 */
package com.drararia.westore.activity.account;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {}
}
