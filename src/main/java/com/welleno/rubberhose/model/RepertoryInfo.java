/*
 * Plain bean for one entry with name, phone, address, remark, a count and a total, plus two int
 * flags and two boolean flags. Nothing links the flags to each other; each setter stores its value
 * and touches no other field.
 */
package com.welleno.rubberhose.model;

public class RepertoryInfo {
    private Integer id;
    private Integer sumNum;
    /**
     * These ints default to 0 when never set, unlike the Integer id and sumNum, which stay null.
     */
    private int isDefault;
    private int isSelected;
    private String name;
    private String phone;
    private String address;
    private String remark;
    /**
     * Double, not BigDecimal, so sums of prices can carry binary rounding, e.g. 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private Double sumPrice;
    /**
     * The getters are isCheck and isSelector, so bean tools name these properties check and
     * selector.
     */
    private boolean check;
    private boolean selector;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public Double getSumPrice() {
        return sumPrice;
    }

    public void setSumPrice(Double sumPrice) {
        this.sumPrice = sumPrice;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isSelector() {
        return selector;
    }

    public void setSelector(boolean selector) {
        this.selector = selector;
    }
}
