package order;

import android.widget.AbsListView;

class MemberSearchScrollListener implements AbsListView.OnScrollListener {
    final MemberSearchFragment parent;
    
    MemberSearchScrollListener(MemberSearchFragment parent) {
        this.parent = parent;
    }
    
    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {}
    
    @Override
    public void onScroll(AbsListView absListView, int i, int i2, int i3) {
        // Load the next page when at most 5 items remain below the visible ones
        if (i3 >= 5 && parent.request != null && !parent.request.running && i3 - (i + i2) <= 5) {
            // Passing the 1-based page just requested asks for the next one; loadMembers still
            // sends only while nextPage exceeds the loaded count.
            parent.loadMembers(parent.page);
        }
    }
}
