/*
 * Starts a fresh bill load on pull-down by creating a new BillLoadCallback bound to the given
 * fragment; pulling up does nothing.
 */
package app.wallet;

import com.drararia.westore.AppUtils;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import api.ApiTask;

class BillRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final BillFragment fragment;

	BillRefreshListener(BillFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPullDownToRefresh()
	{
		AppUtils.executeTask(new ApiTask(), fragment.new BillLoadCallback());
	}

	@Override
	public void onPullUpToRefresh()
	{

	}

}
