/*
 * Part of the stand-in for the shop's API server: sign-in and the member's account.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

class AccountMethods {
    private final ShopServer server;

    AccountMethods(ShopServer server) {
        this.server = server;
    }

    void register() {
        server.register("mobileapi.passport.login", (form, member) -> login(form));
        server.register("mobileapi.mymessage.paymsg", (form, member) -> payMessages(form, signedIn(member)));
        server.register("mobileapi.passport.send_vcode_sms", (form, member) -> sendCode(form));
        server.register("mobileapi.member.save_setting", (form, member) -> saveSetting(form, signedIn(member)));
        server.register("mobileapi.member.upload_image", (form, member) -> uploadImage(form, signedIn(member)));
    }

    /**
     * Makes a six-digit code for the phone and prints it on the server's console (no SMS is sent).
     */
    private Object sendCode(Map<String, String> form) throws Exception {
        String phone = form.getOrDefault("uname", "");
        if (!phone.matches("1\\d{10}")) {
            throw new ShopServer.Failure("请输入11位手机号码");
        }
        if ("forgot".equals(form.get("type")) && server.find("members", "uname", phone) == null) {
            throw new ShopServer.Failure("该手机号未注册");
        }
        String code = String.format("%06d", new java.util.Random().nextInt(1000000));
        server.codes.put(phone, code);
        System.out.println("[stand-in server] SMS code for " + phone + ": " + code);
        return "验证码已发送";
    }

    /**
     * Saves the shop's settings that the form has: shop_name, area and addr, info, wxname, and
     * mobile with the SMS code sent to it.
     */
    private Object saveSetting(Map<String, String> form, JSONObject member) throws Exception {
        if (form.containsKey("mobile")) {
            if (!server.checkCode(form.get("mobile"), form.get("vcode"))) {
                throw new ShopServer.Failure("验证码错误");
            }
            member.put("mobile", form.get("mobile"));
        }
        for (String key : new String[]{"shop_name", "area", "addr", "info", "wxname"}) {
            if (form.containsKey(key)) {
                if (form.get(key).trim().isEmpty() && !key.equals("info")) {
                    throw new ShopServer.Failure("内容不能为空");
                }
                member.put(key, form.get(key));
            }
        }
        return "保存成功";
    }

    /**
     * Keeps an uploaded picture: "cover" becomes the shop's cover, "shop_cover" its avatar.
     */
    private Object uploadImage(Map<String, String> form, JSONObject member) throws Exception {
        String type = form.getOrDefault("type", "");
        String path = form.get(type);
        if (path == null) {
            throw new ShopServer.Failure("没有图片");
        }
        member.put("cover".equals(type) ? "cover" : "avatar", path);
        return new JSONObject().put("url", server.url(path));
    }

    static JSONObject signedIn(JSONObject member) throws ShopServer.Failure {
        if (member == null) {
            throw new ShopServer.Failure("请先登录");
        }
        return member;
    }

    /**
     * The member and the shop as the app's session holds them: no passwords, picture URLs
     * absolute, the balances and the number of goods on the shelf.
     */
    JSONObject memberInfo(JSONObject member) throws JSONException {
        JSONObject info = new JSONObject();
        for (Iterator<String> keys = member.keys(); keys.hasNext(); ) {
            String key = keys.next();
            if (!key.equals("password") && !key.equals("pay_password")) {
                info.put(key, member.get(key));
            }
        }
        info.put("avatar", server.url(member.optString("avatar")));
        info.put("cover", server.url(member.optString("cover")));
        info.put("has_pay_password", member.optString("pay_password").length() > 0);
        info.put("advances", new JSONObject().put("advance_td", member.optString("advance_td"))
                .put("sum", member.optString("advance")));
        info.put("share_url", server.url("/index.php/wap/index-" + member.optString("shop_id") + ".html"));
        int onShelf = 0;
        JSONArray goods = server.table("shop_goods");
        for (int i = 0; i < goods.length(); i++) {
            JSONObject item = goods.getJSONObject(i);
            if (item.optString("shop_id").equals(member.optString("shop_id")) && item.optBoolean("marketable")) {
                onShelf++;
            }
        }
        info.put("goods_count", onShelf);
        return info;
    }

    private Object login(java.util.Map<String, String> form) throws Exception {
        JSONObject member = server.find("members", "uname", form.get("uname"));
        if (member == null || !member.optString("password").equals(form.get("password"))) {
            throw new ShopServer.Failure(new JSONObject().put("msg", "用户名或密码错误"));
        }
        return new ShopServer.Login(member.optString("member_id"), memberInfo(member));
    }

    /**
     * The number of unread payment messages of the member asked for (the signed-in one by
     * default).
     */
    private Object payMessages(java.util.Map<String, String> form, JSONObject member) {
        JSONArray messages = server.table("paymsgs");
        String memberId = form.getOrDefault("member_id", member.optString("member_id"));
        int unread = 0;
        for (int i = 0; i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            if (message.optString("member_id").equals(memberId)
                    && message.optString("type").equals(form.getOrDefault("type", "0"))
                    && !message.optBoolean("read")) {
                unread++;
            }
        }
        return String.valueOf(unread);
    }
}
