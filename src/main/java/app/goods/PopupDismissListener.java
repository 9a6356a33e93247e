/*
 * Resets the title arrow to its down image whenever the market popup closes, undoing the up image
 * set when the title was tapped.
 */
package app.goods;

import android.widget.PopupWindow;

import com.Xiyoums.R;

/**
 * 弹出框消失监听器
 */
class PopupDismissListener implements PopupWindow.OnDismissListener {
    final GoodsManageFragment2 fragment;

    PopupDismissListener(GoodsManageFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss() {
        this.fragment.titleIcon.setImageResource(R.drawable.goods_all_manage_down);
    }
}
