/*
 * A screen that only sets the customer profile title, through TitleFragment.
 */
package com.drararia.westore.activity.account;

import com.Xiyoums.R;
import com.drararia.westore.TitleFragment;

public class CustomerProfileFragment extends TitleFragment {

    public CustomerProfileFragment() {
        super(R.string.customer_profile_title);
    }
}
