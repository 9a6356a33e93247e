/*
 * Exercises the order screens of AgentActivity against the fake server. It covers the agent's
 * order list with status tabs, paging, search, cancel and pay, and the pay screen with balance,
 * Alipay and WeChat. It also covers customer order records with copying, parcel tracking, the
 * member's own orders, the cart with order confirmation, and the add-member menu. Rows are read as
 * JSON through rows, and orderId reaches the nested order object. Balance payment goes through a
 * grid password dialog that typePassword fills, and the tests then check server fields such as
 * pay_status and advance as well as the screen.
 */
package order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Xiyoums.R;
import com.drararia.westore.AppTestCase;
import com.drararia.westore.activity.AgentActivity;
import com.drararia.westore.ui.pulltorefresh.lib.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestCase {

    private static String orderId(Object row) {
        // Agent-list rows nest the order under an "order" key, and the id is read from there.
        return ((JSONObject) row).optJSONObject("order").optString("order_id");
    }

    private static void typePassword(String password) {
        ((EditText) dialogWith(R.id.gridPasswordView1).findViewById(R.id.gridPasswordView1)).setText(password);
        // Setting all digits at once is what submits the password; idle then runs the work the
        // dialog posted.
        idle();
    }

    @Test
    public void orderListTabsPagingSearchCancelAndPay() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_ORDER_LIST);
        ListView list = (ListView) activity.findViewById(R.id.customer_order_listview);
        // The first tab holds 5 orders, newest first, with a commission total of ￥140.00. The last
        // adapter position is a load-more footer, and clicking it adds the remaining 2 orders.
        waitFor(() -> rows(list).size() == 5);
        assertEquals("20150000007", orderId(rows(list).get(0)));
        assertEquals("待付款订单共计佣金： ", text(activity, R.id.order_statue_stutas));
        assertEquals("￥140.00", text(activity, R.id.order_statue_summonney));
        View footer = list.getAdapter().getView(list.getCount() - 1, null, list);
        assertEquals("加载更多", ((android.widget.TextView) footer).getText().toString());
        footer.performClick();
        waitFor(() -> rows(list).size() == 7);

        // The second tab holds 3 orders, all finished; going back reloads the first tab's 5.
        activity.findViewById(R.id.order_statue_2).performClick();
        waitFor(() -> rows(list).size() == 3);
        list.setSelection(0);
        idle();
        assertEquals("已完成", text(rowOf(list, "韩梅梅\t13911110003"), R.id.order_tv_statue));
        activity.findViewById(R.id.order_statue_1).performClick();
        waitFor(() -> rows(list).size() == 5);
        list.setSelection(0);
        idle();

        View row = rowOf(list, "李雷\t13911110002");
        // Pay starts the pay screen for a result and passes the whole row JSON as EXTRA_DATA; here
        // the row is order 20150000007.
        row.findViewById(R.id.order_bt_pay).performClick();
        ShadowActivity.IntentForResult pay = nextForResult(activity);
        assertEquals(AgentActivity.FRAGMENT_PAY_ORDER, pay.intent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        assertEquals("20150000007", orderId(new JSONObject(pay.intent.getStringExtra("com.drararia.westore.EXTRA_DATA"))));

        // Cancel asks for confirmation. On OK the order leaves the list, 5 down to 4, and the
        // server marks it dead.
        row.findViewById(R.id.order_bt_cancel).performClick();
        Dialog confirm = dialogWith(R.id.alert_positive);
        assertEquals("确定取消此订单？", text(confirm.getWindow().getDecorView(), R.id.alert_message));
        confirm.findViewById(R.id.alert_positive).performClick();
        waitFor(() -> rows(list).size() == 4);
        assertEquals("取消成功", ShadowToast.getTextOfLatestToast());
        assertEquals("dead", server.find("orders", "order_id", "20150000007").getString("status"));

        // paid after the list moved to another tab: that tab keeps its orders
        list.setSelection(0);
        idle();
        rowOf(list, "王芳\t13911110001").findViewById(R.id.order_bt_pay).performClick();
        ShadowActivity.IntentForResult paying = nextForResult(activity);
        activity.findViewById(R.id.order_statue_2).performClick();
        waitFor(() -> rows(list).size() == 3);
        // The pay result arrives after the list has switched tabs. The list keeps the second tab's
        // 3 rows and does not reload the first tab.
        shadowOf(activity).receiveResult(paying.intent, Activity.RESULT_OK, null);
        assertEquals(3, rows(list).size());
        activity.findViewById(R.id.order_statue_1).performClick();
        waitFor(() -> rows(list).size() == 5);

        // Search replaces the list with that customer's 2 orders. Clicking a goods line starts
        // fragment 259 with that goods' class id.
        activity.findViewById(R.id.order_customer_search).performClick();
        type(activity, R.id.order_customer_search, "王芳");
        click(activity, R.id.action_bar_titlebar_right);
        waitFor(() -> rows(list).size() == 2);
        assertEquals("20150000006", orderId(rows(list).get(0)));
        ((View) viewWithText(list, "毛衣").getParent()).performClick();
        Intent goods = shadowOf(activity).getNextStartedActivity();
        assertEquals(259, goods.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        assertEquals("2006", goods.getStringExtra("com.drararia.westore.EXTRA_CLASS_ID"));
    }

    private AgentActivity openPay(String orderId) throws Exception {
        // Builds the same {"order": row} shape that the list passes; an unknown id leaves an empty
        // object.
        JSONObject order = new JSONObject();
        for (int i = 0; i < server.table("orders").length(); i++) {
            JSONObject row = server.table("orders").getJSONObject(i);
            if (row.getString("order_id").equals(orderId)) {
                order = new JSONObject().put("order", row);
            }
        }
        return open(AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_PAY_ORDER)
                .putExtra("com.drararia.westore.EXTRA_DATA", order.toString()));
    }

    @Test
    public void payWithTheBalanceAfterThePayPassword() throws Exception {
        // The pay password is put on the server before sign-in, so the session sees member 1001
        // with one.
        server.member("1001").put("pay_password", "654321");
        signIn("13800000001", "123456");
        AgentActivity activity = openPay("20150000006");
        assertEquals("支 付", text(activity, R.id.action_bar_titlebar_title));
        assertEquals("￥136.00", text(activity, R.id.confirm_order_bottom_tprice));
        // The pay methods come from the server; of the 3, the balance method is preselected.
        waitFor(() -> ((android.view.ViewGroup) activity.findViewById(R.id.confirm_order_pay_items)).getChildCount() == 3);
        View deposit = viewWithText(activity.findViewById(R.id.confirm_order_pay_items), "预存款支付");
        assertTrue(((android.widget.CheckBox) ((View) deposit.getParent().getParent()).findViewById(R.id.confirm_order_pay_checkbox)).isChecked());

        click(activity, R.id.confirm_order_submit);
        // The dialog shows the amount as 136.0 while the screen shows 136.00, so the two texts are
        // formatted differently. A wrong password gives a toast.
        assertEquals("￥136.0", text(dialogWith(R.id.gridPasswordView1).getWindow().getDecorView(), R.id.payment_amount_tv));
        typePassword("111111");
        waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        typePassword("654321");
        // A correct password shows the paid state, sets RESULT_OK for the caller, marks the order
        // paid and leaves member 1001's balance at 1144.50.
        waitFor(() -> activity.findViewById(R.id.confirm_order_paystate).getVisibility() == View.VISIBLE);
        assertEquals("支付成功", text(activity, R.id.confirm_order_pay_state_text));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("1", server.find("orders", "order_id", "20150000006").getString("pay_status"));
        assertEquals("1144.50", server.member("1001").getString("advance"));
    }

    @Test
    public void alipayAndWechatEndUnpaid() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity alipay = openPay("20150000005");
        waitFor(() -> viewWithText(alipay.findViewById(R.id.confirm_order_pay_items), "支付宝") != null);
        ((View) viewWithText(alipay.findViewById(R.id.confirm_order_pay_items), "支付宝").getParent().getParent()).performClick();
        click(alipay, R.id.confirm_order_submit);
        // Alipay ends in the failed state: a toast, the failed text on screen, and the order still
        // unpaid.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("支付失败", text(alipay, R.id.confirm_order_pay_state_text));
        assertEquals("0", server.find("orders", "order_id", "20150000005").getString("pay_status"));

        AgentActivity wechat = openPay("20150000004");
        waitFor(() -> viewWithText(wechat.findViewById(R.id.confirm_order_pay_items), "微信支付") != null);
        ((View) viewWithText(wechat.findViewById(R.id.confirm_order_pay_items), "微信支付").getParent().getParent()).performClick();
        click(wechat, R.id.confirm_order_submit);
        // WeChat leaves no state at all: the state panel stays hidden, the result code stays 0
        // (RESULT_CANCELED) and the order stays unpaid.
        settle();
        assertEquals(View.GONE, wechat.findViewById(R.id.confirm_order_paystate).getVisibility());
        assertEquals(0, shadowOf(wechat).getResultCode());
        assertEquals("0", server.find("orders", "order_id", "20150000004").getString("pay_status"));
    }

    @Test
    public void customerOrdersTabsTotalsAndSearchWithCopy() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_ORDER_RECORD);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.customer_order_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 3);
        // The first tab totals 70.00 over 3 orders. The second tab starts with order 20150000010
        // and totals 94.00.
        assertEquals("70.00元", text(activity, R.id.customer_order_summonney));
        click(activity, R.id.recommend_recommend_rel_no);
        waitFor(() -> rows(list).size() == 3 && "20150000010".equals(((JSONObject) rows(list).get(0)).optString("order_id")));
        assertEquals("未完成订单共计佣金：", text(activity, R.id.customer_order_stutas));
        assertEquals("94.00元", text(activity, R.id.customer_order_summonney));

        click(activity, R.id.order_customer_search);
        Intent searchIntent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgentActivity.FRAGMENT_ORDER_SEARCH, searchIntent.getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        AgentActivity search = open(searchIntent);
        ListView results = ((PullToRefreshListView) search.findViewById(R.id.listView1)).getRefreshableView();
        JSONObject paid = server.find("orders", "order_id", "20150000009");
        // Eleven copies of order 20150000009, with ids 20160000010 to 20160000020, make the search
        // results span two pages.
        for (int i = 10; i < 21; i++) {
            server.table("orders").put(new JSONObject(paid.toString()).put("order_id", "201600000" + i));
        }
        type(search, R.id.goods_class_search, "赵强");
        click(search, R.id.action_bar_titlebar_right);
        // ten a page: the next page comes as the list nears its end
        waitFor(() -> rows(results).size() == 12);
        // settle confirms that no further page follows the 12 rows.
        settle();
        assertEquals(12, rows(results).size());
        results.setSelection(results.getCount() - 1);
        idle();
        // Clicking a result asks to copy. OK puts 20150000009 on the clipboard and shows a toast.
        rowOf(results, "20150000009").performClick();
        dialogWith(R.id.alert_positive).findViewById(R.id.alert_positive).performClick();
        ClipboardManager clipboard = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("20150000009", clipboard.getText().toString());
        assertEquals("已将快递单号复制到粘贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void parcelTrackingShowsTheSteps() {
        signIn("13800000001", "123456");
        // The order id travels as the plain "orderId" extra, not as EXTRA_DATA. The screen shows
        // the carrier and the waybill above 3 tracking steps.
        AgentActivity activity = open(AgentActivity.newIntent(app(), AgentActivity.FRAGMENT_ORDER_QUERY).putExtra("orderId", "20150000016"));
        ListView steps = (ListView) activity.findViewById(android.R.id.list);
        waitFor(() -> rows(steps).size() == 3);
        assertEquals("快递公司：顺丰速运", text(activity, R.id.account_logistics_name));
        assertEquals("运单编号：SF1000000001", text(activity, R.id.account_logistics_id));
        assertEquals("已签收", text(rowOf(steps, "已签收"), R.id.tv_route_info));
    }

    @Test
    public void myOrdersTabsReceiveAndRefresh() throws Exception {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_MY_ORDER_LIST);
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.my_order_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 3);
        // a tab tapped while another tab's orders load shows its own orders only
        whileServerWaits(() -> click(activity, R.id.my_order_tab_refund), () -> click(activity, R.id.my_order_tab_pay));
        // Once the held refund load has finished, only the pay tab's single pending order is
        // shown.
        settle();
        assertEquals(1, rows(list).size());
        assertEquals("待付款", text(rowOf(list, "订单号：20150000015"), R.id.my_order_item_status));
        click(activity, R.id.my_order_tab_refund);
        waitFor(() -> rows(list).size() == 1 && "20150000017".equals(((JSONObject) rows(list).get(0)).optString("order_id")));
        click(activity, R.id.my_order_tab_received);
        waitFor(() -> rows(list).size() == 1 && "20150000016".equals(((JSONObject) rows(list).get(0)).optString("order_id")));

        View row = rowOf(list, "订单号：20150000016");
        // There is no view shortcut for a long press, so the list's listener is called directly
        // with the row's position. The dialog action then confirms receipt on the server.
        list.getOnItemLongClickListener().onItemLongClick(list, row, list.getPositionForView(row), 0);
        Dialog dialog = dialogWith(R.id.my_order_dialog_action);
        dialog.findViewById(R.id.my_order_dialog_action).performClick();
        waitFor(() -> "已确认收货".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.find("orders", "order_id", "20150000016").getBoolean("received"));

        click(activity, R.id.my_order_tab_all);
        waitFor(() -> rows(list).size() == 3);
        // The order is marked dead on the server directly, and the titlebar refresh then shows 2
        // of the 3 orders in the all tab.
        server.find("orders", "order_id", "20150000015").put("status", "dead");
        click(activity, R.id.action_bar_titlebar_right);
        dialogWith(R.id.my_order_dialog_action).findViewById(R.id.my_order_dialog_action).performClick();
        waitFor(() -> rows(list).size() == 2);
    }

    @Test
    public void cartListsRemovesAndConfirmsTheOrder() throws Exception {
        // An empty real name makes confirmation require the real-name check.
        server.member("1002").put("real_name", "");
        signIn("13800000002", "abcdef");
        AgentActivity cart = open(AgentActivity.FRAGMENT_CART);
        ListView list = ((PullToRefreshListView) cart.findViewById(R.id.cart_listview)).getRefreshableView();
        waitFor(() -> rows(list).size() == 2);
        // The total is 2 of goods 2026 plus 1 of goods 2027 at server prices. Removing the 2026
        // line through its popup leaves only the 2027 line.
        assertEquals("￥" + String.format("%.2f", 2 * price("2026") + price("2027")), text(cart, R.id.cart_total_fee));
        rowOf(list, "坚果礼盒").performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().performClick();
        waitFor(() -> rows(list).size() == 1);
        assertEquals("￥" + String.format("%.2f", price("2027")), text(cart, R.id.cart_total_fee));
        click(cart, R.id.cart_checkout);
        assertEquals(AgentActivity.FRAGMENT_CONFIRM_ORDER, shadowOf(cart).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));

        // Opened directly rather than through the checkout intent; the screen reads the cart from
        // the server.
        AgentActivity confirm = open(AgentActivity.FRAGMENT_CONFIRM_ORDER);
        String amount = "￥" + String.format("%.2f", price("2027"));
        waitFor(() -> amount.equals(text(confirm, R.id.confirm_order_amount)));
        settle();
        click(confirm, R.id.confirm_order_submit);
        waitFor(() -> dialogWith(R.id.alert_message) != null);
        // The submit has already emptied the server cart by the time the real-name dialog appears.
        assertEquals(0, server.table("cart").length());
        assertEquals("请先完成实名验证", text(dialogWith(R.id.alert_message).getWindow().getDecorView(), R.id.alert_message));
        // Entering a real name and ID card hides the real-name layout. Submitting again then asks
        // for the pay password.
        type(confirm, R.id.confirm_order_real_name, "李四");
        type(confirm, R.id.confirm_order_id_card, "11010519800101123X");
        click(confirm, R.id.confirm_order_real_name_btn);
        waitFor(() -> confirm.findViewById(R.id.confirm_order_real_name_layout).getVisibility() == View.GONE);
        click(confirm, R.id.confirm_order_submit);
        typePassword("654321");
        waitFor(() -> "支付成功".equals(text(confirm, R.id.confirm_order_state)));
        // The new order is the last row in the table. Member 1002's balance becomes 300 less the
        // 2027 price, formatted to two decimal places.
        JSONObject order = server.table("orders").getJSONObject(server.table("orders").length() - 1);
        assertEquals("1002", order.getString("member_id"));
        assertEquals("1", order.getString("pay_status"));
        assertEquals(String.format("%.2f", 300 - price("2027")), server.member("1002").getString("advance"));
    }

    @Test
    public void confirmOrderKeepsTheCartUntilPaidAndAlipayLeavesTheOrderUnpaid() throws Exception {
        server.member("1002").put("real_name", "王五");
        signIn("13800000002", "abcdef");
        int orders = server.table("orders").length();
        AgentActivity confirm = open(AgentActivity.FRAGMENT_CONFIRM_ORDER);
        String amount = "￥" + String.format("%.2f", 2 * price("2026") + price("2027"));
        waitFor(() -> amount.equals(text(confirm, R.id.confirm_order_amount)));
        // Backing out of confirmation creates no order and leaves both cart lines in place.
        confirm.onBackPressed();
        settle();
        assertEquals(2, server.table("cart").length());
        assertEquals(orders, server.table("orders").length());

        AgentActivity again = open(AgentActivity.FRAGMENT_CONFIRM_ORDER);
        waitFor(() -> viewWithText(again.findViewById(R.id.confirm_order_pay_items), "支付宝") != null);
        ((View) viewWithText(again.findViewById(R.id.confirm_order_pay_items), "支付宝").getParent().getParent()).performClick();
        click(again, R.id.confirm_order_submit);
        waitFor(() -> "支付失败".equals(text(again, R.id.confirm_order_state)));
        // The order from this attempt sits at the index of the old count. Alipay's failure leaves
        // it unpaid, and the cart is emptied anyway.
        JSONObject order = server.table("orders").getJSONObject(orders);
        assertEquals("0", order.getString("pay_status"));
        assertEquals(0, server.table("cart").length());
    }

    private double price(String goodsId) throws Exception {
        return server.find("products", "goods_id", goodsId).getDouble("price");
    }

    @Test
    public void addMemberMenuOpensItsWays() {
        signIn("13800000001", "123456");
        AgentActivity activity = open(AgentActivity.FRAGMENT_ADD_MEMBER);
        assertEquals("添加会员", text(activity, R.id.action_bar_titlebar_title));
        // The menu is the second child of the first child of the fragment's root. Clicking each
        // item starts its fragment code, in the same order as the codes array.
        ListView menu = (ListView) ((android.view.ViewGroup) ((android.view.ViewGroup) screen(activity).getView()).getChildAt(0)).getChildAt(1);
        int[] codes = {AgentActivity.FRAGMENT_SHARE, AgentActivity.FRAGMENT_VIP_LIST, AgentActivity.FRAGMENT_ADD_VIP};
        String[] items = {"收钱", "二维码邀请注册", "新增会员"};
        for (int i = 0; i < items.length; i++) {
            clickItem(menu, items[i]);
            assertEquals(codes[i], shadowOf(activity).getNextStartedActivity().getIntExtra(AgentActivity.EXTRA_FRAGMENT, -1));
        }
    }
}
