/*
 * Starts a member upgrade when a row's upgrade button is tapped, using the member id and row
 * position that the adapter tagged on the button.
 */
package com.drararia.westore.activity.account;

import android.view.View;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;

import api.ApiTask;

class UpgradeClickListener implements View.OnClickListener{
    final InviteMemberFragment.MemberAdapter adapter;

    UpgradeClickListener(InviteMemberFragment.MemberAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // This is written to the shared field first, because the UpgradeCallback constructor
        // copies it from there.
        adapter.fragment.memberId = (String) v.getTag();
        int position = (Integer) v.getTag(R.id.upgrade);
        AppUtils.executeTask(new ApiTask(), adapter.fragment.new UpgradeCallback(position));
    }
}
