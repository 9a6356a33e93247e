package com.drararia.westore.activity;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

/**
 * Gives the user tag screen its title through the parent fragment.
 */
public class UserTagFragment extends TitleFragment {

    public UserTagFragment() {
        super(R.string.user_tag_title);
    }
}
