/*
 * Loads the next page of members when the invite list scrolls within five rows of its end. It only
 * does so for lists of at least five rows, and skips while a request is running.
 */
package com.drararia.westore.activity.account;

import android.widget.AbsListView;

class LoadMoreScrollListener implements AbsListView.OnScrollListener{
    final InviteMemberFragment fragment;

    LoadMoreScrollListener(InviteMemberFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        // With 30 rows, first visible row 18 and 8 rows shown, 4 remain, so loadMembers(page) asks
        // for page + 1.
        if (totalItemCount >= 5
                && totalItemCount - (firstVisibleItem + visibleItemCount) <= 5) {
            // Returns while a members request is in flight.
            if (fragment.request != null && fragment.request.running)
                return;

            fragment.loadMembers(fragment.page);
        }
    }
}
