/*
 * Serializable bean for one customer type. It holds an int id, a price class and memory-price and
 * give-money codes, plus string name, remark, weight, price class label, money limits, a count,
 * and begin and end times. Amounts and times stay as strings, so nothing here parses, compares or
 * checks them.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;

public class CustomerTypeInfo implements Serializable {
    private int id;
    /**
     * Set apart from priceClassStr; changing one leaves the other as it was.
     */
    private int priceClass;
    /**
     * Both ints read 0 when unset, so 0 and missing look the same.
     */
    private int memoryPrice;
    private int isGiveMoney;
    private String name;
    private String remark;
    private String weight;
    private String priceClassStr;
    /**
     * Money values are text, so compare them as numbers: as strings, "100" sorts before "20".
     */
    private String orderMinMoney;
    private String minMoney;
    private String maxMoney;
    /**
     * Also text, so parse it before counting with it.
     */
    private String redMoneyNumber;
    /**
     * No order between beginTime and endTime is enforced here.
     */
    private String beginTime;
    private String endTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPriceClass() {
        return priceClass;
    }

    public void setPriceClass(int priceClass) {
        this.priceClass = priceClass;
    }

    public int getMemoryPrice() {
        return memoryPrice;
    }

    public void setMemoryPrice(int memoryPrice) {
        this.memoryPrice = memoryPrice;
    }

    public int getIsGiveMoney() {
        return isGiveMoney;
    }

    public void setIsGiveMoney(int isGiveMoney) {
        this.isGiveMoney = isGiveMoney;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getPriceClassStr() {
        return priceClassStr;
    }

    public void setPriceClassStr(String priceClassStr) {
        this.priceClassStr = priceClassStr;
    }

    public String getOrderMinMoney() {
        return orderMinMoney;
    }

    public void setOrderMinMoney(String orderMinMoney) {
        this.orderMinMoney = orderMinMoney;
    }

    public String getMinMoney() {
        return minMoney;
    }

    public void setMinMoney(String minMoney) {
        this.minMoney = minMoney;
    }

    public String getMaxMoney() {
        return maxMoney;
    }

    public void setMaxMoney(String maxMoney) {
        this.maxMoney = maxMoney;
    }

    public String getRedMoneyNumber() {
        return redMoneyNumber;
    }

    public void setRedMoneyNumber(String redMoneyNumber) {
        this.redMoneyNumber = redMoneyNumber;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }
}
