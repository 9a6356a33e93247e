package app.wallet;

import com.drararia.westore.AppUtils;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import api.ApiTask;

class BillRefreshListener implements PullToRefreshBase.OnRefreshListener {

	final BillFragment _self;

	BillRefreshListener(BillFragment self) {
		_self = self;
	}

	@Override
	public void onPullDownToRefresh()
	{
		// Pull-down reloads with the current statusFilter through a fresh callback; load-more does
		// nothing.
		AppUtils.executeTask(new ApiTask(), _self.new BillLoadCallback());
	}

	@Override
	public void onPullUpToRefresh()
	{

	}

}
