/*
 * A screen that only sets the edit agent info title, through TitleFragment.
 */
package com.drararia.westore.activity.account;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class EditAgentInfoFragment extends TitleFragment {

    public EditAgentInfoFragment() {
        super(R.string.edit_agent_info_title);
    }
}
