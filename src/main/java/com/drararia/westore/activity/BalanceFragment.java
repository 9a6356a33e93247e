/*
 * A screen titled with the balance string, with no content of its own.
 */
package com.drararia.westore.activity;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class BalanceFragment extends TitleFragment {

    public BalanceFragment() {
        super(R.string.balance_title);
    }
}
