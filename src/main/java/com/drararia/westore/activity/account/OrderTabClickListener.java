/*
 * Switches the order list's filter when a tab is clicked. It hides loadingView and unmarks
 * currentTab, then for the clicked tab it cancels loadTask and sets showRefund, allOrders and the
 * status field and value. It then marks the new tab and reloads page 0 with the flag true.
 */
package com.drararia.westore.activity.account;

import android.view.View;

class OrderTabClickListener implements View.OnClickListener {
	
	final OrderListFragment fragment;
	
	OrderTabClickListener(OrderListFragment paramFragment) {
		this.fragment = paramFragment;
	}
	
	@Override
	public void onClick(View v) {
		fragment.loadingView.setVisibility(View.GONE);
		
		fragment.currentTab.setSelected(false);
		fragment.currentTab.getChildAt(1).setVisibility(View.GONE);
		
		if (v == fragment.allTab) {
			// Each known tab cancels the running load before the filter fields change.
			fragment.loadTask.cancel(true);
			// All and refund set only the two flags, so statusField and statusValue keep whatever
			// the last status tab set.
			fragment.showRefund = false;
			fragment.allOrders = true;
			fragment.currentTab = fragment.allTab;
		} else if (v == fragment.payTab) {			
			fragment.loadTask.cancel(true);
			fragment.showRefund = false;
			fragment.allOrders = false;
			// The pay tab filters on pay_status with value "0".
			fragment.statusValue = "0";
			fragment.statusField = "pay_status";
			fragment.currentTab = fragment.payTab;
		} else if (v == fragment.shipTab) {
			fragment.loadTask.cancel(true);
			
			fragment.showRefund = false;
			fragment.allOrders = false;
			fragment.statusValue = "0";
			fragment.statusField = "ship_status";
			fragment.currentTab = fragment.shipTab;
		} else if (v == fragment.receivedTab) {
			fragment.loadTask.cancel(true);
			
			fragment.showRefund = false;
			fragment.allOrders = false;
			// Ship and received use the same ship_status field, with "0" and "1" respectively.
			fragment.statusValue = "1";
			fragment.statusField = "ship_status";
			fragment.currentTab = fragment.receivedTab;
		} else if (v == fragment.refundTab) {
			fragment.loadTask.cancel(true);
			fragment.showRefund = true;
			fragment.allOrders = false;
			fragment.currentTab = fragment.refundTab;
		}
		
		// A view that matches no tab leaves currentTab as it was, so that tab is marked again and
		// the list still reloads.
		fragment.currentTab.setSelected(true);
		fragment.currentTab.getChildAt(1).setVisibility(View.VISIBLE);
		
		OrderListFragment.loadOrders(fragment, 0, true);
	}
}
