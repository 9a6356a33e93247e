/*
 * Item-click listener for the order list that holds its OrderListFragment; its onItemClick body is
 * empty, so tapping a row has no effect here.
 */
package com.drararia.westore.activity.account;

import android.view.View;
import android.widget.AdapterView;

class OrderItemClickListener implements AdapterView.OnItemClickListener {
	
	final OrderListFragment fragment;
	
	OrderItemClickListener(OrderListFragment paramFragment) {
		this.fragment = paramFragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}
}
