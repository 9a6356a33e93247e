/*
 * Builds the swipe menu for each row of the bank card list with a single delete item. The item has
 * a red background, a delete icon and a width of 60 dp, converted to pixels by the fragment.
 */
package com.drararia.westore.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.Xiyoums.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class DeleteMenuCreator implements SwipeMenuCreator {
    final BankCardListFragment outer;

    DeleteMenuCreator(BankCardListFragment outer) {
        this.outer = outer;
    }

    @Override
	public void create(SwipeMenu menu) {
		SwipeMenuItem openItem = new SwipeMenuItem(this.outer.activity);
		openItem.setBackground(new ColorDrawable(Color.rgb(0xf9, 0x3F, 0x25)));
		openItem.setWidth(this.outer.dpToPx(60));
		openItem.setIcon(R.drawable.ic_delete);
		menu.addMenuItem(openItem);

	}
}
