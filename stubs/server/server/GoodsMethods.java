/*
 * Part of the stand-in for the shop's API server: the supplier's catalogue, the goods of each
 * shop with their shelf state and class, the shop's classes and the cart.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class GoodsMethods {
    private final ShopServer server;
    private final MemberMethods members;

    GoodsMethods(ShopServer server, MemberMethods members) {
        this.server = server;
        this.members = members;
    }

    void register() {
        server.register("mobileapi.goods.get_cat", (form, member) -> new JSONObject().put("datas", categories(form)));
        server.register("mobileapi.goods.get_all_list", (form, member) -> catalogue(form, AccountMethods.signedIn(member)));
        server.register("microshop.special.screen", (form, member) -> shopGoods(form, AccountMethods.signedIn(member), true));
        server.register("microshop.special.get_all", (form, member) -> shopGoods(form, AccountMethods.signedIn(member), false));
        server.register("microshop.special.edit_products", (form, member) -> editProducts(form, AccountMethods.signedIn(member)));
        server.register("microshop.special.get_goods_sp", (form, member) -> goodsClasses(AccountMethods.signedIn(member)));
        server.register("microshop.special.index", (form, member) -> classes(form, AccountMethods.signedIn(member)));
        server.register("microshop.special.add", (form, member) -> addClass(form, AccountMethods.signedIn(member)));
        server.register("microshop.special.del", (form, member) -> deleteClass(form, AccountMethods.signedIn(member)));
        server.register("microshop.special.edit", (form, member) -> renameClass(form, AccountMethods.signedIn(member)));
        server.register("microshop.special.set_special_order", (form, member) -> orderClasses(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.cart.get_list", (form, member) -> cart(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.cart.add", (form, member) -> addToCart(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.cart.remove", (form, member) -> removeFromCart(form, AccountMethods.signedIn(member)));
    }

    private static List<JSONObject> list(JSONArray rows) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < rows.length(); i++) {
            list.add(rows.optJSONObject(i));
        }
        return list;
    }

    private static JSONArray array(List<JSONObject> rows) {
        return new JSONArray(rows);
    }

    /**
     * Sorts by a number of the row (what "key" gives of it), most first when descending.
     */
    private static void sort(List<JSONObject> rows, java.util.function.Function<JSONObject, Double> key, boolean descending) {
        Comparator<JSONObject> order = Comparator.comparing(key);
        rows.sort(descending ? order.reversed() : order);
    }

    private Object categories(Map<String, String> form) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject category : list(server.table("categories"))) {
            list.put(new JSONObject(category.toString()).put("picture", server.url(category.optString("picture"))));
        }
        return MemberMethods.page(list, form, 20);
    }

    private JSONObject shopGood(JSONObject member, String goodsId) {
        for (JSONObject row : list(server.table("shop_goods"))) {
            if (row.optString("shop_id").equals(member.optString("shop_id")) && row.optString("goods_id").equals(goodsId)) {
                return row;
            }
        }
        return null;
    }

    /**
     * The supplier's goods of a category (and of its child categories), in the order asked for
     * ("buy_count desc"); marketable tells whether the member's shop sells the goods.
     */
    private Object catalogue(Map<String, String> form, JSONObject member) throws Exception {
        String catId = form.getOrDefault("cat_id", "");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject product : list(server.table("products"))) {
            JSONObject category = server.find("categories", "cat_id", product.optString("cat_id"));
            if (catId.isEmpty() || catId.equals(product.optString("cat_id")) || (category != null && catId.equals(category.optString("pid")))) {
                JSONObject sold = shopGood(member, product.optString("goods_id"));
                rows.add(new JSONObject().put("iid", product.getString("goods_id")).put("product_id", product.getString("product_id"))
                        .put("title", product.getString("name")).put("price", product.getString("price"))
                        .put("mktprice", product.getString("mktprice")).put("fx_1_price", product.getString("fx_1_price"))
                        .put("buy_count", product.getString("buy_count")).put("goods_favorite_count", product.getString("fav_num"))
                        .put("fav", product.getString("fav_num")).put("uptime", product.getString("uptime"))
                        .put("default_img_url", server.url(product.getString("image")))
                        .put("ipad_image_url", server.url(product.getString("image")))
                        .put("marketable", sold != null && sold.optBoolean("marketable")));
            }
        }
        String[] orderBy = form.getOrDefault("orderby", "uptime desc").trim().split("\\s+");
        sort(rows, row -> row.optDouble(orderBy[0], 0), orderBy.length < 2 || orderBy[1].equalsIgnoreCase("desc"));
        return new JSONObject().put("total_results", rows.size())
                .put("items", new JSONObject().put("item", MemberMethods.page(array(rows), form, 10)));
    }

    /**
     * A goods of the shop as the shop's lists show it: shelf state, class and the goods' detail.
     */
    private JSONObject shopRow(JSONObject sold) throws Exception {
        JSONObject product = server.find("products", "goods_id", sold.getString("goods_id"));
        JSONObject special = server.find("specials", "special_id", sold.optString("special_id"));
        return new JSONObject().put("goods_id", product.getString("goods_id")).put("product_id", product.getString("product_id"))
                .put("marketable", sold.optBoolean("marketable")).put("uptime", sold.optString("uptime"))
                .put("special_id", sold.optString("special_id")).put("special_name", special == null ? "" : special.optString("special_name"))
                .put("sku", new JSONArray().put(new JSONObject().put("sku_id", product.getString("product_id"))))
                .put("detail", new JSONObject().put("goods_id", product.getString("goods_id")).put("name", product.getString("name"))
                        .put("images", new JSONObject().put("big_url", server.url(product.getString("image"))))
                        .put("fav_num", product.getString("fav_num")).put("fx_1_price", product.getString("fx_1_price"))
                        .put("store", product.getString("store")).put("buy_count", product.getString("buy_count"))
                        .put("price", product.getString("price")).put("mktprice", product.getString("mktprice")));
    }

    /**
     * The shop's goods, on the shelf or off it as "marketable" asks (all when it is left out),
     * sorted by "type" (time, buy, fav, fx) for the screen, newest first otherwise; 10 a page.
     */
    private Object shopGoods(Map<String, String> form, JSONObject member, boolean sorted) throws Exception {
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject sold : list(server.table("shop_goods"))) {
            if (sold.optString("shop_id").equals(member.optString("shop_id"))
                    && (!form.containsKey("marketable") || form.get("marketable").equals(String.valueOf(sold.optBoolean("marketable"))))) {
                rows.add(shopRow(sold));
            }
        }
        String type = sorted ? form.getOrDefault("type", "time") : "time";
        String key = type.equals("buy") ? "buy_count" : type.equals("fav") ? "fav_num" : type.equals("fx") ? "fx_1_price" : "";
        sort(rows, row -> key.isEmpty() ? row.optDouble("uptime") : row.optJSONObject("detail").optDouble(key),
                !"asc".equalsIgnoreCase(form.getOrDefault("sort", "desc")));
        return MemberMethods.page(array(rows), form, 10);
    }

    /**
     * marketable "true" or "false" puts goods on the shelf or takes them off (goods not yet in
     * the shop are stocked into it), "del" takes them out of the shop; without it, special_id
     * puts the goods in that class, and no special_id takes them out of their class.
     */
    private Object editProducts(Map<String, String> form, JSONObject member) throws Exception {
        String action = form.get("marketable");
        String specialId = form.getOrDefault("special_id", "");
        if (action == null && !specialId.isEmpty()) {
            ownClass(specialId, member);
        }
        for (String goodsId : form.getOrDefault("goods_id", "").split(",")) {
            JSONObject sold = shopGood(member, goodsId);
            if (server.find("products", "goods_id", goodsId) == null || (sold == null && !"true".equals(action))) {
                throw new ShopServer.Failure("商品不存在");
            }
            if ("del".equals(action)) {
                JSONArray goods = server.table("shop_goods");
                for (int i = 0; i < goods.length(); i++) {
                    if (goods.get(i) == sold) {
                        goods.remove(i);
                    }
                }
            } else if (action != null) {
                if (sold == null) {
                    sold = new JSONObject().put("shop_id", member.optString("shop_id")).put("goods_id", goodsId).put("special_id", "")
                            .put("uptime", String.valueOf(System.currentTimeMillis() / 1000));
                    server.table("shop_goods").put(sold);
                }
                sold.put("marketable", Boolean.parseBoolean(action));
            } else {
                sold.put("special_id", specialId);
            }
        }
        return "修改成功";
    }

    /**
     * Every goods of the shop with the class it is in (a list of none or one).
     */
    private Object goodsClasses(JSONObject member) throws Exception {
        JSONArray list = new JSONArray();
        for (JSONObject sold : list(server.table("shop_goods"))) {
            if (sold.optString("shop_id").equals(member.optString("shop_id"))) {
                JSONObject row = shopRow(sold);
                JSONArray classes = new JSONArray();
                if (!row.getString("special_id").isEmpty()) {
                    classes.put(new JSONObject().put("special_id", row.getString("special_id")).put("special_name", row.getString("special_name")));
                }
                JSONObject detail = row.getJSONObject("detail");
                list.put(new JSONObject().put("goods_id", row.getString("goods_id")).put("special_id", classes)
                        .put("goods", new JSONObject().put("img", detail.getJSONObject("images").getString("big_url")).put("name", detail.getString("name")))
                        .put("ipad_image_url", detail.getJSONObject("images").getString("big_url")).put("marketable", row.getBoolean("marketable")));
            }
        }
        return list;
    }

    private JSONObject ownClass(String specialId, JSONObject member) throws Exception {
        JSONObject special = server.find("specials", "special_id", specialId);
        if (special == null || !special.optString("shop_id").equals(member.optString("shop_id"))) {
            throw new ShopServer.Failure("分类不存在");
        }
        return special;
    }

    private JSONObject classRow(JSONObject special) throws Exception {
        int count = 0;
        for (JSONObject sold : list(server.table("shop_goods"))) {
            if (sold.optString("special_id").equals(special.getString("special_id"))) {
                count++;
            }
        }
        return new JSONObject(special.toString()).put("products_count", String.valueOf(count));
    }

    /**
     * The shop's classes by their order, with the number of goods in each.
     */
    private Object classes(Map<String, String> form, JSONObject member) throws Exception {
        String shopId = form.getOrDefault("shop_id", member.optString("shop_id"));
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject special : list(server.table("specials"))) {
            if (special.optString("shop_id").equals(shopId)) {
                rows.add(classRow(special));
            }
        }
        sort(rows, row -> row.optDouble("ordernum"), "DESC".equalsIgnoreCase(form.get("order_type")));
        return new JSONObject().put("items", new JSONObject().put("list", array(rows)));
    }

    private Object addClass(Map<String, String> form, JSONObject member) throws Exception {
        String name = form.getOrDefault("special_name", "").trim();
        if (name.isEmpty()) {
            throw new ShopServer.Failure("请输入分类名称");
        }
        int id = 500;
        int order = 0;
        for (JSONObject special : list(server.table("specials"))) {
            id = Math.max(id, special.getInt("special_id"));
            if (special.optString("shop_id").equals(member.optString("shop_id"))) {
                order = Math.max(order, special.getInt("ordernum"));
            }
        }
        JSONObject special = new JSONObject().put("special_id", String.valueOf(id + 1)).put("shop_id", member.optString("shop_id"))
                .put("special_name", name).put("ordernum", String.valueOf(order + 1)).put("default", "0");
        server.table("specials").put(special);
        return new JSONObject().put("data", classRow(special));
    }

    private Object deleteClass(Map<String, String> form, JSONObject member) throws Exception {
        JSONObject special = ownClass(form.get("special_id"), member);
        JSONArray specials = server.table("specials");
        for (int i = 0; i < specials.length(); i++) {
            if (specials.get(i) == special) {
                specials.remove(i);
            }
        }
        for (JSONObject sold : list(server.table("shop_goods"))) {
            if (sold.optString("special_id").equals(special.getString("special_id"))) {
                sold.put("special_id", "");
            }
        }
        return "删除成功";
    }

    private Object renameClass(Map<String, String> form, JSONObject member) throws Exception {
        String name = form.getOrDefault("special_name", "").trim();
        if (name.isEmpty()) {
            throw new ShopServer.Failure("类名不能为空");
        }
        ownClass(form.get("special_id"), member).put("special_name", name);
        return "修改成功";
    }

    private Object orderClasses(Map<String, String> form, JSONObject member) throws Exception {
        List<String> ids = Arrays.asList(form.getOrDefault("special_id_list", "").split(","));
        for (String id : ids) {
            ownClass(id, member).put("ordernum", String.valueOf(ids.indexOf(id) + 1));
        }
        return "保存成功";
    }

    /**
     * The member's cart: each goods with its price and quantity (10 a page when page_no is
     * given).
     */
    private Object cart(Map<String, String> form, JSONObject member) throws Exception {
        JSONArray goods = new JSONArray();
        for (JSONObject item : list(members.rows("cart", member))) {
            JSONObject product = server.find("products", "product_id", item.getString("product_id"));
            goods.put(new JSONObject().put("obj_type", "goods")
                    .put("obj_ident", "goods_" + product.getString("goods_id") + "_" + product.getString("product_id"))
                    .put("goods_id", product.getString("goods_id")).put("product_id", product.getString("product_id"))
                    .put("name", product.getString("name")).put("price", product.getString("price"))
                    .put("mktprice", product.getString("mktprice")).put("quantity", item.getInt("quantity"))
                    .put("image", server.url(product.getString("image"))));
        }
        return new JSONObject().put("object", new JSONObject().put("goods", form.containsKey("page_no") ? MemberMethods.page(goods, form, 10) : goods));
    }

    private Object addToCart(Map<String, String> form, JSONObject member) throws Exception {
        if (server.find("products", "product_id", form.get("product_id")) == null) {
            throw new ShopServer.Failure("商品不存在");
        }
        int num = Integer.parseInt(form.getOrDefault("num", "1"));
        for (JSONObject item : list(members.rows("cart", member))) {
            if (item.getString("product_id").equals(form.get("product_id"))) {
                item.put("quantity", item.getInt("quantity") + num);
                return "加入成功";
            }
        }
        server.table("cart").put(new JSONObject().put("member_id", member.getString("member_id"))
                .put("product_id", form.get("product_id")).put("quantity", num));
        return "加入成功";
    }

    private Object removeFromCart(Map<String, String> form, JSONObject member) throws Exception {
        String ident = form.getOrDefault("obj_ident", "");
        JSONArray cart = server.table("cart");
        for (int i = 0; i < cart.length(); i++) {
            JSONObject item = cart.getJSONObject(i);
            if (item.getString("member_id").equals(member.getString("member_id")) && ident.endsWith("_" + item.getString("product_id"))) {
                cart.remove(i);
                return "删除成功";
            }
        }
        throw new ShopServer.Failure("购物车里没有这件商品");
    }
}
