/*
 * Shows one status tab of orders in a pull-to-refresh list, with a title-bar search box, a goods
 * sublist inside each order row and a commission total. Each request goes through
 * AppUtils.executeTask with a callback that builds the ApiRequest and fills the shared orders
 * list. Both adapters and updateTotalFee read that list. The paging fields pageNumber and
 * refreshing are set by reloadFirstPage, onRefresh and onLoadMore before OrderListCallback is
 * created, because its constructor clears the list on page 1. selectedPosition and payingOrder
 * carry the order picked by a row button into the cancel callback and onActivityResult.
 */
package order;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AgentApplication;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.activity.account.DialogUtils;
import com.drararia.westore.ui.MyListView;
import com.drararia.westore.ui.XPullDownListView;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import image.ImageLoader2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListFragment extends BaseFragment implements TextWatcher, View.OnFocusChangeListener,
        XPullDownListView.PullListener {

    /**
     * Tab codes are sent as the type parameter and chosen by initView and StatusCheckListener.
     * They are compared with orderStatus, not with fields of an order.
     */
    public static final String TAB_PENDING_PAYMENT = "1";
    public static final String TAB_COMPLETED = "2";
    public static final String TAB_UNFINISHED = "3";
    public static final String TAB_REFUNDED = "4";
    /**
     * These values and the status values below are compared with the trimmed pay_status and status
     * fields of each row's order object in OrderAdapter.getView.
     */
    public static final String PAY_STATUS_UNPAID = "0";
    public static final String PAY_STATUS_PAID = "1";
    public static final String PAY_STATUS_REFUNDING = "5";
    public static final String STATUS_ACTIVE = "active";
    public static final String STATUS_FINISHED = "finish";
    public static final String STATUS_DEAD = "dead";
    /**
     * Intent extra read in onCreate to pick the starting tab.
     */
    public static final String EXTRA_ORDER_STATUS = "order_statue";
    private RelativeLayout headLayout;
    private XPullDownListView orderListView;
    private RadioGroup statusRadioGroup;
    private OrderAdapter orderAdapter;
    private RelativeLayout emptyErrorLayout;
    /**
     * Index into orders of the row whose cancel or pay button was tapped last.
     * OrderAdapter.onClick sets it, and CancelOrderCallback reads it later.
     */
    private int selectedPosition;
    /**
     * Holds the row object sent to the pay screen by reference, so onActivityResult can remove
     * that same object from orders.
     */
    private Object payingOrder;
    private ImageLoader2 imageLoader;
    /**
     * True only for a reload started by reloadFirstPage, which is the one case where
     * OrderListCallback shows the loading dialog. Pull refresh and load more set it false.
     */
    private boolean refreshing;
    /**
     * Always shows two decimals, e.g. 12.5 is shown as 12.50.
     */
    private DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Rows are JSONObjects, each holding an order object plus vip_name, mobile, import_money and
     * memo. The adapter, every callback and updateTotalFee all share this list.
     */
    private List orders = new ArrayList();
    String orderStatus;
    private int pageNumber = 1;
    /**
     * Sent with each list request and compared with the returned row count to decide whether load
     * more stays enabled.
     */
    private int pageSize = 5;
    EditText searchEditText;
    /**
     * Set while the cancel confirmation is on screen. CancelDialogListener dismisses it and sets
     * it back to null.
     */
    Dialog cancelDialog;

    /**
     * buildRequest and onResponse each read selectedPosition at their own time, so both check it
     * against the current list size.
     */
    class CancelOrderCallback implements ApiCallback {

        @Override
        public void onResponse(String response) {
            try {
                JSONObject cancelJson = new JSONObject(response);
                if (AppUtils.checkResponse(activity, cancelJson)) {
                    String data = cancelJson.optString("data");
                    // The row is removed only when the data text contains the success word and the
                    // index still fits the list.
                    if (data.contains("成功") && selectedPosition < orders.size()) {
                        orders.remove(selectedPosition);
                        AppUtils.showToast(activity, "取消成功");
                    }
                }
            } catch (Exception e) {
            } finally {
                // Runs after a parse failure too, so the dialog shown in buildRequest is hidden
                // and the list redraws on every reply.
                hideLoadingDialog();
                orderAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public ApiRequest buildRequest() {
            showLoadingDialog();
            ApiRequest request = new ApiRequest("https://shop.example/index.php/api", "mobileapi.member.cancel");
            // If the list has shrunk since the tap, the request is sent without an order_id.
            if (selectedPosition < orders.size()) {
                JSONObject data = ((JSONObject) orders.get(selectedPosition))
                        .optJSONObject("order");
                request.addParam("order_id", data.optString("order_id"));
            }
            return request;
        }

    }

    /**
     * Lists the goods inside one order row. OrderAdapter builds a new one from the order's
     * goods_items array each time it binds a row.
     */
    private class GoodsAdapter extends BaseAdapter implements View.OnClickListener {

        public List<JSONObject> goods = new ArrayList<JSONObject>();

        /**
         * A null or empty array leaves the list empty. A bad element stops the copy there, and the
         * items already added are kept.
         */
        public GoodsAdapter(JSONArray data) {
            try {
                if (data != null && data.length() > 0) {
                    goods.clear();
                    for (int i = 0; i < data.length(); i++) {
                        goods.add(data.getJSONObject(i));
                    }
                }
            } catch (Exception e) {
            }
        }

        @Override
        public int getCount() {
            return goods.size();
        }

        @Override
        public Object getItem(int position) {
            return goods.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Views are inflated only for a new row. Their lookups are cached in a holder stored
            // in the row's tag, so recycled rows skip findViewById.
            if (convertView == null) {
                holder = new GoodsViewHolder();
                convertView = View.inflate(activity,
                        R.layout.item_order_statue_child, null);
                holder.thumbImage = (ImageView) convertView
                        .findViewById(R.id.order_iv_shopp_icon);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.order_tv_shopp_name);
                holder.priceText = (TextView) convertView
                        .findViewById(R.id.order_tv_shopp_total_price);
                holder.quantityText = (TextView) convertView
                        .findViewById(R.id.order_tv_shopp_number);
                holder.containerLayout = (LinearLayout) convertView
                        .findViewById(R.id.order_statue_ll);

                holder.containerLayout.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (GoodsViewHolder) convertView.getTag();
            }

            JSONObject item = goods.get(position);
            item = item.optJSONObject("product");
            // The product object is stored on the clickable container so onClick can read its
            // goods_id.
            holder.containerLayout.setTag(item);
            // The divider is hidden only under the last item. For example, with 3 goods, positions
            // 0 and 1 show it and position 2 hides it.
            if (position >= goods.size() - 1) {
                convertView.findViewById(R.id.order_view).setVisibility(View.GONE);
            } else {
                convertView.findViewById(R.id.order_view).setVisibility(View.VISIBLE);
            }
            imageLoader.displayImage(holder.thumbImage,
                    item.optString("thumbnail_pic_src"));
            holder.nameText.setText(item.optString("name"));
            // The line total is unit price times quantity. For example, price 19.9 with quantity 3
            // is shown as 59.70 after formatting.
            double total = item.optDouble("price") * item.optInt("quantity");
            holder.priceText.setText(activity.getString(
                    R.string.shopping_car_price, priceFormat.format(total)));
            holder.quantityText.setText("x " + item.optString("quantity"));
            return convertView;
        }

        private class GoodsViewHolder {
            public ImageView thumbImage;
            public TextView nameText;
            public TextView priceText;
            public TextView quantityText;
            public LinearLayout containerLayout;
        }

        /**
         * One field is shared by all getView calls; it only holds the holder of the row being
         * bound at the moment.
         */
        private GoodsViewHolder holder;

        /**
         * Opens the goods page for the tapped product, passing its goods_id under the class-id
         * extra.
         */
        @Override
        public void onClick(View v) {
            JSONObject data = (JSONObject) v.getTag();
            Intent intent = AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_GOODS_PAGE);
            intent.putExtra("com.drararia.westore.EXTRA_CLASS_ID",
                    data.optString("goods_id"));
            intent.putExtra("key", "0");
            startActivity(intent);
        }
    }

    /**
     * Binds order rows. The cancel and pay buttons are wired only on the pending-payment tab, and
     * onClick uses their position tag to find the order.
     */
    class OrderAdapter extends BaseAdapter implements View.OnClickListener {

        private OrderViewHolder holder;

        private OrderAdapter() {
        }

        // Lets listeners created by this adapter reach the owning fragment.
        OrderListFragment getFragment() {
            return OrderListFragment.this;
        }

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
            if (convertView == null) {
                holder = new OrderViewHolder();
                convertView = View.inflate(activity,
                        R.layout.item_order_statue, null);
                holder.consigneeText = (TextView) convertView
                        .findViewById(R.id.order_tv_consignee);
                holder.statusText = (TextView) convertView
                        .findViewById(R.id.order_tv_statue);
                holder.paidPriceText = (TextView) convertView
                        .findViewById(R.id.order_tv_paid_price);
                holder.commissionText = (TextView) convertView
                        .findViewById(R.id.order_tv_commission);
                holder.commissionSecondText = (TextView) convertView
                        .findViewById(R.id.order_tv_commission_2);
                holder.commissionTitleText = (TextView) convertView
                        .findViewById(R.id.order_tv_commission_title);
                holder.cancelButton = (Button) convertView
                        .findViewById(R.id.order_bt_cancel);
                holder.payButton = (Button) convertView
                        .findViewById(R.id.order_bt_pay);
                holder.goodsList = (MyListView) convertView
                        .findViewById(R.id.myListView1);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }

            JSONObject item = (JSONObject) orders.get(position);
            JSONObject order = item.optJSONObject("order");
            // Position tags are reset on every bind, so a recycled button always points at the row
            // it now shows.
            if (TAB_PENDING_PAYMENT.equals(orderStatus)) {
                convertView.findViewById(R.id.tableRow_pay).setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tableRow_un_pay).setVisibility(View.GONE);
                convertView.findViewById(R.id.tableLayout1).setVisibility(View.VISIBLE);
                holder.cancelButton.setOnClickListener(this);
                holder.payButton.setOnClickListener(this);
                holder.cancelButton.setTag(position);
                holder.payButton.setTag(position);
            } else {
                convertView.findViewById(R.id.tableRow_pay).setVisibility(View.GONE);
                convertView.findViewById(R.id.tableRow_un_pay)
                        .setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tableLayout1).setVisibility(View.INVISIBLE);
            }

            // trim lets values with spaces around them still match the constants.
            String status = order.optString("status").trim();
            String pay_status = order.optString("pay_status").trim();
            if (TextUtils.isEmpty(status)) {
                status = "-1";
            }
            if (TextUtils.isEmpty(pay_status)) {
                pay_status = "-1";
            }
            // The finish status is tested before pay_status, so a finished order is labelled
            // completed whatever its pay status is. An empty field becomes "-1", which matches no
            // constant, so the label is cleared in that case.
            if (STATUS_FINISHED.equals(status)) {
                holder.statusText.setText("已完成");
            } else if (PAY_STATUS_UNPAID.equals(pay_status)) {
                holder.statusText.setText("待付款");
            } else if (PAY_STATUS_PAID.equals(pay_status)) {
                holder.statusText.setText("未完成");
            } else if (PAY_STATUS_REFUNDING.equals(pay_status)) {
                holder.statusText.setText("退款中");
            } else {
                holder.statusText.setText("");
            }
            holder.consigneeText.setText(item.optString("vip_name") + "\t"
                    + item.optString("mobile"));
            // total_amount fills the paid price. import_money below fills both commission fields
            // with the same value.
            double money = order.optDouble("total_amount");
            holder.paidPriceText.setText(getString(R.string.confirm_order_fee,
                    priceFormat.format(money)));
            double import_money = item.optDouble("import_money");
            holder.commissionText.setText(getString(R.string.confirm_order_fee,
                    priceFormat.format(import_money)));
            holder.commissionSecondText.setText(getString(
                    R.string.confirm_order_fee,
                    priceFormat.format(import_money)));
            holder.commissionTitleText.setText(item.optString("memo"));
            // A new goods adapter is made on every bind, because each order brings its own
            // goods_items array.
            holder.goodsList.setAdapter(new GoodsAdapter(order
                    .optJSONArray("goods_items")));
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // The tag set in getView is the row position. It stays the selection until the next
            // tap.
            selectedPosition = (Integer) v.getTag();
            switch (v.getId()) {
                case R.id.order_bt_cancel:
                    // The confirm button of the dialog gets a CancelDialogListener. The returned
                    // dialog is kept so that listener can dismiss it.
                    cancelDialog = DialogUtils.showAlertDialog(activity,
                            "确定取消此订单？", "取消", "确定", null,
                            new CancelDialogListener(this), false, null);
                    break;
                case R.id.order_bt_pay:
                    Intent payIntent = AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_PAY_ORDER);
                    payingOrder = orders.get(selectedPosition);
                    // The whole row, not just its order object, is passed as JSON text under the
                    // data extra.
                    payIntent.putExtra("com.drararia.westore.EXTRA_DATA",
                            ((JSONObject) orders.get(selectedPosition))
                                    .toString());
                    // Request code 1 is matched in onActivityResult, which drops payingOrder
                    // once payment returns RESULT_OK.
                    startActivityForResult(payIntent, 1);
                    break;

                default:
                    break;
            }
        }

        private class OrderViewHolder {
            public TextView consigneeText;
            public TextView statusText;
            public TextView paidPriceText;
            public TextView commissionText;
            public TextView commissionSecondText;
            public TextView commissionTitleText;
            public MyListView goodsList;
            public Button cancelButton;
            public Button payButton;
        }

    }

    /**
     * Searches the current tab by a key. The constructor clears the list and turns load more off
     * before the request runs, so results replace the list instead of extending it.
     */
    private class SearchOrderCallback implements ApiCallback {

        private String key;

        public SearchOrderCallback(String value) {
            orders.clear();
            orderListView.setPullLoadEnable(false);
            key = value;
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject searchJson = new JSONObject(response);
                if (AppUtils.checkResponse(activity, searchJson)) {
                    JSONArray data = searchJson.optJSONArray("data");
                    // Search results come back as one batch, and load more stays off after a
                    // search.
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            orders.add(data.optJSONObject(i));
                        }
                    }
                }
            } catch (Exception ex) {
            } finally {
                hideLoadingDialog();
                orderAdapter.notifyDataSetChanged();
                // The empty layout shows when the search gave no rows or the reply failed to
                // parse.
                if (orders.size() > 0) {
                    emptyErrorLayout.setVisibility(View.GONE);
                } else {
                    emptyErrorLayout.setVisibility(View.VISIBLE);
                }
                updateTotalFee();
            }

        }

        @Override
        public ApiRequest buildRequest() {
            showLoadingDialog();
            ApiRequest request = new ApiRequest("https://shop.example/index.php/api", "mobileapi.member.find");
            request.addParam("value", key);
            request.addParam("type", orderStatus);
            return request;
        }

    }

    /**
     * Loads one page of the current tab, reading the fragment's pageNumber when the request is
     * built.
     */
    private class OrderListCallback implements ApiCallback {

        private OrderListCallback() {
            // Page 1 starts a fresh list, and later pages append to the rows already held.
            if (pageNumber == 1) {
                orders.clear();
                orderListView.setPullLoadEnable(false);
            }
        }

        @Override
        public void onResponse(String response) {
            // Declared outside the try so the finally block can judge paging; it stays null when
            // parsing fails.
            JSONArray data = null;
            try {
                JSONObject orderJson = new JSONObject(response);
                if (AppUtils.checkResponse(activity, orderJson)) {
                    data = orderJson.optJSONArray("data");
                    if (data != null && data.length() > 0) {
                        for (int i = 0; i < data.length(); i++) {
                            orders.add(data.optJSONObject(i));
                        }
                    }
                }
            } catch (Exception ex) {
            } finally {
                finishLoading();
                hideLoadingDialog();
                orderAdapter.notifyDataSetChanged();
                // A full page suggests more rows may exist. With pageSize 5, a reply of 5 rows
                // enables load more, while 3 rows or a failed reply turn it off.
                if (data != null && data.length() >= pageSize) {
                    orderListView.setPullLoadEnable(true);
                } else {
                    orderListView.setPullLoadEnable(false);
                }

                if (orders.size() > 0) {
                    emptyErrorLayout.setVisibility(View.GONE);
                } else {
                    emptyErrorLayout.setVisibility(View.VISIBLE);
                }
                updateTotalFee();
            }

        }

        @Override
        public ApiRequest buildRequest() {
            if (refreshing) {
                showLoadingDialog();
            }
            ApiRequest request = new ApiRequest("https://shop.example/index.php/api", "mobileapi.order.orderlist");
            request.addParam("page_no", String.valueOf(pageNumber));
            request.addParam("page_size", String.valueOf(pageSize));
            // With no tab code the request goes out without a type filter.
            if (!TextUtils.isEmpty(orderStatus)) {
                request.addParam("type", orderStatus);
            }
            return request;
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any exception here is caught, which leaves imageLoader or orderStatus unset.
        try {
            imageLoader = ((AgentApplication) activity.getApplication())
                    .getImageLoader();
            orderStatus = activity.getIntent()
                    .getStringExtra(EXTRA_ORDER_STATUS);
        } catch (Exception e) {
        }
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_statue, null);
        headLayout = (RelativeLayout) findViewById(R.id.order_custom_head_ll);
        // The head layout is moved out of the fragment layout into the title bar. It gets new
        // layout params copied from its old width and height.
        AppUtils.removeFromParent(headLayout);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(headLayout.getLayoutParams());
        headLayout.setLayoutParams(lp);
        titleBar.setCustomTitleView(headLayout);
        headLayout.setOnClickListener(this);
        searchEditText = (EditText) headLayout
                .findViewById(R.id.order_customer_search);
        searchEditText.setOnClickListener(this);
        searchEditText.addTextChangedListener(this);
        searchEditText.setOnFocusChangeListener(this);
        headLayout.findViewById(R.id.iv_search_clear_icon).setOnClickListener(
                this);

        orderListView = (XPullDownListView) findViewById(R.id.customer_order_listview);
        emptyErrorLayout = (RelativeLayout) findViewById(R.id.search_error_rl);
        emptyErrorLayout.setVisibility(View.GONE);
        // The error layout doubles as the list's empty view.
        orderListView.setEmptyView(emptyErrorLayout);
        orderListView.setVisibility(View.GONE);
        orderAdapter = new OrderAdapter();
        orderListView.setAdapter(orderAdapter);
        orderListView.setXPullDownListViewListener(this);
        orderListView.setPullLoadEnable(false);

        statusRadioGroup = (RadioGroup) findViewById(R.id.order_statue_group);
        // The listener is attached before the initial check, so checking a different button below
        // also runs it, and that clears the search and reloads.
        statusRadioGroup.setOnCheckedChangeListener(new StatusCheckListener(this));
        // With no status extra the first tab is used. An unknown code checks no button but is
        // still sent as the type.
        if (TextUtils.isEmpty(orderStatus)) {
            orderStatus = TAB_PENDING_PAYMENT;
            ((RadioButton) statusRadioGroup.getChildAt(0)).setChecked(true);
        } else if (TAB_PENDING_PAYMENT.equals(orderStatus)) {
            ((RadioButton) statusRadioGroup.getChildAt(0)).setChecked(true);
        } else if (TAB_COMPLETED.equals(orderStatus)) {
            ((RadioButton) statusRadioGroup.getChildAt(1)).setChecked(true);
        } else if (TAB_UNFINISHED.equals(orderStatus)) {
            ((RadioButton) statusRadioGroup.getChildAt(2)).setChecked(true);
        } else if (TAB_REFUNDED.equals(orderStatus)) {
            ((RadioButton) statusRadioGroup.getChildAt(3)).setChecked(true);
        }
        reloadFirstPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's right button runs a search only while it is shown. An empty key
            // reloads the normal list instead.
            case R.id.action_bar_titlebar_right:
                String key = searchEditText.getText().toString().trim();
                if (titleBar.getRightButton().isShown()) {
                    if (TextUtils.isEmpty(key)) {
                        reloadFirstPage();
                    } else {
                        AppUtils.executeTask(new ApiTask(), new SearchOrderCallback(key));
                    }
                }
                break;
            case R.id.order_custom_head_ll:
            case R.id.order_customer_search:
                // Tapping the head or the box makes the box focusable again.
                searchEditText.setFocusable(true);
                searchEditText.setFocusableInTouchMode(true);
                break;
            case R.id.iv_search_clear_icon:
                // The icon acts only while visible. Clearing the text then runs afterTextChanged,
                // which reloads the list.
                if ((headLayout.findViewById(R.id.iv_search_clear_icon)).isShown()) {
                    searchEditText.getText().clear();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sums import_money over all loaded rows, e.g. 1.5 and 2.25 give 3.75, and labels the total
     * for the current tab. With an unknown tab code the previous label stays.
     */
    public void updateTotalFee() {
        double totalSpending = 0.0f;
        for (int i = 0; i < orders.size(); i++) {
            double import_money = ((JSONObject) orders.get(i)).optDouble("import_money");
            totalSpending += import_money;
        }
        if (TAB_PENDING_PAYMENT.equals(orderStatus)) {
            ((TextView) findViewById(R.id.order_statue_stutas))
                    .setText("待付款订单共计佣金： ");
        } else if (TAB_COMPLETED.equals(orderStatus)) {
            ((TextView) findViewById(R.id.order_statue_stutas))
                    .setText("已完成订单共计佣金： ");
        } else if (TAB_UNFINISHED.equals(orderStatus)) {
            ((TextView) findViewById(R.id.order_statue_stutas))
                    .setText("未完成订单共计佣金： ");
        } else if (TAB_REFUNDED.equals(orderStatus)) {
            ((TextView) findViewById(R.id.order_statue_stutas))
                    .setText("退款订单共计佣金： ");
        }
        ((TextView) findViewById(R.id.order_statue_summonney))
                .setText(activity.getString(R.string.confirm_order_fee, priceFormat.format(totalSpending)));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        emptyErrorLayout.setVisibility(View.GONE);
    }

    /**
     * Reloads page 1 with the loading dialog. It is used for the first load, tab changes and a
     * cleared search box.
     */
    final void reloadFirstPage() {
        refreshing = true;
        pageNumber = 1;
        requestOrderList(pageNumber);
    }

    /**
     * OrderListCallback reads the fragment's pageNumber, so that field must be set before this
     * call.
     */
    private void requestOrderList(int page) {
        AppUtils.executeTask(new ApiTask(), new OrderListCallback());
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh goes back to page 1 without the loading dialog, because the list shows
        // its own indicator.
        refreshing = false;
        pageNumber = 1;
        requestOrderList(pageNumber);

    }

    @Override
    public void onLoadMore() {
        refreshing = false;
        // With pageNumber past 1, the callback keeps the existing rows and appends the new page.
        pageNumber += 1;
        requestOrderList(pageNumber);
    }

    /**
     * Stops both pull indicators, whichever of them started the load.
     */
    private void finishLoading() {
        orderListView.stopRefresh();
        orderListView.stopLoadMore();
        orderListView.setRefreshTime("刚刚");
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any text shows the search button and the clear icon. Empty text hides them and reloads
        // the full list.
        if (s.length() > 0) {
            titleBar.setRightButton("搜索", this);
            titleBar.getRightButton().setVisibility(View.VISIBLE);
            ((headLayout.findViewById(R.id.iv_search_clear_icon)))
                    .setVisibility(View.VISIBLE);
        } else {
            reloadFirstPage();
            titleBar.setRightButton("", this);
            titleBar.getRightButton().setVisibility(View.INVISIBLE);
            ((headLayout.findViewById(R.id.iv_search_clear_icon)))
                    .setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus clears the box. If the box held text, the clear runs afterTextChanged,
        // which reloads the list.
        if (!hasFocus) {
            searchEditText.getText().clear();
            titleBar.setRightButton("", this);
            titleBar.getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successfully paid order leaves the list.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            // payingOrder is the order whose pay button started this result; a list loaded
            // since then may no longer hold it.
            orders.remove(payingOrder);
            orderAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
