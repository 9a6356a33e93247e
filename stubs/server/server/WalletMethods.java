/*
 * Part of the stand-in for the shop's API server: the balance, bills, bank accounts and
 * withdrawals.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Map;

class WalletMethods {
    private final ShopServer server;
    private final MemberMethods members;

    WalletMethods(ShopServer server, MemberMethods members) {
        this.server = server;
        this.members = members;
    }

    void register() {
        server.register("mobileapi.member.advances", (form, member) -> advances(AccountMethods.signedIn(member)));
        server.register("mobileapi.member.get_payment_detail", (form, member) -> bills(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.get_banklists", (form, member) -> cards(AccountMethods.signedIn(member)));
        server.register("mobileapi.member.delete_bankcard", (form, member) -> deleteCard(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.add_bankcard", (form, member) -> addCard(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.bandlist", (form, member) -> Base64.getEncoder()
                .encodeToString(server.store.getString("banks").getBytes(StandardCharsets.UTF_8)));
        server.register("mobileapi.member.submit_withdrawal", (form, member) -> withdraw(form, AccountMethods.signedIn(member)));
    }

    private static double sum(JSONArray rows, String key) {
        double sum = 0;
        for (int i = 0; i < rows.length(); i++) {
            sum += rows.optJSONObject(i).optDouble(key, 0);
        }
        return sum;
    }

    private static String money(double value) {
        return String.format("%.2f", value);
    }

    /**
     * Commission not yet settled, withdrawals under way and done, and all commission.
     */
    private Object advances(JSONObject member) throws Exception {
        JSONArray pending = new JSONArray();
        JSONArray commission = new JSONArray();
        JSONArray logs = members.rows("advlogs", member);
        for (int i = 0; i < logs.length(); i++) {
            JSONObject log = logs.getJSONObject(i);
            if ("true".equals(log.optString("is_fx"))) {
                commission.put(log);
                if (!"true".equals(log.optString("is_finish"))) {
                    pending.put(log);
                }
            }
        }
        JSONArray doing = new JSONArray();
        JSONArray done = new JSONArray();
        JSONArray withdrawals = members.rows("withdrawals", member);
        for (int i = 0; i < withdrawals.length(); i++) {
            JSONObject withdrawal = withdrawals.getJSONObject(i);
            ("done".equals(withdrawal.optString("status")) ? done : doing).put(withdrawal);
        }
        return new JSONObject().put("nofinish", money(sum(pending, "import_money")))
                .put("txing", money(sum(doing, "money"))).put("tixian", money(sum(done, "money")))
                .put("sum", money(sum(commission, "import_money")));
    }

    /**
     * The member's bills of the kind: "" all, in, out, fin (settled commission), act (commission
     * to confirm), tx (withdrawals), cz (recharges).
     */
    private Object bills(Map<String, String> form, JSONObject member) throws Exception {
        String kind = form.getOrDefault("pay_status", "");
        JSONArray list = new JSONArray();
        JSONArray logs = members.rows("advlogs", member);
        for (int i = 0; i < logs.length(); i++) {
            JSONObject log = logs.getJSONObject(i);
            boolean fx = "true".equals(log.optString("is_fx"));
            boolean finished = "true".equals(log.optString("is_finish"));
            boolean take;
            switch (kind) {
                case "in": take = log.optDouble("import_money", 0) > 0; break;
                case "out": take = log.optDouble("explode_money", 0) > 0; break;
                case "fin": take = fx && finished; break;
                case "act": take = fx && !finished; break;
                case "tx": case "cz": take = kind.equals(log.optString("kind")); break;
                default: take = true;
            }
            if (take) {
                JSONObject row = new JSONObject(log.toString());
                row.put("image", server.url(log.optString("image")));
                list.put(row);
            }
        }
        return new JSONObject().put("advlogs", list);
    }

    private Object cards(JSONObject member) throws Exception {
        JSONArray cards = members.rows("bankcards", member);
        JSONArray list = new JSONArray();
        for (int i = 0; i < cards.length(); i++) {
            JSONObject card = new JSONObject(cards.getJSONObject(i).toString());
            card.put("bank_img", server.url(card.optString("bank_img")));
            list.put(card);
        }
        return list;
    }

    private JSONObject card(String id, JSONObject member) throws Exception {
        JSONObject card = server.find("bankcards", "member_bank_id", id);
        if (card == null || !card.optString("member_id").equals(member.getString("member_id"))) {
            throw new ShopServer.Failure("账户不存在");
        }
        return card;
    }

    private Object deleteCard(Map<String, String> form, JSONObject member) throws Exception {
        JSONObject card = card(form.get("member_bank_id"), member);
        JSONArray cards = server.table("bankcards");
        for (int i = 0; i < cards.length(); i++) {
            if (cards.getJSONObject(i) == card) {
                cards.remove(i);
                break;
            }
        }
        return "删除成功";
    }

    /**
     * A bank card (with the SMS code sent to the member's phone) or an Alipay account.
     */
    private Object addCard(Map<String, String> form, JSONObject member) throws Exception {
        String type = form.getOrDefault("bank_type", "1");
        if ("1".equals(type) && !server.checkCode(member.optString("mobile"), form.get("vcode"))) {
            throw new ShopServer.Failure("验证码错误");
        }
        if (form.getOrDefault("bank_num", "").isEmpty() || form.getOrDefault("real_name", "").isEmpty()) {
            throw new ShopServer.Failure("请填写完整的账户信息");
        }
        JSONArray cards = server.table("bankcards");
        int next = 1;
        for (int i = 0; i < cards.length(); i++) {
            next = Math.max(next, cards.getJSONObject(i).getInt("member_bank_id") + 1);
        }
        cards.put(new JSONObject().put("member_bank_id", String.valueOf(next)).put("member_id", member.getString("member_id"))
                .put("bank_name", form.getOrDefault("bank_name", "")).put("bank_num", form.get("bank_num"))
                .put("bank_type", type).put("real_name", form.get("real_name")).put("bank_img", ""));
        return String.valueOf(next);
    }

    /**
     * Takes the money from the balance to the account; the reply is the withdrawal's number.
     */
    private Object withdraw(Map<String, String> form, JSONObject member) throws Exception {
        card(form.get("member_bank_id"), member);
        double money;
        try {
            money = Double.parseDouble(form.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            throw new ShopServer.Failure("提现金额必须大于0");
        }
        double balance = member.optDouble("advance", 0);
        if (money <= 0 || money > balance) {
            throw new ShopServer.Failure(money <= 0 ? "提现金额必须大于0" : "余额不足");
        }
        member.put("advance", money(balance - money));
        String id = "W" + (server.table("withdrawals").length() + 1);
        server.table("withdrawals").put(new JSONObject().put("withdrawal_id", id).put("member_id", member.getString("member_id"))
                .put("money", money(money)).put("status", "doing"));
        server.table("advlogs").put(new JSONObject().put("log_id", id).put("member_id", member.getString("member_id"))
                .put("import_money", "0").put("explode_money", money(money)).put("is_fx", "false").put("is_finish", "true")
                .put("kind", "tx").put("message", "提现").put("mtime", String.valueOf(System.currentTimeMillis())));
        return id;
    }
}
