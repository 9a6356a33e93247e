/*
 * Connects a pull-down on the history ticket list to loadHistoryTickets(0), while
 * GotoTopScrollListener passes the current page instead; a pull-up is ignored.
 */
package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class TopRefreshListener implements PullToRefreshBase.OnRefreshListener{

    final HistoryTicketFragment fragment;

    TopRefreshListener(HistoryTicketFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onPullDownToRefresh() {

        fragment.loadHistoryTickets(0);
    }

    @Override
    public void onPullUpToRefresh() {

    }
}
