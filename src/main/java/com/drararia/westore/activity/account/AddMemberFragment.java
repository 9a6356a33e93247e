package com.drararia.westore.activity.account;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class AddMemberFragment extends TitleFragment {

    public AddMemberFragment() {
        super(R.string.add_member_title);
    }
}
