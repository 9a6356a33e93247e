/*
 * Shows the cart as a pull-to-refresh list loaded page by page from the cart API. Two fee sums sit
 * alongside it: price times quantity, and mktprice times quantity. loadOrders starts a
 * CartPageCallback, whose reply replaces the list on page 1 or appends on later pages, then
 * recomputes both sums and signals feeHandler. Tapping a row opens a small popup whose listener
 * removes the item; RemoveCartCallback then lowers the shared cart count and reloads from page 1.
 * Checkout opens the confirm-order screen only when the cart holds items.
 */
package order;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;

/**
 * The cart: the goods chosen for purchase, page by page, with their total and the saving. A tap
 * on an item offers to remove it.
 */
public class OrderFragment extends BaseFragment {

    PopupWindow popup;
    TextView totalFeeView;
    TextView discountView;
    /**
     * Always two decimals, so 12.5 shows as 12.50 and 3.456 as 3.46.
     */
    final DecimalFormat priceFormat = new DecimalFormat("0.00");
    /**
     * Sum of price × quantity over every loaded item, reset and recomputed by updateFees.
     */
    double totalFee;
    /**
     * Sum of mktprice × quantity, using price for any item that has no mktprice.
     */
    double paidFee;
    ApiTask pager;
    /**
     * Set to the page of the last successful reply, so loadOrders(nextPage) asks for the page
     * after it.
     */
    int nextPage;
    private final List<JSONObject> items = new ArrayList<JSONObject>();
    /**
     * Created with this fragment; updateFees sends it one message each time the sums are
     * recomputed.
     */
    private final FeeUpdateHandler feeHandler = new FeeUpdateHandler(this);
    private PullToRefreshListView listView;
    private CartAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.cart_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_cart, null);
        totalFeeView = (TextView) findViewById(R.id.cart_total_fee);
        discountView = (TextView) findViewById(R.id.cart_discount);
        listView = (PullToRefreshListView) findViewById(R.id.cart_listview);
        adapter = new CartAdapter();
        listView.getRefreshableView().setAdapter(adapter);
        listView.setOnRefreshListener(new PullRefreshListener(this));
        listView.setOnScrollListener(new PagingScrollListener(this));
        // The fragment itself is the click listener, so onClick below handles checkout.
        findViewById(R.id.cart_checkout).setOnClickListener(this);
        // The first page is requested as soon as the views exist.
        loadOrders(0);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cart_checkout) {
            // An empty cart makes checkout do nothing.
            if (!items.isEmpty()) {
                startActivity(AgentActivity.newIntent(activity, AgentActivity.FRAGMENT_CONFIRM_ORDER));
            }
        } else {
            super.onClick(v);
        }
    }

    CharSequence formatText(int resId, Object... args) {
        return getString(resId, args);
    }

    /**
     * Loads the cart's page after the given one (0 reloads from the start).
     */
    void loadOrders(int page) {
        // Only one page request at a time: a call made while the last one runs is dropped, even a
        // reload.
        if (pager != null && pager.running) {
            return;
        }
        // Kept so the next call can see whether this one is still running; the callback gets page
        // + 1, so 0 asks for page 1.
        pager = new ApiTask();
        AppUtils.executeTask(pager, new CartPageCallback(page + 1));
    }

    /**
     * For example, an item at price 10 × 2 with no mktprice and an item at price 5, mktprice 8 × 1
     * give totalFee 25 and paidFee 28. An item with no quantity counts as 0 and adds nothing.
     */
    private void updateFees() {
        totalFee = 0;
        paidFee = 0;
        for (JSONObject item : items) {
            int quantity = item.optInt("quantity");
            totalFee += item.optDouble("price") * quantity;
            paidFee += item.optDouble("mktprice", item.optDouble("price")) * quantity;
        }
        // Message 0 goes to feeHandler only after both sums are final.
        feeHandler.sendEmptyMessage(0);
    }

    /**
     * Fetches one cart page: page 1 shows the refresh spinner and replaces the list, and later
     * pages append to it.
     */
    private class CartPageCallback implements ApiCallback {
        private final int page;

        CartPageCallback(int page) {
            this.page = page;
        }

        @Override
        public ApiRequest buildRequest() {
            if (page == 1) {
                // Runs when the task builds the request, so the spinner appears only for reloads
                // from page 1.
                listView.setRefreshing();
            }
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.cart.get_list")
                    .addParam("page_no", String.valueOf(page));
        }

        @Override
        public void onResponse(String response) {
            // Stopped first, so the spinner ends even when the reply is rejected or fails to
            // parse.
            listView.onRefreshComplete();
            try {
                JSONObject json = new JSONObject(response);
                if (!AppUtils.checkResponse(activity, json)) {
                    return;
                }
                // A reply without a data object throws here and is caught below, leaving the list
                // and fees unchanged.
                JSONObject object = json.optJSONObject("data").optJSONObject("object");
                JSONArray goods = object == null ? null : object.optJSONArray("goods");
                // Cleared only after the reply passes the check, so a failed reload keeps the old
                // rows.
                if (page == 1) {
                    items.clear();
                }
                for (int i = 0; goods != null && i < goods.length(); i++) {
                    items.add(goods.getJSONObject(i));
                }
                nextPage = page;
                adapter.notifyDataSetChanged();
                // Recomputed over the whole list, not just the page that arrived.
                updateFees();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes one item from the cart, then loads the cart again.
     */
    class RemoveCartCallback implements ApiCallback {
        private final ApiRequest request;

        RemoveCartCallback(ApiRequest request) {
            this.request = request;
        }

        @Override
        public ApiRequest buildRequest() {
            // The loading dialog opens when the request is built and closes as soon as any reply
            // arrives.
            showLoadingDialog();
            return request;
        }

        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try {
                if (AppUtils.checkResponse(activity, new JSONObject(response))) {
                    // The shared cart count drops by one but never below zero.
                    AppUtils.cartQuantity = Math.max(0, AppUtils.cartQuantity - 1);
                    // Clearing pager lets the reload go out even if a page request is still marked
                    // as running.
                    pager = null;
                    loadOrders(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rows come from items, and each row's click opens the remove popup for its own item.
     */
    private class CartAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflated against the parent without attaching it, so the row's layout parameters
                // take effect.
                convertView = activity.getLayoutInflater().inflate(R.layout.item_cart, parent, false);
            }
            final JSONObject item = items.get(position);
            ((TextView) convertView.findViewById(R.id.cart_item_name)).setText(item.optString("name"));
            ((TextView) convertView.findViewById(R.id.cart_item_price)).setText(
                    getString(R.string.shopping_car_price, priceFormat.format(item.optDouble("price"))));
            ((TextView) convertView.findViewById(R.id.cart_item_quantity)).setText("x " + item.optString("quantity"));
            // A fresh listener is set on every bind, so a recycled row always removes the item it
            // now shows.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRemovePopup(v, item);
                }
            });
            return convertView;
        }
    }

    /**
     * Builds a one-line remove popup and keeps the latest one in popup. The offsets move it right
     * by half the row's width and up by the row's height, so it opens over the row itself rather
     * than below it.
     */
    private void showRemovePopup(View anchor, JSONObject item) {
        TextView remove = new TextView(activity);
        remove.setText(R.string.cart_remove);
        remove.setPadding(32, 24, 32, 24);
        remove.setBackgroundResource(R.color.white);
        remove.setId(R.id.cart_item_remove);
        remove.setOnClickListener(new CartRemoveClickListener(this, item));
        popup = new PopupWindow(remove, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.showAsDropDown(anchor, anchor.getWidth() / 2, -anchor.getHeight());
    }
}
