/*
 * Part of the stand-in for the shop's API server: the member's customers (the members it
 * invited), their levels and upgrades, new customer accounts and the invite QR code.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class CustomerMethods {
    private final ShopServer server;

    CustomerMethods(ShopServer server) {
        this.server = server;
    }

    void register() {
        server.register("mobileapi.member.my_members_lv", (form, member) -> levels(AccountMethods.signedIn(member)));
        server.register("mobileapi.member.all_members", (form, member) -> customers(form, AccountMethods.signedIn(member), false));
        server.register("mobileapi.member.get_members", (form, member) -> customers(form, AccountMethods.signedIn(member), true));
        server.register("mobileapi.member.get_member_custom", (form, member) -> customers(form, AccountMethods.signedIn(member), true));
        server.register("mobileapi.member.father", (form, member) -> father(AccountMethods.signedIn(member)));
        server.register("mobileapi.member.receiver", (form, member) -> receivers(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.c_fxmen", (form, member) -> upgrade(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.passport.member_create", (form, member) -> create(form));
        server.register("mobileapi.QRcode.QRcode", (form, member) -> server.url("/images/qrcode_"
                + form.getOrDefault("type", "") + "_" + AccountMethods.signedIn(member).getString("member_id") + ".png"));
    }

    private String levelName(String levelId) {
        JSONObject level = server.find("member_lvs", "member_lv_id", levelId);
        return level == null ? "" : level.optString("name");
    }

    /**
     * Each level of member, then the member's parent; a level filters the customers by the form
     * field named in its "lv".
     */
    private Object levels(JSONObject member) throws Exception {
        JSONArray levels = new JSONArray();
        JSONArray all = server.table("member_lvs");
        for (int i = 0; i < all.length(); i++) {
            levels.put(new JSONObject(all.getJSONObject(i).toString()).put("lv", "member_lv_id"));
        }
        return levels.put(new JSONObject().put("name", "我的上线"));
    }

    private JSONObject row(JSONObject customer) throws Exception {
        JSONObject parent = server.member(customer.optString("parent_id"));
        int invited = 0;
        JSONArray members = server.table("members");
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optString("parent_id").equals(customer.getString("member_id"))) {
                invited++;
            }
        }
        return new JSONObject().put("member_id", customer.getString("member_id")).put("fx_mem_id", customer.getString("member_id"))
                .put("cs_mem_id", customer.getString("member_id")).put("name", customer.optString("name"))
                .put("mobile", customer.optString("mobile")).put("avatar", server.url(customer.optString("avatar")))
                .put("lv", levelName(customer.optString("member_lv_id"))).put("member_lv_id", customer.optString("member_lv_id"))
                .put("order_num", customer.optString("order_num", "0")).put("sale_total", customer.optString("sale_total", "0.00"))
                .put("sxname", parent == null ? "" : parent.optString("name")).put("total", String.valueOf(invited));
    }

    /**
     * The customers the member invited, newest first: of one level (member_lv_id), whose name or
     * phone holds "val", and with cs=1 those that can still be upgraded; 10 a page when n_page is
     * given.
     */
    private Object customers(Map<String, String> form, JSONObject member, boolean search) throws Exception {
        String value = form.getOrDefault("val", "");
        JSONArray rows = new JSONArray();
        JSONArray members = server.table("members");
        for (int i = members.length() - 1; i >= 0; i--) {
            JSONObject customer = members.getJSONObject(i);
            boolean mine = customer.optString("parent_id").equals(member.getString("member_id"));
            boolean ofLevel = search || customer.optString("member_lv_id").equals(form.getOrDefault("member_lv_id", ""));
            boolean found = customer.optString("name").contains(value) || customer.optString("mobile").contains(value);
            boolean upgradable = !"1".equals(form.get("cs")) || customer.optInt("member_lv_id") < 3;
            if (mine && ofLevel && found && upgradable) {
                rows.put(row(customer));
            }
        }
        return new ShopServer.Paged(form.containsKey("n_page") ? MemberMethods.page(rows, form, 10) : rows, rows.length());
    }

    private Object father(JSONObject member) throws Exception {
        JSONObject parent = server.member(member.optString("parent_id"));
        if (parent == null) {
            throw new ShopServer.Failure("没有上线");
        }
        return row(parent);
    }

    private JSONObject customer(String memberId, JSONObject member) throws Exception {
        JSONObject customer = server.member(memberId);
        if (customer == null || !customer.optString("parent_id").equals(member.getString("member_id"))) {
            throw new ShopServer.Failure("会员不存在");
        }
        return customer;
    }

    /**
     * The customer's receiving addresses, the region as "mainland:省/市/区".
     */
    private Object receivers(Map<String, String> form, JSONObject member) throws Exception {
        String memberId = customer(form.get("member_id"), member).getString("member_id");
        JSONArray list = new JSONArray();
        JSONArray addresses = server.table("addresses");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            if (address.optString("member_id").equals(memberId)) {
                list.put(new JSONObject().put("name", address.optString("name")).put("txt_area", "")
                        .put("area", "mainland:" + address.optString("area").replace(' ', '/')).put("addr", address.optString("addr")));
            }
        }
        return list;
    }

    private Object upgrade(Map<String, String> form, JSONObject member) throws Exception {
        JSONObject customer = customer(form.get("member_id"), member);
        int level = customer.optInt("member_lv_id");
        if (level >= 3) {
            throw new ShopServer.Failure("已是最高等级");
        }
        customer.put("member_lv_id", String.valueOf(level + 1));
        return "升级成功";
    }

    /**
     * A new customer account of the member (member_id), with the SMS code sent to its phone.
     */
    private Object create(Map<String, String> form) throws Exception {
        String phone = form.getOrDefault("uname", "");
        if (server.find("members", "uname", phone) != null) {
            throw new ShopServer.Failure("该手机号已注册");
        }
        if (!server.checkCode(phone, form.get("vcode"))) {
            throw new ShopServer.Failure("验证码错误");
        }
        if (server.member(form.get("member_id")) == null) {
            throw new ShopServer.Failure("推荐人不存在");
        }
        JSONArray members = server.table("members");
        String id = String.valueOf(3001 + members.length());
        members.put(new JSONObject().put("member_id", id).put("uname", phone).put("password", form.getOrDefault("password", ""))
                .put("pay_password", "").put("name", form.getOrDefault("name", "")).put("mobile", phone)
                .put("parent_id", form.get("member_id")).put("member_lv_id", "1").put("avatar", "/images/avatar_" + id + ".png")
                .put("order_num", "0").put("sale_total", "0.00").put("regtime", String.valueOf(System.currentTimeMillis() / 1000)));
        return new JSONObject().put("member_id", id).put("is_frontend", "true");
    }
}
