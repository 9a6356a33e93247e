/*
 * Handles pull-down refresh for the customer list; the owner's partnerFilter chooses between a
 * parent-member request and reloading the first page.
 */
package order;

import com.drararia.westore.AppUtils;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshBase;

import api.ApiTask;

class CustomerRefreshListener implements PullToRefreshBase.OnRefreshListener {
	final CustomerInfoFragment owner;

	CustomerRefreshListener(CustomerInfoFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onPullDownToRefresh() {
		// With no filter selected, pulling down does nothing.
		if (owner.partnerFilter != null) {
			if (owner.partnerFilter.optString("name").contains("上线")) {
				AppUtils.executeTask(new ApiTask(),owner.new ParentMemberCallback());
			} else {
				owner.loadPage(0);
			}
		}
	}

	@Override
	public void onPullUpToRefresh() {
	}
}
