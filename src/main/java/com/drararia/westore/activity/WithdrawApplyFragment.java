package com.drararia.westore.activity;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

/**
 * Gives the withdrawal application screen its title through the parent fragment.
 */
public class WithdrawApplyFragment extends TitleFragment {

    public WithdrawApplyFragment() {
        super(R.string.withdraw_apply_title);
    }
}
