/*
 * Builds the swipe menu that every list row gets: one delete item with a solid color background
 * and a delete icon. Its width is 80 dp, converted to pixels by the fragment's dpToPx, and a tap
 * on it is handled by the fragment's SwipeDeleteListener.
 */
package app.goods;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import com.Xiyoums.R;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;

class GoodsSwipeMenuCreator implements SwipeMenuCreator {
    final GoodsListFragment owner;

    GoodsSwipeMenuCreator(GoodsListFragment pOwner){
        this.owner=pOwner;
    }

    @Override
    public void create(SwipeMenu menu) {

        SwipeMenuItem deleteItem = new SwipeMenuItem(this.owner.activity);
        deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
        deleteItem.setWidth(this.owner.dpToPx(80));
        deleteItem.setIcon(R.drawable.ic_delete);
        menu.addMenuItem(deleteItem);
    }
}
