/*
 * Maps the swipe menu buttons by index. Index 0 reuses ClassItemClickHandler with null views, and
 * index 1 deletes the row by its special_id through DeleteClassCallback. Any other index does
 * nothing.
 */
package app.goods;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.drararia.westore.AppUtils;

import api.ApiTask;

/**
 * The swipe menu of a class row: 编辑 opens the class, 删除 deletes it.
 */
class MenuItemClickListener implements SwipeMenuListView.OnMenuItemClickListener {
	final GoodsClassFragment fragment;

	MenuItemClickListener(GoodsClassFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:
			new ClassItemClickHandler(fragment).onItemClick(null, null, position, position);
			break;
		case 1:
			AppUtils.executeTask(new ApiTask(), fragment.new DeleteClassCallback(
					fragment.classList.get(position).optString("special_id"), position));
			break;
		default:
			break;
		}
		// Returning false lets the swipe menu close after the tap.
		return false;
	}
}
