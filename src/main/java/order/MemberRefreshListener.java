/*
 * Connects the member pull-to-refresh list to MemberSelectFragment. Pulling down reloads from
 * index 0, which clears the list; pulling up does nothing.
 */
package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class MemberRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final MemberSelectFragment fragment;

    MemberRefreshListener(MemberSelectFragment fragment) {
        this.fragment= fragment;
    }

    @Override
    public void onPullDownToRefresh() {
        fragment.loadPage(0);
    }

    @Override
    public void onPullUpToRefresh() {

    }
}
