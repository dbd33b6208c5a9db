/*
 * Serializable bean for a product entry, holding prices, a quantity, unit text and a list of
 * AssistConfigs. It is a smaller shape than OrderItem, and bigPrice, bigTotalPrice and discount
 * are Strings here instead of BigDecimal and Integer. It has only getters and setters and no
 * derived values. With no toString, printing it shows the default Object form of class name and
 * hash code.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.util.List;

public class OrderItemInfo implements Serializable{

    private Integer           id;
    private Integer         productId;
    private Integer         type;
    private String          basicUnitSum;
    /**
     * bigPrice and bigTotalPrice are Strings here. Moving them into OrderItem's BigDecimal fields
     * takes new BigDecimal(text), which throws NumberFormatException on empty or non-numeric text
     * such as "".
     */
    private String          bigPrice;
    /**
     * discount is a String here but an Integer in OrderItem.
     */
    private String          discount;
    private String          productName;
    private Integer         orderId;
    /**
     * The total is stored as given and is not computed from bigPrice and sumNum.
     */
    private String          bigTotalPrice;
    /**
     * These five match OrderItem's same-named String fields; this class has no lowercase bigprice
     * group.
     */
    private String          bigPrice0;
    private String          bigPrice1;
    private String          bigPrice2;
    private String          bigPrice3;
    private String          bigPrice4;
    private String          unit;



    private String          spec;//规格
    private Integer           stock;//库存


    private String          showUnit;//  展示文字
    /**
     * sumNum is an Integer while basicUnitSum is a String, so combining them needs a parse.
     */
    private Integer         sumNum;

    /**
     * The list is stored and returned by reference, with no copy, so edits through either side
     * show in this object.
     */
    private List<AssistConfigs> assistConfigs;

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    public String getBigPrice0() {
        return bigPrice0;
    }

    public void setBigPrice0(String bigPrice0) {
        this.bigPrice0 = bigPrice0;
    }

    public String getBigPrice1() {
        return bigPrice1;
    }

    public void setBigPrice1(String bigPrice1) {
        this.bigPrice1 = bigPrice1;
    }

    public String getBigPrice2() {
        return bigPrice2;
    }

    public void setBigPrice2(String bigPrice2) {
        this.bigPrice2 = bigPrice2;
    }

    public String getBigPrice3() {
        return bigPrice3;
    }

    public void setBigPrice3(String bigPrice3) {
        this.bigPrice3 = bigPrice3;
    }

    public String getBigPrice4() {
        return bigPrice4;
    }

    public void setBigPrice4(String bigPrice4) {
        this.bigPrice4 = bigPrice4;
    }

    public List<AssistConfigs> getAssistConfigs() {
        return assistConfigs;
    }

    public void setAssistConfigs(List<AssistConfigs> assistConfigs) {
        this.assistConfigs = assistConfigs;
    }

    public String getBasicUnitSum() {
        return basicUnitSum;
    }

    public void setBasicUnitSum(String basicUnitSum) {
        this.basicUnitSum = basicUnitSum;
    }


    public String getBigPrice() {
        return bigPrice;
    }

    public void setBigPrice(String bigPrice) {
        this.bigPrice = bigPrice;
    }

    public String getBigTotalPrice() {
        return bigTotalPrice;
    }

    public void setBigTotalPrice(String bigTotalPrice) {
        this.bigTotalPrice = bigTotalPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public void setShowUnit(String showUnit) {
        this.showUnit = showUnit;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
