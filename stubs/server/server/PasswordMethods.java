/*
 * Part of the stand-in for the shop's API server: the pay password and the login password.
 */
package server;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

class PasswordMethods {
    private final ShopServer server;
    private final AccountMethods account;
    private final Map<String, Integer> wrongTries = new HashMap<String, Integer>();

    PasswordMethods(ShopServer server, AccountMethods account) {
        this.server = server;
        this.account = account;
    }

    void register() {
        server.register("mobileapi.member.setpaypassword", (form, member) -> setPayPassword(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.member.verifyPayPassword", (form, member) -> verifyPayPassword(form, AccountMethods.signedIn(member)));
        server.register("mobileapi.passport.resetpassword", (form, member) -> resetPassword(form));
    }

    /**
     * type "setpaypassword": a new pay password with the SMS code sent to the member's phone;
     * type "verifypaypassword": a new pay password in place of the old one.
     */
    private Object setPayPassword(Map<String, String> form, JSONObject member) throws Exception {
        String password = form.getOrDefault("pay_password", "");
        if ("verifypaypassword".equals(form.get("type"))) {
            if (!member.optString("pay_password").equals(form.get("old_pay_password"))) {
                throw new ShopServer.Failure("原交易密码错误");
            }
        } else if (!server.checkCode(form.get("uname"), form.get("verifycode"))) {
            throw new ShopServer.Failure("验证码错误");
        }
        if (!password.matches("\\d{6}")) {
            throw new ShopServer.Failure("交易密码必须是6位数字");
        }
        member.put("pay_password", password);
        wrongTries.remove(member.getString("member_id"));
        return "设置成功";
    }

    /**
     * error_code "0" right, "1" wrong, "2" locked after three wrong tries.
     */
    Object verifyPayPassword(Map<String, String> form, JSONObject member) throws Exception {
        String memberId = member.getString("member_id");
        int tries = wrongTries.getOrDefault(memberId, 0);
        if (tries >= 3) {
            return new JSONObject().put("error_code", "2").put("msg", "支付密码错误超过3次");
        }
        if (member.optString("pay_password").length() > 0 && member.optString("pay_password").equals(form.get("pay_password"))) {
            wrongTries.remove(memberId);
            return new JSONObject().put("error_code", "0").put("msg", "验证成功");
        }
        wrongTries.put(memberId, tries + 1);
        return new JSONObject().put("error_code", "1").put("msg", "支付密码错误");
    }

    private Object resetPassword(Map<String, String> form) throws Exception {
        JSONObject member = server.find("members", "uname", form.get("username"));
        if (member == null) {
            throw new ShopServer.Failure("该手机号未注册");
        }
        if (!server.checkCode(form.get("username"), form.get("vcode"))) {
            throw new ShopServer.Failure("验证码错误");
        }
        String password = form.getOrDefault("login_password", "");
        if (password.length() < 6 || !password.equals(form.get("psw_confirm"))) {
            throw new ShopServer.Failure("两次输入的密码不一致");
        }
        member.put("password", password);
        return "密码重置成功";
    }
}
