/*
 * Part of the stand-in for the shop's API server: the member's addresses and coupons.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

class MemberMethods {
    private final ShopServer server;

    MemberMethods(ShopServer server) {
        this.server = server;
    }

    void register() {
        server.register("mobileapi.member.addr_list", (form, member) -> rows("addresses", AccountMethods.signedIn(member)));
        server.register("mobileapi.member.set_default_addr", (form, member) -> setDefault(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.history_coupons", (form, member) -> page(rows("coupons", AccountMethods.signedIn(member)), form, 10));
    }

    /**
     * The rows of the table that are the member's.
     */
    JSONArray rows(String table, JSONObject member) throws Exception {
        JSONArray mine = new JSONArray();
        JSONArray rows = server.table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (rows.getJSONObject(i).optString("member_id").equals(member.getString("member_id"))) {
                mine.put(rows.getJSONObject(i));
            }
        }
        return mine;
    }

    /**
     * One page of the rows: page_no from 1, n_page or page_size rows a page (or the default).
     */
    static JSONArray page(JSONArray rows, Map<String, String> form, int size) throws Exception {
        int pageNo = Math.max(1, Integer.parseInt(form.getOrDefault("page_no", form.getOrDefault("n_page", "1"))));
        size = Integer.parseInt(form.getOrDefault("page_size", String.valueOf(size)));
        JSONArray page = new JSONArray();
        for (int i = (pageNo - 1) * size; i < Math.min(rows.length(), pageNo * size); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    private Object setDefault(Map<String, String> form, JSONObject member) throws Exception {
        JSONArray mine = rows("addresses", member);
        boolean found = false;
        for (int i = 0; i < mine.length(); i++) {
            boolean chosen = mine.getJSONObject(i).getString("addr_id").equals(form.get("addr_id"));
            mine.getJSONObject(i).put("def_addr", chosen);
            found |= chosen;
        }
        if (!found) {
            throw new ShopServer.Failure("地址不存在");
        }
        return "设置成功";
    }
}
