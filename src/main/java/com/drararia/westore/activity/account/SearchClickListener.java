/*
 * Opens the customer filter screen when the search field is tapped. It builds the AgentActivity
 * intent from the invite fragment's activity and starts it from that fragment.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.view.View;

import com.drararia.westore.activity.AgentActivity;

class SearchClickListener implements View.OnClickListener{
    final InviteMemberFragment fragment;

    SearchClickListener(InviteMemberFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {

        Intent intent = AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_CUSTOMER_FILTER);
        fragment.startActivity(intent);
    }
}
