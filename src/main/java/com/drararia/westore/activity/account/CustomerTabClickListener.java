/*
 * Handles each tab click in CustomerManageFragment. It clears the selection mark on currentTab,
 * acts on the clicked tab, marks currentTab again, and then restarts the list from page 0 behind
 * the loading dialog.
 */
package com.drararia.westore.activity.account;

import android.content.Intent;
import android.view.View;

import com.drararia.westore.activity.AgentActivity;

class CustomerTabClickListener implements View.OnClickListener {
	
	final CustomerManageFragment fragment;
	
	CustomerTabClickListener(CustomerManageFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.currentTab.setSelected(false);
		fragment.currentTab.getChildAt(1).setVisibility(View.GONE);
		
		// Only All and new-member change currentTab; All hides inviteTab and new-member shows it.
		if (view == fragment.allTab) {
			fragment.inviteTab.setVisibility(View.GONE);
			fragment.currentTab = fragment.allTab;
		} else if (view == fragment.newMemberTab) {
			fragment.currentTab = fragment.newMemberTab;
			
			fragment.inviteTab.setVisibility(View.VISIBLE);
			
		} else if (view == fragment.shareTab) {
			// The share, QR code and add-member tabs keep currentTab, so the previously selected
			// tab is marked again below.
			fragment.shareView.show();
			
		} else if (view == fragment.shareQrcodeTab) {
			Intent intent = AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_VIP_LIST);
			fragment.startActivity(intent);
		} else if (view == fragment.addMemberTab) {
			Intent addMemIntent = AgentActivity.newIntent(fragment.activity, AgentActivity.FRAGMENT_ADD_VIP);
			fragment.startActivity(addMemIntent);
		}
		
		fragment.currentTab.setSelected(true);
		fragment.currentTab.getChildAt(1).setVisibility(View.VISIBLE);
		
		fragment.showLoadingDialog();
		// Every tab click, including one that opens another screen, reloads the list from page 0.
		CustomerManageFragment.loadPage(fragment, 0);
	}
}
