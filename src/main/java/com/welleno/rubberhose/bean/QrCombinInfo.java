/*
 * Describes one QR-coded combination of product data: names, brand, picture, several code strings
 * and a quantity. All nine fields are Strings that read null until set, so sumNum has to be parsed
 * before it is used as a number.
 */
package com.welleno.rubberhose.bean;

public class QrCombinInfo {
    private String id;
    private String name;
    private String productName;
    private String brandName;
    private String pic;
    /**
     * Three code values are kept apart, codeInfo, combinationCode and qrCode; each has its own
     * setter and none is derived from another here.
     */
    private String codeInfo;
    private String combinationCode;
    private String qrCode;
    private String sumNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getCodeInfo() {
        return codeInfo;
    }

    public void setCodeInfo(String codeInfo) {
        this.codeInfo = codeInfo;
    }

    public String getCombinationCode() {
        return combinationCode;
    }

    public void setCombinationCode(String combinationCode) {
        this.combinationCode = combinationCode;
    }

    public String getQrCode() {
        return qrCode;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public String getSumNum() {
        return sumNum;
    }

    public void setSumNum(String sumNum) {
        this.sumNum = sumNum;
    }
}
