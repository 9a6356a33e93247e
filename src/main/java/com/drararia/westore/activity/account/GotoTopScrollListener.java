/*
 * Shows the history ticket list's go-to-top control only after the list has scrolled past more
 * rows than fit on screen. It also asks the fragment for the next page when the view nears the
 * end.
 */
package com.drararia.westore.activity.account;

import android.view.View;
import android.widget.AbsListView;

import com.Xiyoums.R;

class GotoTopScrollListener implements AbsListView.OnScrollListener{
    final HistoryTicketFragment fragment;

    GotoTopScrollListener(HistoryTicketFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // With 8 rows on screen, the control appears once the first visible row is 9 or more.
        if(firstVisibleItem > visibleItemCount){
            fragment.rootView.findViewById(R.id.fragment_history_ticket_goto_top).setVisibility(View.VISIBLE);
        }else{
            fragment.rootView.findViewById(R.id.fragment_history_ticket_goto_top).setVisibility(View.GONE);
        }
        // With 20 rows, first visible row 7 and 8 rows shown, 5 remain, so the next page loads.
        if(totalItemCount >= 5 && totalItemCount - (firstVisibleItem + visibleItemCount) <= 5){
            fragment.loadHistoryTickets(fragment.page);
        }
    }
}
