/*
 * Serializable bean for one product entry, holding identifiers, prices, quantities, unit text and
 * the AssistConfigs attached to the product. It has no logic beyond getters, setters and a short
 * toString. Every value is stored as set and none is derived from another, so related fields such
 * as bigPrice, sumNum and bigTotalPrice stay consistent only through the code that fills them.
 * Prices appear side by side as Integer, String and BigDecimal fields. AssistConfigs objects are
 * held both in a list and in three single references.
 */
package com.welleno.rubberhose.model;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class OrderItem implements Serializable {
    private Integer         id;
    private Integer         productId;
    private Integer         type;
    /**
     * basicUnitSum and assistUnitSum are Strings, while sumNum, remainNum and partSumNum are
     * Integers, so values from the two groups need parsing before any arithmetic between them.
     */
    private String          basicUnitSum;
    private String          assistUnitSum;
    /**
     * price is a boxed Integer, unlike the String price fields and the two BigDecimal ones; it
     * reads null until set.
     */
    private Integer         price;
    private String      discountPrice;
    private String          productName;
    private String          productSpec;
    private String          productPic;
    /**
     * discount is an Integer here but a String in OrderItemInfo, so copying between the two
     * classes needs a conversion.
     */
    private Integer         discount;
    private String          showUnit;//  展示文字
    private Integer         orderId;
    /**
     * bigTotalPrice is stored, not computed from bigPrice and sumNum, so it keeps its last set
     * value when either of those changes.
     */
    private BigDecimal      bigPrice;
    private BigDecimal      bigTotalPrice;
    /**
     * bigPrice0 to bigPrice4 and the lowercase bigprice1 to bigprice4 are nine separate String
     * fields with their own accessors. For example, getBigPrice1 and getBigprice1 differ only in
     * case, and writing one leaves its look-alike unchanged.
     */
    private String          bigPrice0;
    private String          bigPrice1;
    private String          bigPrice2;
    private String          bigPrice3;
    private String          bigPrice4;
    private String          bigprice1;
    private String          bigprice2;
    private String          bigprice3;
    private String          bigprice4;
    /**
     * price1 to price4 are further separate Strings, independent of both bigPrice groups.
     */
    private String          price1;
    private String          price2;
    private String          price3;
    private String          price4;
    private String          unit;
    private String          selectedUnit;
    private String originalPrice;
    /**
     * warnNumber is a String while stock is an Integer, so comparing the two needs a parse first.
     */
    private String          warnNumber;//预警数量
    /**
     * isExist is a boxed Boolean that can be null. Its accessors are getExist and setExist,
     * without the "is", and unboxing a null value throws.
     */
    private Boolean isExist;
    private Integer myProductId;
    private Integer         sumNum;
    private Integer         remainNum;

    private Integer         userId;
    private Integer         sellerId;
    private Integer         storeId;
    private String          wholesaleName ;
    private Integer         ipsId;
    private Integer         partSumNum;
    private Integer         categoryId;
    private List<AssistConfigs> assistConfigs;

    /**
     * lastAssistConfig, baseAssistConfig and fuzhuAssistConfig are independent references, and
     * nothing here keeps them pointing into assistConfigs or in step with it.
     */
    private AssistConfigs lastAssistConfig;

    /**
     * 显示的基础单位配置
     */
    private AssistConfigs baseAssistConfig;

    private AssistConfigs fuzhuAssistConfig;

    /**
     * productUserId has no access modifier, so other classes in this package can read and write it
     * directly without the accessors.
     */
    String productUserId;//商品属于的用户ID
    private String          spec;//规格
    private Integer           stock;//库存
    private String          maxUnit;//列表最大单位


        /**
         * hasProduct is a primitive, so it reads false until set, whereas the boxed fields read
         * null.
         */
        private boolean hasProduct;


    public String getWarnNumber() {
        return warnNumber;
    }

    public void setWarnNumber(String warnNumber) {
        this.warnNumber = warnNumber;
    }

    public String getProductUserId() {
        return productUserId;
    }

    public void setProductUserId(String productUserId) {
        this.productUserId = productUserId;
    }

    public String getBigprice1() {
        return bigprice1;
    }

    public void setBigprice1(String bigprice1) {
        this.bigprice1 = bigprice1;
    }

    public String getBigprice2() {
        return bigprice2;
    }

    public void setBigprice2(String bigprice2) {
        this.bigprice2 = bigprice2;
    }

    public String getBigprice3() {
        return bigprice3;
    }

    public void setBigprice3(String bigprice3) {
        this.bigprice3 = bigprice3;
    }

    public String getBigprice4() {
        return bigprice4;
    }

    public void setBigprice4(String bigprice4) {
        this.bigprice4 = bigprice4;
    }

    public String getSelectedUnit() {
        return selectedUnit;
    }

    public void setSelectedUnit(String selectedUnit) {
        this.selectedUnit = selectedUnit;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getPrice3() {
        return price3;
    }

    public void setPrice3(String price3) {
        this.price3 = price3;
    }

    public String getPrice4() {
        return price4;
    }

    public void setPrice4(String price4) {
        this.price4 = price4;
    }

    /**
     * Returns the stored list itself, so changes made through it change this item. It returns null
     * until a list is set.
     */
    public List<AssistConfigs> getAssistConfigs() {
        return assistConfigs;
    }

    /**
     * Keeps the given list by reference, so later edits to that list show up here.
     */
    public void setAssistConfigs(List<AssistConfigs> assistConfigs) {
        this.assistConfigs = assistConfigs;
    }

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

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getProductId() {
        return productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }


    public String getBasicUnitSum() {
        return basicUnitSum;
    }

    public void setBasicUnitSum(String basicUnitSum) {
        this.basicUnitSum = basicUnitSum;
    }

    public String getAssistUnitSum() {
        return assistUnitSum;
    }

    public void setAssistUnitSum(String assistUnitSum) {
        this.assistUnitSum = assistUnitSum;
    }

    public String getShowUnit() {
        return showUnit;
    }

    public void setShowUnit(String showUnit) {
        this.showUnit = showUnit;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductSpec() {
        return productSpec;
    }

    public void setProductSpec(String productSpec) {
        this.productSpec = productSpec;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public Integer getDiscount() {
        return discount;
    }

    public void setDiscount(Integer discount) {
        this.discount = discount;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public BigDecimal getBigPrice() {
        return bigPrice;
    }

    public void setBigPrice(BigDecimal bigPrice) {
        this.bigPrice = bigPrice;
    }

    public BigDecimal getBigTotalPrice() {
        return bigTotalPrice;
    }

    public void setBigTotalPrice(BigDecimal bigTotalPrice) {
        this.bigTotalPrice = bigTotalPrice;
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


    public Boolean getExist() {
        return isExist;
    }

    public void setExist(Boolean exist) {
        isExist = exist;
    }

    public Integer getMyProductId() {
        return myProductId;
    }

    public void setMyProductId(Integer myProductId) {
        this.myProductId = myProductId;
    }

    public Integer getSumNum() {
        return sumNum;
    }

    public void setSumNum(Integer sumNum) {
        this.sumNum = sumNum;
    }

    public Integer getRemainNum() {
        return remainNum;
    }

    public void setRemainNum(Integer remainNum) {
        this.remainNum = remainNum;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public Integer getSellerId() {
        return sellerId;
    }

    public void setSellerId(Integer sellerId) {
        this.sellerId = sellerId;
    }

    public Integer getStoreId() {
        return storeId;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public String getWholesaleName() {
        return wholesaleName;
    }

    public void setWholesaleName(String wholesaleName) {
        this.wholesaleName = wholesaleName;
    }

    public Integer getIpsId() {
        return ipsId;
    }

    public void setIpsId(Integer ipsId) {
        this.ipsId = ipsId;
    }

    public Integer getPartSumNum() {
        return partSumNum;
    }

    public void setPartSumNum(Integer partSumNum) {
        this.partSumNum = partSumNum;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public AssistConfigs getLastAssistConfig() {
        return lastAssistConfig;
    }

    public void setLastAssistConfig(AssistConfigs lastAssistConfig) {
        this.lastAssistConfig = lastAssistConfig;
    }

    public AssistConfigs getBaseAssistConfig() {
        return baseAssistConfig;
    }

    public void setBaseAssistConfig(AssistConfigs baseAssistConfig) {
        this.baseAssistConfig = baseAssistConfig;
    }

    public AssistConfigs getFuzhuAssistConfig() {
        return fuzhuAssistConfig;
    }

    public void setFuzhuAssistConfig(AssistConfigs fuzhuAssistConfig) {
        this.fuzhuAssistConfig = fuzhuAssistConfig;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public boolean isHasProduct() {
        return hasProduct;
    }

    public void setHasProduct(boolean hasProduct) {
        this.hasProduct = hasProduct;
    }

    /**
     * defaultIndex starts at 0 rather than null, so a fresh item returns 0; setDefaultIndex(null)
     * can still make it null.
     */
    private Integer defaultIndex=0;

    public Integer getDefaultIndex() {
        return defaultIndex;
    }

    public void setDefaultIndex(Integer defaultIndex) {
        this.defaultIndex = defaultIndex;
    }

    /**
     * isSelected is a primitive int starting at 0 and can never be null, unlike the boxed
     * isSelectEd in AssistConfigs.
     */
    private int isSelected=0;

    public int getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(int isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * cartId is a primitive int, so an item never given one reads 0.
     */
    private int cartId;

    public int getCartId() {
        return cartId;
    }

    public void setCartId(int cartId) {
        this.cartId = cartId;
    }


    /**
     * editType is boxed and has no initializer, so it reads null until set.
     */
    private Integer  editType;

    public Integer getEditType() {
        return editType;
    }

    public void setEditType(Integer editType) {
        this.editType = editType;
    }

    public String getMaxUnit() {
        return maxUnit;
    }

    public void setMaxUnit(String maxUnit) {
        this.maxUnit = maxUnit;
    }

    /**
     * Prints only id, productId, type, orderId, myProductId and userId, leaving out prices,
     * quantities and configs. For example, an item with only id 5 set prints OrderItem{id=5,
     * productId=null, type=null, orderId=null, myProductId=null, userId=null}.
     */
    @Override
    public String toString() {
        return "OrderItem{" +
                "id=" + id +
                ", productId=" + productId +
                ", type=" + type +
                ", orderId=" + orderId +
                ", myProductId=" + myProductId +
                ", userId=" + userId +
                '}';
    }
}
