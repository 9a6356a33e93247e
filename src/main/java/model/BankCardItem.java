/*
 * Serializable data holder for one of a member's payout accounts; the setters for the id and the
 * number use different names from their getters.
 */
package model;

import java.io.Serializable;

/**
 * A bank card or Alipay account of the member (bank_type "1" card, "2" Alipay).
 */
public class BankCardItem implements Serializable {

    private String bankId;
    private String cardNumber;
    private String bankName;
    private String realName;
    private String bankImg;
    /**
     * Kept as text, so compare it with equals against "1" or "2".
     */
    private String bankType;
    private boolean selected;

    public BankCardItem() {
    }

    /**
     * Leaves bankType null and selected false; set the type separately.
     */
    public BankCardItem(String bankId, String cardNumber, String bankName, String realName, String bankImg) {
        this.bankId = bankId;
        this.cardNumber = cardNumber;
        this.bankName = bankName;
        this.realName = realName;
        this.bankImg = bankImg;
    }

    public String getBankId() {
        return bankId;
    }

    /**
     * Sets the value that getBankId returns.
     */
    public void setMemberBankId(String bankId) {
        this.bankId = bankId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    /**
     * Sets the value that getCardNumber returns.
     */
    public void setBankNum(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getBankImg() {
        return bankImg;
    }

    public void setBankImg(String bankImg) {
        this.bankImg = bankImg;
    }

    public String getBankType() {
        return bankType;
    }

    public void setBankType(String bankType) {
        this.bankType = bankType;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
