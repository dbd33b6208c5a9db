/*
 * Models a reply that lists offline customers: the shared response fields plus a list of
 * UserListBean rows. Each row carries a customer's ids, contact data, region, picture, business
 * and the assigned salesman. Rows implement Serializable, so a single row can be Java-serialized
 * on its own, without the list around it.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;

import java.io.Serializable;
import java.util.List;

public class OfflineCustomInfo extends BaseResponse {
    /**
     * Null until set; code that iterates it needs a null check, since nothing here substitutes an
     * empty list.
     */
    private List<UserListBean> userList;

    public List<UserListBean> getUserList() {
        return userList;
    }

    public void setUserList(List<UserListBean> userList) {
        this.userList = userList;
    }

    /**
     * Java serialization requires every field to be serializable as well; all are Strings now, so
     * adding a field of a non-serializable type would make serializing a row throw
     * NotSerializableException.
     */
    public static class UserListBean implements Serializable {
        /**
         * id and userId are two separate values; nothing here derives one from the other.
         */
        private String id;
        private String userId;
        private String name;
        private String wholesaleName;
        private String phone;
        private String address;
        private String province;
        private String city;
        private String area;
        private String pic;
        private String business;
        /**
         * The salesman is stored both as an id and as a display name; the two are set
         * independently and nothing keeps them consistent.
         */
        private String salesmanUserId;
        private String salesmanName;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getWholesaleName() {
            return wholesaleName;
        }

        public void setWholesaleName(String wholesaleName) {
            this.wholesaleName = wholesaleName;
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

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getBusiness() {
            return business;
        }

        public void setBusiness(String business) {
            this.business = business;
        }

        public String getSalesmanUserId() {
            return salesmanUserId;
        }

        public void setSalesmanUserId(String salesmanUserId) {
            this.salesmanUserId = salesmanUserId;
        }

        public String getSalesmanName() {
            return salesmanName;
        }

        public void setSalesmanName(String salesmanName) {
            this.salesmanName = salesmanName;
        }
    }
}
