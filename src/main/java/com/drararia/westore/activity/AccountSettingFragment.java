/*
 * A screen titled with the account-setting string, with no content of its own.
 */
package com.drararia.westore.activity;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class AccountSettingFragment extends TitleFragment {

    public AccountSettingFragment() {
        super(R.string.account_setting_title);
    }
}
