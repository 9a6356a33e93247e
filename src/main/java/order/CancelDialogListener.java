/*
 * Confirms an order cancellation by dismissing the fragment's cancel dialog, clearing its
 * reference, and running the cancel request through CancelOrderCallback, which reads the order at
 * the fragment's selectedPosition.
 */
package order;

import android.view.View;

import com.drararia.westore.AppUtils;

import api.ApiTask;

class CancelDialogListener implements View.OnClickListener {
    final OrderListFragment.OrderAdapter adapter;

    CancelDialogListener(OrderListFragment.OrderAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        adapter.getFragment().cancelDialog.dismiss();
        adapter.getFragment().cancelDialog = null;
        AppUtils.executeTask(new ApiTask(), adapter.getFragment().new CancelOrderCallback());
    }
}
