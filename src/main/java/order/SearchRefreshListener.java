package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class SearchRefreshListener implements PullToRefreshBase.b_2 {

    final MemberSearchFragment2 fragment;

    SearchRefreshListener(MemberSearchFragment2 fragment) {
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
