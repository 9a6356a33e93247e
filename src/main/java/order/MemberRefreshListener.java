package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class MemberRefreshListener implements PullToRefreshBase.b_2 {

    final MemberSelectFragment fragment;

    MemberRefreshListener(MemberSelectFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void a() {
        fragment.loadPage(0);
    }

    @Override
    public void b() {

    }
}
