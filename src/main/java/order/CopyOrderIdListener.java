/*
 * Copies the clicked order's "order_id" value to the system clipboard, shows a toast through
 * AppUtils, then closes the order dialog that the owning OrderAdapter opened.
 */
package order;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.drararia.westore.AppUtils;

import org.json.JSONObject;

class CopyOrderIdListener implements View.OnClickListener {
    final OrderSearchFragment.OrderAdapter adapter;
    private final JSONObject order;

    CopyOrderIdListener(OrderSearchFragment.OrderAdapter orderAdapter, JSONObject order) {
        this.adapter = orderAdapter;
        this.order = order;
    }

    @Override
    public void onClick(View v) {
        @SuppressWarnings("deprecation")
        ClipboardManager clip = (ClipboardManager) adapter.fragment.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(order.optString("order_id"));
        AppUtils.showToast(adapter.fragment.activity, "已将快递单号复制到粘贴板");
        // The adapter stores this dialog when it opens it, so the copy action also ends the popup.
        adapter.dialog.dismiss();
    }
}
