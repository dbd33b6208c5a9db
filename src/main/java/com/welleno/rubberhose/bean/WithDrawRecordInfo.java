/*
 * Holds one withdrawal record: a state with its text form, a name, a bank, branch and card number,
 * a province, city and area, the amount, a service charge and a creation time text. Money values
 * are Strings, so any arithmetic on price or serviceCharge needs both parsed first.
 */
package com.welleno.rubberhose.bean;

public class WithDrawRecordInfo {
    /**
     * An unset state reads 0; stateStr is set separately and is not derived from it.
     */
    private int state;
    private String stateStr;
    private String name;
    private String bankName;
    private String bankBranchName;
    /**
     * The card number is kept whole as a String, so leading zeros survive and any masking for
     * display is up to the caller.
     */
    private String cardNumber;
    private String province;
    private String city;
    private String area;
    private String price;
    private String serviceCharge;
    private String createTimeStr;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getBankBranchName() {
        return bankBranchName;
    }

    public void setBankBranchName(String bankBranchName) {
        this.bankBranchName = bankBranchName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getServiceCharge() {
        return serviceCharge;
    }

    public void setServiceCharge(String serviceCharge) {
        this.serviceCharge = serviceCharge;
    }

    public String getCreateTimeStr() {
        return createTimeStr;
    }

    public void setCreateTimeStr(String createTimeStr) {
        this.createTimeStr = createTimeStr;
    }
}
