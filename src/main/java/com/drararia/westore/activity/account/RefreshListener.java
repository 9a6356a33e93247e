/*
 * Connects a pull-down on the member list to loadMembers(0), which clears the list and reloads
 * page 1; a pull-up does nothing.
 */
package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class RefreshListener implements PullToRefreshBase.OnRefreshListener{
    final InviteMemberFragment fragment;

    RefreshListener(InviteMemberFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onPullDownToRefresh() {
        fragment.loadMembers(0);
    }

    @Override
    public void onPullUpToRefresh() {

    }
}
