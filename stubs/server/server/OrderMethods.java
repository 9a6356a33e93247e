/*
 * Part of the stand-in for the shop's API server: the shop's orders and the member's own,
 * orders made from the cart, payment, receipt and parcel tracking.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

class OrderMethods {
    private final ShopServer server;
    private final MemberMethods members;

    OrderMethods(ShopServer server, MemberMethods members) {
        this.server = server;
        this.members = members;
    }

    void register() {
        server.register("mobileapi.order.orderlist", (form, member) -> orderList(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.find", (form, member) -> find(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.cancel", (form, member) -> cancel(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.order.select_payment", (form, member) -> server.table("payments"));
        server.register("mobileapi.paycenter.dopayment", (form, member) -> pay(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.order.create", (form, member) -> create(AccountMethods.signedIn(member)));
        server.register("mobileapi.order.receive", (form, member) -> receive(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.express.order_exp", (form, member) -> express(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.real_name", (form, member) -> realName(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.search", (form, member) -> commissionOrders(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.get_corder", (form, member) -> customerOrders(form, AccountMethods.signedIn(member), true));
        server.register("mobileapi.member.get_ncorder", (form, member) -> customerOrders(form, AccountMethods.signedIn(member), false));
    }

    private List<JSONObject> orders(Predicate<JSONObject> which) {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        JSONArray orders = server.table("orders");
        for (int i = orders.length() - 1; i >= 0; i--) {
            if (which.test(orders.optJSONObject(i))) {
                rows.add(orders.optJSONObject(i));
            }
        }
        return rows;
    }

    private static boolean ofShop(JSONObject order, JSONObject member) {
        return order.optString("shop_id").equals(member.optString("shop_id"));
    }

    /**
     * The shop's orders of a tab: 1 to pay, 2 finished, 3 paid and not finished, 4 refunds.
     */
    private static boolean ofTab(JSONObject order, String type) {
        boolean active = "active".equals(order.optString("status"));
        switch (type) {
            case "1": return active && "0".equals(order.optString("pay_status"));
            case "2": return "finish".equals(order.optString("status"));
            case "3": return active && "1".equals(order.optString("pay_status"));
            case "4": return "5".equals(order.optString("pay_status"));
            default: return !"dead".equals(order.optString("status"));
        }
    }

    private static String statusText(JSONObject order) {
        if ("dead".equals(order.optString("status"))) {
            return "已取消";
        } else if ("5".equals(order.optString("pay_status"))) {
            return "退款中";
        } else if ("0".equals(order.optString("pay_status"))) {
            return "待付款";
        } else if ("0".equals(order.optString("ship_status"))) {
            return "待发货";
        }
        return order.optBoolean("received") ? "已收货" : "已发货";
    }

    /**
     * An order as the lists show it: the buyer and the commission beside the order with its
     * goods, and the order's own fields at the top as well.
     */
    private JSONObject row(JSONObject order) throws Exception {
        JSONArray goods = new JSONArray();
        JSONArray items = order.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            JSONObject product = server.find("products", "goods_id", item.getString("goods_id"));
            goods.put(new JSONObject().put("product", new JSONObject().put("goods_id", product.getString("goods_id"))
                    .put("product_id", product.getString("product_id")).put("name", product.getString("name"))
                    .put("price", product.getString("price")).put("quantity", item.getInt("quantity"))
                    .put("thumbnail_pic_src", server.url(product.getString("image")))));
        }
        JSONObject detail = new JSONObject(order.toString());
        detail.remove("items");
        detail.remove("express");
        detail.put("goods_items", goods).put("status_text", statusText(order));
        return new JSONObject(detail.toString()).put("order", detail);
    }

    private JSONArray rows(List<JSONObject> orders) throws Exception {
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders) {
            rows.put(row(order));
        }
        return rows;
    }

    /**
     * With "type", the shop's orders of that tab; otherwise the member's own orders: all, those
     * whose status_field is status_value, or the refunds.
     */
    private Object orderList(Map<String, String> form, JSONObject member) throws Exception {
        List<JSONObject> list;
        if (form.containsKey("type")) {
            list = orders(order -> ofShop(order, member) && ofTab(order, form.get("type")));
        } else {
            String field = form.get("status_field");
            list = orders(order -> order.optString("member_id").equals(member.optString("member_id"))
                    && !"dead".equals(order.optString("status"))
                    && ("1".equals(form.get("refund")) ? "5".equals(order.optString("pay_status"))
                    : field == null || (order.optString(field).equals(form.get("status_value")) && !"5".equals(order.optString("pay_status")))));
        }
        return MemberMethods.page(rows(list), form, 10);
    }

    /**
     * The shop's orders of the tab whose number, buyer or phone holds the value.
     */
    private Object find(Map<String, String> form, JSONObject member) throws Exception {
        String value = form.getOrDefault("value", "");
        return rows(orders(order -> ofShop(order, member) && ofTab(order, form.getOrDefault("type", ""))
                && (order.optString("order_id").contains(value) || order.optString("vip_name").contains(value)
                || order.optString("mobile").contains(value))));
    }

    private JSONObject order(String orderId, JSONObject member) throws Exception {
        JSONObject order = server.find("orders", "order_id", orderId);
        if (order == null || !(ofShop(order, member) || order.optString("member_id").equals(member.optString("member_id")))) {
            throw new ShopServer.Failure("订单不存在");
        }
        return order;
    }

    private Object cancel(Map<String, String> form, JSONObject member) throws Exception {
        JSONObject order = order(form.get("order_id"), member);
        if (!ofTab(order, "1")) {
            throw new ShopServer.Failure("订单已付款，不能取消");
        }
        order.put("status", "dead");
        return "订单取消成功";
    }

    /**
     * Pays the order: from the balance at once; through Alipay or WeChat the reply is what their
     * clients need, and the order stays unpaid until they report back.
     */
    private Object pay(Map<String, String> form, JSONObject member) throws Exception {
        JSONObject order = order(form.get("payment_order_id"), member);
        if (!"0".equals(order.optString("pay_status")) || !"active".equals(order.optString("status"))) {
            throw new ShopServer.Failure(new JSONObject().put("msg", "订单不需要支付"));
        }
        String app = form.getOrDefault("payment_pay_app_id", "");
        String money = order.getString("cur_amount");
        JSONObject reply = new JSONObject().put("pay_app_id", app).put("order_id", order.getString("order_id"));
        switch (app) {
            case "deposit":
                double balance = member.optDouble("advance", 0);
                if (balance < Double.parseDouble(money)) {
                    throw new ShopServer.Failure(new JSONObject().put("pay_app_id", app).put("msg", "预存款余额不足"));
                }
                member.put("advance", String.format("%.2f", balance - Double.parseDouble(money)));
                order.put("pay_status", "1");
                return reply.put("msg", "支付成功");
            case "malipay":
                // A real Alipay mobile order string also carries the partner, seller, subject,
                // notify URL and a signature; this one holds only the trade number and the fee, so
                // the Alipay client cannot pay with it.
                return reply.put("order_info", "out_trade_no=\"" + order.getString("order_id") + "\"&total_fee=\"" + money + "\"");
            case "wxpayjsapi":
                // Unlike a real WeChat Pay app payment, whose prepayid comes from WeChat Pay's
                // unified order call and whose sign is computed over these fields, this reply
                // fixes appid and partnerid, makes the prepayid from the order id and leaves the
                // sign empty, so the WeChat client cannot pay with it.
                return reply.put("appid", "wx-stand-in").put("partnerid", "stand-in").put("prepayid", "prepay-" + order.getString("order_id"))
                        .put("package", "Sign=WXPay").put("noncestr", order.getString("order_id"))
                        .put("timestamp", String.valueOf(System.currentTimeMillis() / 1000)).put("sign", "");
            default:
                throw new ShopServer.Failure(new JSONObject().put("msg", "不支持的支付方式"));
        }
    }

    /**
     * Makes an order of the member's cart and empties the cart. Bonded goods need the buyer's
     * real name.
     */
    private Object create(JSONObject member) throws Exception {
        JSONArray cart = members.rows("cart", member);
        if (cart.length() == 0) {
            throw new ShopServer.Failure("购物车是空的");
        }
        JSONArray items = new JSONArray();
        double total = 0;
        double commission = 0;
        boolean bonded = false;
        for (int i = 0; i < cart.length(); i++) {
            JSONObject product = server.find("products", "product_id", cart.getJSONObject(i).getString("product_id"));
            int quantity = cart.getJSONObject(i).getInt("quantity");
            items.put(new JSONObject().put("goods_id", product.getString("goods_id")).put("quantity", quantity));
            total += product.getDouble("price") * quantity;
            commission += product.getDouble("fx_1_price") * quantity;
            bonded |= product.optBoolean("bonded");
        }
        JSONArray orders = server.table("orders");
        String id = String.valueOf(20150000001L + orders.length());
        String amount = String.format("%.2f", total);
        orders.put(new JSONObject().put("order_id", id).put("shop_id", "0").put("member_id", member.getString("member_id"))
                .put("vip_name", member.optString("name")).put("mobile", member.optString("mobile")).put("memo", "")
                .put("status", "active").put("pay_status", "0").put("ship_status", "0").put("received", false)
                .put("total_amount", amount).put("cur_amount", amount).put("import_money", String.format("%.2f", commission))
                .put("createtime", String.valueOf(System.currentTimeMillis() / 1000)).put("items", items));
        JSONArray all = server.table("cart");
        for (int i = all.length() - 1; i >= 0; i--) {
            if (all.getJSONObject(i).getString("member_id").equals(member.getString("member_id"))) {
                all.remove(i);
            }
        }
        return new JSONObject().put("order_id", id).put("total_amount", amount).put("cur_amount", amount)
                .put("need_real_name", bonded && member.optString("real_name").isEmpty());
    }

    private Object receive(Map<String, String> form, JSONObject member) throws Exception {
        JSONObject order = order(form.get("order_id"), member);
        if (!"1".equals(order.optString("ship_status")) || order.optBoolean("received")) {
            throw new ShopServer.Failure("订单还没有发货");
        }
        order.put("received", true).put("status", "finish");
        return "确认收货成功";
    }

    private Object express(Map<String, String> form, JSONObject member) throws Exception {
        JSONObject express = order(form.get("order_id"), member).optJSONObject("express");
        if (express == null) {
            throw new ShopServer.Failure("暂无物流信息");
        }
        return new JSONObject().put("exp", new JSONObject().put("company", express.getString("company"))
                .put("number", express.getString("number"))).put("msg", express.getJSONArray("msg"));
    }

    private Object realName(Map<String, String> form, JSONObject member) throws Exception {
        String name = form.getOrDefault("name", "").trim();
        if (name.isEmpty() || !form.getOrDefault("id_card", "").matches("\\d{17}[\\dXx]")) {
            throw new ShopServer.Failure("请填写真实姓名和18位身份证号码");
        }
        member.put("real_name", name).put("id_card", form.get("id_card"));
        return "认证成功";
    }

    /**
     * A commission order of the shop as its customer-order lists show it.
     */
    private static JSONObject commissionRow(JSONObject order) throws Exception {
        return new JSONObject().put("login_name", order.optString("vip_name")).put("order_id", order.getString("order_id"))
                .put("money", order.getString("import_money"));
    }

    private List<JSONObject> paidOrders(JSONObject member, boolean finished) {
        return orders(order -> ofShop(order, member) && "1".equals(order.optString("pay_status"))
                && "finish".equals(order.optString("status")) == finished);
    }

    /**
     * The shop's paid orders, finished ("comtype" 1) or not, whose buyer or number holds the
     * value; 10 a page.
     */
    private Object commissionOrders(Map<String, String> form, JSONObject member) throws Exception {
        String value = form.getOrDefault("value", "");
        JSONArray rows = new JSONArray();
        for (JSONObject order : paidOrders(member, "1".equals(form.get("comtype")))) {
            if (order.optString("vip_name").contains(value) || order.optString("order_id").contains(value)) {
                rows.put(commissionRow(order));
            }
        }
        return new ShopServer.Paged(MemberMethods.page(rows, form, 10), rows.length());
    }

    /**
     * The shop's paid orders, finished or not, 10 a page; each row has the sum of the
     * commission of them all.
     */
    private Object customerOrders(Map<String, String> form, JSONObject member, boolean finished) throws Exception {
        List<JSONObject> orders = paidOrders(member, finished);
        double sum = 0;
        for (JSONObject order : orders) {
            sum += order.getDouble("import_money");
        }
        JSONArray rows = new JSONArray();
        for (JSONObject order : orders) {
            rows.put(commissionRow(order).put("summoney", String.format("%.2f", sum)));
        }
        return new ShopServer.Paged(MemberMethods.page(rows, form, 10), rows.length());
    }
}
