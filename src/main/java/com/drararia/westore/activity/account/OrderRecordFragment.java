package com.drararia.westore.activity.account;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class OrderRecordFragment extends TitleFragment {

    public OrderRecordFragment() {
        super(R.string.order_record_title);
    }
}
