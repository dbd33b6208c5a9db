/*
 * Data holder for a company: id, name, address and picture, all strings with plain getters and
 * setters and no checks. The id is a String, unlike the int id of ChooseSalesmanInfo.
 */
package com.welleno.rubberhose.bean;

public class CompanyInfo {
    private String companyId;
    private String companyName;
    private String address;
    private String pic;

    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }
}
