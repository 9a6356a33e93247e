/*
 * Builds the swipe menu for each goods row with a single delete item, so that item is always index
 * 0 when MenuItemClickListener handles a tap.
 */
package address;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.Xiyoums.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class MenuCreator implements SwipeMenuCreator {
    final GoodsShopFragment owner;

    MenuCreator(final GoodsShopFragment fragment) {
        owner = fragment;
    }

    @Override
    public void create(SwipeMenu menu) {
        // red delete item, 80dp wide
        SwipeMenuItem deleteItem = new SwipeMenuItem(owner.activity);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        // The fragment converts 80 dp to pixels here, so the width scales with screen density.
        deleteItem.setWidth(owner.dipToPx(80));
        deleteItem.setIcon(R.drawable.ic_delete);
        menu.addMenuItem(deleteItem);
    }
}
