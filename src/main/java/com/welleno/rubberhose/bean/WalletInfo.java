/*
 * Holds one wallet record: a type and a pay state as ints, the type's text form, the amount, an
 * order number, a merchant name and a creation time text. The amount is a String, so summing
 * records needs parsing first.
 */
package com.welleno.rubberhose.bean;

public class WalletInfo {
    /**
     * type and typeStr are set separately; nothing here derives the text from the number, so the
     * two can disagree if only one is set.
     */
    private int type;
    private int payState;
    private String typeStr;
    private String amount;
    private String orderNumber;
    private String merchantName;
    private String createTimeStr;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPayState() {
        return payState;
    }

    public void setPayState(int payState) {
        this.payState = payState;
    }

    public String getTypeStr() {
        return typeStr;
    }

    public void setTypeStr(String typeStr) {
        this.typeStr = typeStr;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
