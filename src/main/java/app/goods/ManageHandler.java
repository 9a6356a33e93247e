/*
 * Applies select-all icon and title changes for the fragment. Callers post MSG_UNSELECT_ALL,
 * MSG_SELECT_ALL, or MSG_SET_TITLE with a String in obj, and the change happens when the queued
 * message runs rather than at the call.
 */
package app.goods;

import android.os.Handler;
import android.os.Message;

import com.Xiyoums.R;

/**
 * 商品管理Handler
 */
class ManageHandler extends Handler {
    final GoodsManageFragment2 fragment;

    ManageHandler(GoodsManageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The tag set here is what the select-all click reads.
        if (msg.what == GoodsManageFragment2.MSG_UNSELECT_ALL) {
            this.fragment.selectAllIcon.setImageResource(R.drawable.goods_no_select);
            this.fragment.selectAllIcon.setTag(false);
        }
        else if (msg.what == GoodsManageFragment2.MSG_SELECT_ALL)
        {
            this.fragment.selectAllIcon.setImageResource(R.drawable.goods_select);
            this.fragment.selectAllIcon.setTag(true);
        }
        else if (msg.what == GoodsManageFragment2.MSG_SET_TITLE)
        {
            // obj must be a String; any other type fails this cast.
            String title = (String)msg.obj;
            this.fragment.titleView.setText(title);
        }
    }
}
