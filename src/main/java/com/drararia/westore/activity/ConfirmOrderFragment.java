/*
 * Turns the cart into an order and pays for it on one screen. On load, one ApiTask fetches the
 * cart, whose total is shown, and the payment methods, which become tappable rows. Submit stops
 * until a method is chosen. The first submit creates the order, and its callback calls pay(). Any
 * later submit reuses the stored order. pay() then blocks on the real-name notice, asks for the
 * pay password for the balance, or sends the payment straight away. A successful payment, whether
 * reported by the server or by the Alipay result message, sets RESULT_OK on the host activity.
 */
package com.drararia.westore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.Xiyoums.R;
import com.drararia.westore.AppUtils;
import com.drararia.westore.BaseFragment;
import com.drararia.westore.ui.ConfirmDialog;

import org.json.JSONArray;
import org.json.JSONObject;

import api.ApiCallback;
import api.ApiRequest;
import api.ApiTask;
import order.PasswordDialog;
import payment.PayResultParser;

/**
 * Confirms the cart as an order and pays it: the screen shows what the cart comes to, a payment
 * method is picked, and paying makes the order from the cart and pays it, the balance after the
 * pay password, Alipay and WeChat through their clients. Bonded goods need the buyer's real name
 * first.
 */
public class ConfirmOrderFragment extends BaseFragment {

    /**
     * The section whose items container receives one inflated row per payment method.
     */
    View payView;
    /**
     * The chosen payment JSON, whose app_rpc_id picks how pay() proceeds and is sent as
     * payment_pay_app_id. Submit does nothing while it is null.
     */
    JSONObject selectedPayment;
    /**
     * The data object of the order-create response, null until that call succeeds. Its order_id
     * and total_amount feed PayCallback. Once it is set, submit pays this order instead of
     * creating another.
     */
    JSONObject orderInfo;
    TextView realNameStatus;
    View realNameButton;
    /**
     * Its visibility doubles as the flag pay() checks: CreateOrderCallback shows it when the order
     * reports need_real_name.
     */
    View realNameLayout;
    /**
     * Receives message 0x1008 once the real-name request is accepted.
     */
    private final Handler realNameHandler = new RealNameHandler(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle(R.string.confirm_order_title);
    }

    @Override
    public void initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirm_order, null);
        payView = findViewById(R.id.confirm_order_pay_view);
        realNameStatus = (TextView) findViewById(R.id.confirm_order_real_name_status);
        realNameButton = findViewById(R.id.confirm_order_real_name_btn);
        realNameLayout = findViewById(R.id.confirm_order_real_name_layout);
        realNameButton.setOnClickListener(this);
        findViewById(R.id.confirm_order_submit).setOnClickListener(this);
        // Both requests go through the same ApiTask: the cart total for the amount line and the
        // payment list for the rows.
        AppUtils.executeTask(new ApiTask(), new CartCallback(), new PaymentsCallback());
    }

    @Override
    public void onClick(View v) {
        if (v == realNameButton) {
            // Sends the name and ID card currently typed into the real-name fields.
            AppUtils.executeTask(new ApiTask(), new RealNameCallback());
        } else if (v.getId() == R.id.confirm_order_submit) {
            if (selectedPayment == null) {
                return;
            }
            // Keeping orderInfo means a retry after a failed payment does not create a second
            // order from the same cart.
            if (orderInfo == null) {
                AppUtils.executeTask(new ApiTask(), new CreateOrderCallback());
            } else {
                pay();
            }
        } else {
            super.onClick(v);
        }
    }

    /**
     * Pays the order with the chosen method, once the buyer's real name is given where needed.
     */
    private void pay() {
        // While the real-name section is still shown, only a notice appears and nothing is sent.
        if (realNameLayout.getVisibility() == View.VISIBLE) {
            ConfirmDialog notice = new ConfirmDialog(activity).setMessage(getString(R.string.confirm_order_real_name_first));
            notice.setPositiveButton(getString(R.string.ok), new DialogClickListener(this, notice)).show();
        } else if ("deposit".equals(selectedPayment.optString("app_rpc_id"))) {
            PasswordDialog.showDialog(activity, new OrderPaymentCallback(this));
        } else {
            AppUtils.executeTask(new ApiTask(), new PayCallback());
        }
    }

    /**
     * The Alipay client's result (message 1).
     */
    @Override
    public void handleMessage(int what, Message msg) {
        if (what == 1) {
            // Any status other than "9000", including a missing one, is shown as a failed payment.
            showPayState("9000".equals(new PayResultParser((String) msg.obj).getResultStatus()));
        }
    }

    /**
     * Sets RESULT_OK only on success. A failure changes the status text and leaves the activity
     * result as it was.
     */
    private void showPayState(boolean paid) {
        ((TextView) findViewById(R.id.confirm_order_state)).setText(paid ? R.string.confirm_order_paid : R.string.confirm_order_pay_failed);
        if (paid) {
            activity.setResult(Activity.RESULT_OK);
        }
    }

    /**
     * What the cart's items come to.
     */
    private class CartCallback implements ApiCallback {
        @Override
        public ApiRequest buildRequest() {
            // The loading dialog stays up until onResponse hides it.
            showLoadingDialog();
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.cart.get_list");
        }

        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try {
                JSONObject json = new JSONObject(response);
                if (AppUtils.checkResponse(activity, json)) {
                    JSONArray goods = json.getJSONObject("data").getJSONObject("object").getJSONArray("goods");
                    // Sums price times quantity over the cart goods, for example 12.5×2 + 3×1 =
                    // 28.00. A good without a quantity counts as 0, and an empty cart shows 0.00.
                    double total = 0;
                    for (int i = 0; i < goods.length(); i++) {
                        total += goods.getJSONObject(i).optDouble("price") * goods.getJSONObject(i).optInt("quantity");
                    }
                    ((TextView) findViewById(R.id.confirm_order_amount)).setText(
                            getString(R.string.shopping_car_price, String.format("%.2f", total)));
                }
            } catch (Exception e) {
                // A malformed response is only logged, and the amount line keeps its layout text.
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates the order from the current cart, then continues straight into pay().
     */
    private class CreateOrderCallback implements ApiCallback {
        @Override
        public ApiRequest buildRequest() {
            showLoadingDialog();
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.order.create");
        }

        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try {
                JSONObject json = new JSONObject(response);
                if (AppUtils.checkResponse(activity, json)) {
                    orderInfo = json.optJSONObject("data");
                    boolean needsRealName = orderInfo.optBoolean("need_real_name");
                    // Must run before pay(), because pay() reads this visibility to decide whether
                    // to stop at the real-name notice.
                    realNameLayout.setVisibility(needsRealName ? View.VISIBLE : View.GONE);
                    pay();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fills the payment rows. No loading dialog is shown, so the cart request's dialog is the only
     * one on screen at load.
     */
    private class PaymentsCallback implements ApiCallback {
        @Override
        public ApiRequest buildRequest() {
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.order.select_payment");
        }

        @Override
        public void onResponse(String response) {
            try {
                JSONObject json = new JSONObject(response);
                JSONArray payments = json.optJSONArray("data");
                // On a failed check or missing data, no rows are added, so selectedPayment stays
                // null and submit does nothing.
                if (!AppUtils.checkResponse(activity, json) || payments == null) {
                    return;
                }
                ViewGroup items = (ViewGroup) payView.findViewById(R.id.confirm_order_pay_items);
                PayItemClickListener listener = new PayItemClickListener(ConfirmOrderFragment.this);
                for (int i = 0; i < payments.length(); i++) {
                    // Inflated with attachToRoot false so that addView below adds it exactly once.
                    View item = activity.getLayoutInflater().inflate(R.layout.fragment_confirm_order_pay_item, items, false);
                    JSONObject payment = payments.getJSONObject(i);
                    ((TextView) item.findViewById(R.id.confirm_order_pay_name)).setText(payment.optString("app_display_name"));
                    // The row's tag carries its payment JSON, so one shared listener can serve
                    // every row.
                    item.setTag(payment);
                    item.setOnClickListener(listener);
                    items.addView(item);
                }
                if (items.getChildCount() > 0) {
                    // Runs the shared listener on the first row as a tap would.
                    items.getChildAt(0).performClick();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks the pay password, then pays.
     */
    class PasswordCallback implements ApiCallback {
        /**
         * The pay password typed into the dialog, sent unchanged as pay_password.
         */
        private final String password;

        PasswordCallback(String password) {
            this.password = password;
        }

        @Override
        public ApiRequest buildRequest() {
            showLoadingDialog();
            return new ApiRequest("https://shop.example/index.php/api", "mobileapi.member.verifyPayPassword")
                    .addParam("pay_password", password);
        }

        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try {
                JSONObject json = new JSONObject(response);
                if (AppUtils.checkResponse(activity, json)) {
                    JSONObject data = json.optJSONObject("data");
                    // Only error_code "0" continues to the payment. Any other code shows the
                    // server's msg and pays nothing.
                    if ("0".equals(data.optString("error_code"))) {
                        AppUtils.executeTask(new ApiTask(), new PayCallback());
                    } else {
                        AppUtils.showToast(activity, data.optString("msg"));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Pays the stored order with the chosen method. It is reached only after orderInfo and
     * selectedPayment are both set, through pay() or a verified password.
     */
    private class PayCallback implements ApiCallback {
        @Override
        public ApiRequest buildRequest() {
            showLoadingDialog();
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.paycenter.dopayment")
                    .addParam("payment_order_id", orderInfo.optString("order_id"))
                    .addParam("payment_cur_money", orderInfo.optString("total_amount"))
                    .addParam("payment_pay_app_id", selectedPayment.optString("app_rpc_id"));
        }

        @Override
        public void onResponse(String response) {
            hideLoadingDialog();
            try {
                JSONObject json = new JSONObject(response);
                JSONObject data = json.optJSONObject("data");
                // Without a data object payApp is empty, so neither client branch runs and the
                // message path below is taken.
                String payApp = data != null ? data.optString("pay_app_id") : "";
                if ("malipay".equals(payApp)) {
                    // The Alipay outcome is not known here. It comes back later through
                    // handleMessage.
                    payWithAlipay(data);
                    return;
                } else if ("wxpayjsapi".equals(payApp)) {
                    payWithWechat(data);
                    // Shows the state from the stored WXPayResult preference, which is false when
                    // the preference has never been written.
                    showPayState(AppUtils.getBooleanPreference(activity, "WXPayResult", false));
                    return;
                }
                // For the remaining methods the message is data.msg, or the raw data value when
                // data is not an object.
                String message = data != null ? data.optString("msg") : json.optString("data");
                AppUtils.showToast(activity, message);
                // Counts as paid only when the response passes the check and the message contains
                // 成功. Otherwise only the toast is shown.
                if (AppUtils.checkResponse(activity, json, false) && message.contains("成功")) {
                    showPayState(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class RealNameCallback implements ApiCallback {
        @Override
        public ApiRequest buildRequest() {
            // Reads both fields when the request is built, so the values typed at the moment of
            // the tap are sent.
            return new ApiRequest("http://shop.example/index.php/api", "mobileapi.member.real_name")
                    .addParam("name", ((EditText) findViewById(R.id.confirm_order_real_name)).getText().toString())
                    .addParam("id_card", ((EditText) findViewById(R.id.confirm_order_id_card)).getText().toString());
        }

        @Override
        public void onResponse(String response) {
            try {
                if (AppUtils.checkResponse(activity, new JSONObject(response))) {
                    realNameHandler.sendEmptyMessage(0x1008);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
