/*
 * Connects CustomerFilterFragment's pull-to-refresh list. Pulling down calls loadPage(0), and
 * pulling up has no action.
 */
package order;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

class SearchRefreshListener implements PullToRefreshBase.OnRefreshListener {

    final CustomerFilterFragment fragment;

    SearchRefreshListener(CustomerFilterFragment fragment) {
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
