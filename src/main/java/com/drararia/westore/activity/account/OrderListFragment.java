/*
 * initView wires all five tabs to one OrderTabClickListener, starts on the all tab and loads page
 * 1 through the static loadOrders. Listeners given this fragment call loadOrders as well. The tab
 * choice lives in showRefund, allOrders, statusField and statusValue, and OrdersCallback builds
 * its query from them. Its reply fills orders, which OrderAdapter shows. The order dialog and the
 * refresh dialog share the one dialog field. Confirming a receipt runs OrderActionCallback, which
 * reloads page 1 without the loading view.
 */
package com.drararia.westore.activity.account;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

/**
 * My orders, by tab (all, to pay, to ship, to receive, refunds), page by page. A long press on
 * an order opens its dialog, which confirms the receipt of a shipped order.
 */
public class OrderListFragment extends BaseFragment {

    /**
     * Holds whichever of the two dialogs was opened last.
     */
    Dialog dialog;
    BaseAdapter adapter;
    int pageIndex;
    View loadingView;
    ViewGroup currentTab;
    ViewGroup allTab;
    ViewGroup payTab;
    ViewGroup shipTab;
    ViewGroup receivedTab;
    ViewGroup refundTab;
    /**
     * Not null from the start, so loadOrders can read its state before any load has run.
     */
    ApiTask loadTask = new ApiTask();
    boolean showRefund;
    /**
     * True on the all tab, where no status filter is sent. showRefund takes priority over it in
     * buildRequest.
     */
    boolean allOrders = true;
    String statusValue;
    String statusField;
    private boolean endReached;
    private final List<JSONObject> orders = new ArrayList<JSONObject>();
    private PullToRefreshListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.my_order_title);
        titleBar.setRightButton(R.string.refresh, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new OrderPopupHolder(v);
            }
        });
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_order_list, null);
        loadingView = findViewById(R.id.my_order_loading);
        allTab = (ViewGroup) findViewById(R.id.my_order_tab_all);
        payTab = (ViewGroup) findViewById(R.id.my_order_tab_pay);
        shipTab = (ViewGroup) findViewById(R.id.my_order_tab_ship);
        receivedTab = (ViewGroup) findViewById(R.id.my_order_tab_received);
        refundTab = (ViewGroup) findViewById(R.id.my_order_tab_refund);
        OrderTabClickListener tabListener = new OrderTabClickListener(this);
        for (ViewGroup tab : new ViewGroup[]{allTab, payTab, shipTab, receivedTab, refundTab}) {
            tab.setOnClickListener(tabListener);
        }
        currentTab = allTab;
        currentTab.setSelected(true);
        // The tab's second child is made visible to mark it as the current tab.
        currentTab.getChildAt(1).setVisibility(View.VISIBLE);
        listView = (PullToRefreshListView) findViewById(R.id.my_order_listview);
        adapter = new OrderAdapter();
        ListView list = listView.getRefreshableView();
        list.setAdapter(adapter);
        list.setOnItemClickListener(new OrderItemClickListener(this));
        list.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                new OrderDialogHolder(orders.get(position));
                // Returning true consumes the long press, so the item click listener does not also
                // fire.
                return true;
            }
        });
        listView.setOnRefreshListener(new OrderRefreshListener(this));
        listView.setOnScrollListener(new OrderScrollListener(this));
        // 0 loads page 1 with the loading view shown.
        loadOrders(this, 0, true);
    }

    /**
     * Loads the page after the given one of the current tab; 0 starts again from the top.
     */
    static void loadOrders(OrderListFragment fragment, int afterPage, boolean showLoading) {
        // a cancelled load (a tab changed under it) no longer holds the list back
        if ((fragment.loadTask.running && !fragment.loadTask.isCancelled()) || (afterPage > 0 && fragment.endReached)) {
            // With page 2 loaded and endReached set, a scroll asking for page 3 stops here, while
            // a refresh passing 0 still runs.
            return;
        }
        fragment.loadTask = new ApiTask();
        // The method is static, so the inner callback is built with fragment.new and tied to the
        // given fragment.
        AppUtils.executeTask(fragment.loadTask, fragment.new OrdersCallback(afterPage + 1, showLoading));
    }

    private class OrdersCallback implements ApiCallback {
        private final int page;
        private final boolean showLoading;

        OrdersCallback(int page, boolean showLoading) {
            this.page = page;
            this.showLoading = showLoading;
        }

        @Override
        public ApiRequest buildRequest() {
            // False for the reload after a receipt, so only the list itself updates.
            if (showLoading) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The page size of 10 here must match the 10 in the end check in onResponse.
            ApiRequest request = new ApiRequest("http://shop.example/index.php/api", "mobileapi.order.orderlist")
                    .addParam("page_no", String.valueOf(page))
                    .addParam("page_size", "10");
            // The refund tab sends refund=1 and no status. The other filtered tabs send their
            // status field and value. The all tab sends neither.
            if (showRefund) {
                request.addParam("refund", "1");
            } else if (!allOrders) {
                request.addParam("status_field", statusField).addParam("status_value", statusValue);
            }
            return request;
        }

        @Override
        public void onResponse(String response) {
            // Both indicators stop on any reply, even one that checkResponse rejects.
            loadingView.setVisibility(View.GONE);
            listView.onRefreshComplete();
            try {
                JSONObject json = new JSONObject(response);
                if (!AppUtils.checkResponse(activity, json)) {
                    return;
                }
                JSONArray data = json.optJSONArray("data");
                // Page 1 replaces the list, so a tab change or a refresh does not mix in old rows.
                if (page == 1) {
                    orders.clear();
                }
                for (int i = 0; data != null && i < data.length(); i++) {
                    orders.add(data.getJSONObject(i));
                }
                // a short page is the last one: no more pages are asked for
                pageIndex = page;
                // 23 orders arrive as pages of 10, 10 and 3, and the third page ends paging.
                // Exactly 20 orders need one more, empty request.
                endReached = data == null || data.length() < 10;
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Confirms the receipt of the order, then loads the list again.
     */
    class OrderActionCallback implements ApiCallback {
        private final String orderId;
        private final JSONObject order;

        OrderActionCallback(String orderId, JSONObject order) {
            this.orderId = orderId;
            this.order = order;
        }

        @Override
        public ApiRequest buildRequest() {
            // onResponse hides this dialog on every reply.
            showLoadingDialog();
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.order.receive")
                    .addParam("order_id", orderId);
        }

        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try {
                if (AppUtils.checkResponse(activity, new JSONObject(response))) {
                    AppUtils.showToast(activity, R.string.my_order_received);
                    // Reloads page 1 of the current tab without the loading view, so the list is
                    // fetched again.
                    loadOrders(OrderListFragment.this, 0, false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The dialog of one order: its number, and 确认收货 for a shipped order.
     */
    class OrderDialogHolder {
        /**
         * Lets the listeners that are given this holder reach the fragment.
         */
        final OrderListFragment fragment = OrderListFragment.this;

        OrderDialogHolder(JSONObject order) {
            dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.setContentView(R.layout.dialog_my_order);
            ((TextView) dialog.findViewById(R.id.my_order_dialog_text)).setText(
                    getString(R.string.my_order_number, order.optString("order_id")));
            View action = dialog.findViewById(R.id.my_order_dialog_action);
            // Shown only when ship_status is "1" and received is not true. A missing received
            // counts as false, because optBoolean defaults to false.
            action.setVisibility("1".equals(order.optString("ship_status")) && !order.optBoolean("received")
                    ? View.VISIBLE : View.GONE);
            action.setOnClickListener(new OrderActionClickListener(this, order));
            dialog.findViewById(R.id.my_order_dialog_cancel).setOnClickListener(new OrderDialogCancelListener(this));
            dialog.show();
        }
    }

    /**
     * The refresh dialog of the title bar's button.
     */
    class OrderPopupHolder {
        final OrderListFragment fragment = OrderListFragment.this;

        OrderPopupHolder(View anchor) {
            // Reuses the order dialog layout, with the action relabelled as refresh.
            dialog = new Dialog(activity, R.style.Theme_dialog);
            dialog.setContentView(R.layout.dialog_my_order);
            ((TextView) dialog.findViewById(R.id.my_order_dialog_text)).setText(R.string.my_order_refresh_ask);
            ((TextView) dialog.findViewById(R.id.my_order_dialog_action)).setText(R.string.refresh);
            dialog.findViewById(R.id.my_order_dialog_action).setOnClickListener(new OrderDialogRefreshListener(this));
            dialog.findViewById(R.id.my_order_dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel only closes the dialog.
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    private class OrderAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orders.size();
        }

        @Override
        public Object getItem(int position) {
            return orders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused rows keep their views, and all three texts are set each time, so no old
            // values remain.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.item_my_order, parent, false);
            }
            // Missing fields show as empty text, because optString returns an empty string for
            // them.
            JSONObject order = orders.get(position);
            ((TextView) convertView.findViewById(R.id.my_order_item_id)).setText(
                    getString(R.string.my_order_number, order.optString("order_id")));
            ((TextView) convertView.findViewById(R.id.my_order_item_amount)).setText(
                    getString(R.string.shopping_car_price, order.optString("total_amount")));
            ((TextView) convertView.findViewById(R.id.my_order_item_status)).setText(order.optString("status_text"));
            return convertView;
        }
    }
}
