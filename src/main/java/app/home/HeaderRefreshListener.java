/*
 * A pull down shows the refreshing state and calls the fragment's onRefresh with a null view. A
 * pull up has nothing to load, so it ends the refresh at once.
 */
package app.home;

import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshDragHeaderGridView;

/**
 * Pulling the home grid down signs in again and reloads the account header.
 */
class HeaderRefreshListener implements PullToRefreshBase.OnRefreshListener {
    final MainFragment fragment;
    private final PullToRefreshDragHeaderGridView refreshView;

    HeaderRefreshListener(MainFragment fragment, PullToRefreshDragHeaderGridView refreshView) {
        this.fragment = fragment;
        this.refreshView = refreshView;
    }

    @Override
    public void onPullDownToRefresh() {
        refreshView.setRefreshing();
        fragment.onRefresh(null);
    }

    @Override
    public void onPullUpToRefresh() {
        refreshView.onRefreshComplete();
    }
}
