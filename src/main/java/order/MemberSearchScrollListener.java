/*
 * Requests the next page of members as the list nears its end, passing the fragment's current page
 * as the zero-based index of the next one.
 */
package order;

import android.widget.AbsListView;

class MemberSearchScrollListener implements AbsListView.OnScrollListener {
    final MemberSearchFragment parent;
    
    MemberSearchScrollListener(MemberSearchFragment parent) {
        this.parent = parent;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Load the next page when at most 5 items remain below the visible ones
        if (totalItemCount >= 5 && parent.request != null && !parent.request.running && totalItemCount - (firstVisibleItem + visibleItemCount) <= 5) {
            // Example: 20 items with rows 10 to 15 visible leave 4 below, so a load starts once
            // the previous request has finished.
            parent.loadMembers(parent.page);
        }
    }
}
