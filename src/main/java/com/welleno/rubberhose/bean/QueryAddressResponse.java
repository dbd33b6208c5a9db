/*
 * Models a reply carrying one address, split into province, city and area, on top of the shared
 * response fields.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;

public class QueryAddressResponse extends BaseResponse {
    /**
     * Null until set, so calling getAddress().getProvince() without a check throws a
     * NullPointerException when no address was filled in.
     */
    private AddressBean address;

    public AddressBean getAddress() {
        return address;
    }

    public void setAddress(AddressBean address) {
        this.address = address;
    }

    public static class AddressBean {
        private String province;
        private String city;
        private String area;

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
    }
}
