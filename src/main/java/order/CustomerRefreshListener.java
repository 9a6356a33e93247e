package order;

import com.drararia.westore.AppUtils;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import api.ApiCallback;
import api.ApiTask;

class CustomerRefreshListener implements PullToRefreshBase.b_2 {
	final CustomerListFragment owner;

	CustomerRefreshListener(CustomerListFragment owner) {
		this.owner = owner;
	}

	@Override
	public void a() {
		if (owner.partnerFilter != null) {
			if (owner.partnerFilter.optString("name").contains("上线")) {
				AppUtils.execute(new ApiTask(),(ApiCallback)(owner.new ParentMemberCallback()) );
			} else {
				owner.loadPage(0);
			}
		}
	}

	@Override
	public void b() {
	}
}
