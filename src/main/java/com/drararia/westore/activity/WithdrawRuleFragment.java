package com.drararia.westore.activity;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class WithdrawRuleFragment extends TitleFragment {

    public WithdrawRuleFragment() {
        super(R.string.withdraw_rule_title);
    }
}
