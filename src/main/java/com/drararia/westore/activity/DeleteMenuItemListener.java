/*
 * Handles taps on the swipe menu of the bank card list by sending a delete request for the card in
 * that row.
 */
package com.drararia.westore.activity;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drararia.westore.AppUtils;

import api.ApiTask;

class DeleteMenuItemListener implements SwipeMenuListView.OnMenuItemClickListener {
    final BankCardListFragment outer;

    DeleteMenuItemListener(BankCardListFragment outer) {
        this.outer = outer;
    }

    @Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch(index) {
			// Index 0 is the only item DeleteMenuCreator adds. The row position goes to the
			// callback along with the card id.
			case 0: // delete
                String cardId = this.outer.bankCards.get(position).getBankId();
                AppUtils.executeTask(new ApiTask(), this.outer.new DeleteCardCallback(cardId, position));
				break;
		}
		return false;
	}
}
