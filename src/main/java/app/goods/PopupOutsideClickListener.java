/*
 * Closes the market popup when its full-screen content is tapped outside the list rows; the
 * isShowing check makes a repeated tap do nothing.
 */
package app.goods;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 弹出框外部点击监听器
 */
class PopupOutsideClickListener implements View.OnClickListener {
    final GoodsManageFragment2 fragment;
    private final PopupWindow popupWindow;

    PopupOutsideClickListener(GoodsManageFragment2 fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public void onClick(View v) {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }
}
