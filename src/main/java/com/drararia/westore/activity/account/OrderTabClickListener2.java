/*
 * Switches the order list between two tabs. It deselects the current tab and hides its child at
 * index 1, then records the tapped tab, customOrderMode and the status label text, and logs a
 * stats event. Finally it selects the new tab, shows its child at index 1 and reloads from page 0.
 */
package com.drararia.westore.activity.account;

import android.view.View;
import android.widget.TextView;

import com.Xiyoums.R;

import stats.StatsTracker;

class OrderTabClickListener2 implements View.OnClickListener {
	final CustomerOrderFragment owner;

	OrderTabClickListener2(CustomerOrderFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		owner.selectedTab.setSelected(false);
		owner.selectedTab.getChildAt(1).setVisibility(View.GONE);
		if (v == owner.okTab) {
			owner.selectedTab = owner.okTab;
			owner.customOrderMode = true;
			((TextView) owner.rootView.findViewById(R.id.customer_order_stutas)).setText("已完成订单共计佣金：");
			StatsTracker.onEvent(owner.activity, "1_3_4");
		} else if (v == owner.noTab) {
			owner.selectedTab = owner.noTab;
			owner.customOrderMode = false;
			((TextView) owner.rootView.findViewById(R.id.customer_order_stutas)).setText("未完成订单共计佣金：");
			StatsTracker.onEvent(owner.activity, "1_3_5");
		}
		// A view that is neither tab leaves selectedTab unchanged, so the old tab is reselected
		// and the list reloaded.
		owner.selectedTab.setSelected(true);
		owner.selectedTab.getChildAt(1).setVisibility(View.VISIBLE);
		owner.loadOrders(0);
	}
}
