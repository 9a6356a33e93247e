package com.drararia.westore.activity.account;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

/**
 * Pull-to-refresh listener for the history ticket list.
 */
class TopRefreshListener implements PullToRefreshBase.b_2{

    final HistoryTicketFragment fragment;

    TopRefreshListener(HistoryTicketFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void a() {

        // Passes 0, not fragment.page as the scroll listener does.
        fragment.loadHistoryTickets(0);
    }

    @Override
    public void b() {

    }
}
