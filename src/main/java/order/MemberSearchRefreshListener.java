package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class MemberSearchRefreshListener implements PullToRefreshBase.b_2 {
    final MemberSearchFragment parent;
    
    MemberSearchRefreshListener(MemberSearchFragment parent) {
        this.parent = parent;
    }
    
    @Override
    public void a() {
        // A pull clears the list and searches again from the first page.
        parent.loadMembers(0);
    }
    
    @Override
    public void b() {}
}
