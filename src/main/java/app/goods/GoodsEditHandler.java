/*
 * On the title-refresh message, writes the selected count over the loaded total into the title,
 * e.g. 2 of 5 gives "(2/5)"; other messages are ignored.
 */
package app.goods;

import android.os.Handler;
import android.os.Message;

class GoodsEditHandler extends Handler {
	final GoodsEditActivity activity;

	GoodsEditHandler(GoodsEditActivity goodsEditActivity) {
		super();
		activity = goodsEditActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case GoodsEditActivity.refreshWhat:
			activity.titleView.setText("选择商品("+activity.selectedCount+"/"+activity.goods.size()+")");
			break;
		default:
			break;
		}
	}
}
