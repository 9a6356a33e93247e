/*
 * Holds the session in memory: a login flag, the sign-in data as one JSONObject that every getter
 * reads by key, and a goods count taken from that data. The setters write into the same object, so
 * edits made on screens show at once in getMemberInfo and the share getters.
 */
package com.drararia.westore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in session: the member and the shop that the app acts for, as the sign-in reply
 * gives them, kept in step with what the screens save.
 */
public class CartCounter {

    private boolean loggedIn;
    /**
     * Never null, because setUserInfo puts an empty object in place of null; the getters then
     * return empty strings.
     */
    private JSONObject info = new JSONObject();
    private int count;

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setLoginState(boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    /**
     * Takes the member and shop from the data of the sign-in reply.
     */
    public void setUserInfo(JSONObject data) {
        // The object passed in is kept, not copied, so later setters also change the caller's
        // object. A missing goods_count gives 0.
        info = data == null ? new JSONObject() : data;
        count = info.optInt("goods_count");
    }

    /**
     * The member and shop as a whole (area, advances, …).
     */
    public JSONObject getMemberInfo() {
        // Returns null when signed out, though the single getters still read the last data.
        return loggedIn ? info : null;
    }

    private void put(String key, Object value) {
        try {
            info.put(key, value);
        } catch (JSONException e) {
            // put declares a checked JSONException, and rethrowing it unchecked means no setter
            // needs its own try block.
            throw new IllegalStateException(e);
        }
    }

    /**
     * The number of goods on the shop's shelf.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getMemberId() {
        return info.optString("member_id");
    }

    public String getShopId() {
        return info.optString("shop_id");
    }

    public String getAccountName() {
        return info.optString("name");
    }

    /**
     * The name the member signs in with.
     */
    public String getUserName(Context context) {
        // Takes uname from the session first, then the name saved as the logined_username
        // preference, and an empty string if neither exists.
        return info.optString("uname", AppUtils.getPreference(context, "logined_username", ""));
    }

    public String getShopName() {
        return info.optString("shop_name");
    }

    public void setShopName(String shopName) {
        put("shop_name", shopName);
    }

    public String getArea() {
        return info.optString("area");
    }

    public void setArea(String area) {
        put("area", area);
    }

    public String getAddress() {
        return info.optString("addr");
    }

    public void setAddress(String address) {
        put("addr", address);
    }

    public String getPhone() {
        return info.optString("mobile");
    }

    public void setPhone(String phone) {
        put("mobile", phone);
    }

    public String getWechat() {
        return info.optString("wxname");
    }

    public void setWechat(String wechat) {
        put("wxname", wechat);
    }

    public String getNotice() {
        return info.optString("info");
    }

    public void setNotice(String notice) {
        put("info", notice);
    }

    public String getShopAvatarUrl() {
        return info.optString("avatar");
    }

    public void setShopAvatarUrl(String url) {
        put("avatar", url);
    }

    public String getCoverUrl() {
        return info.optString("cover");
    }

    public void setCoverUrl(String url) {
        put("cover", url);
    }

    /**
     * The third figure of the home header: today's visitors.
     */
    public String getThirdStatistic() {
        return info.optString("visitors_td");
    }

    /**
     * The balance.
     */
    public String getAdvance() {
        // Falls back to "0" when the reply had no advance, so it can still be shown as an amount.
        return info.optString("advance", "0");
    }

    public boolean hasPayPassword() {
        // A missing key reads as false.
        return info.optBoolean("has_pay_password");
    }

    public void setHasPayPassword(boolean hasPayPassword) {
        put("has_pay_password", hasPayPassword);
    }

    public String getShareUrl() {
        return info.optString("share_url");
    }

    public String getShareTitle() {
        // Reads the same key as getShopName, so setShopName also changes the share title; the
        // share image reads avatar in the same way.
        return info.optString("shop_name");
    }

    public String getShareImageUrl() {
        return info.optString("avatar");
    }
}
