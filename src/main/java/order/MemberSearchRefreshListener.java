/*
 * Restarts the member search on a pull-down gesture through loadMembers(0), which clears the list;
 * pulling up does nothing.
 */
package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class MemberSearchRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final MemberSearchFragment parent;
    
    MemberSearchRefreshListener(MemberSearchFragment parent) {
        this.parent = parent;
    }
    
    @Override
    public void onPullDownToRefresh() {
        parent.loadMembers(0);
    }
    
    @Override
    public void onPullUpToRefresh() {}
}
