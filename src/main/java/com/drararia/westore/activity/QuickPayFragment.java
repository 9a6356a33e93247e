package com.drararia.westore.activity;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class QuickPayFragment extends TitleFragment {

    public QuickPayFragment() {
        super(R.string.quick_pay_title);
    }
}
