/*
 * Response body that maps string keys to Assist records, each holding five string fields about a
 * product's units and quantity.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;

import java.util.HashMap;

public class ChangeUnitResponse extends BaseResponse {
    public HashMap<String, Assist> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Assist> map) {
        this.map = map;
    }

    /**
     * Starts as an empty map rather than null, so getMap returns an empty map until setMap
     * replaces it.
     */
    HashMap<String, Assist> map=new HashMap<String, Assist>();

    /**
     * Static, so instances can be created without an enclosing ChangeUnitResponse.
     */
    public static class Assist{
        String assistId;
        String assistUnit;
        String maxUnit;
        String productId;
        /**
         * The quantity is kept as text, so callers must parse it before doing arithmetic.
         */
        String sumNum;

        public String getAssistId() {
            return assistId;
        }

        public void setAssistId(String assistId) {
            this.assistId = assistId;
        }

        public String getAssistUnit() {
            return assistUnit;
        }

        public void setAssistUnit(String assistUnit) {
            this.assistUnit = assistUnit;
        }

        public String getMaxUnit() {
            return maxUnit;
        }

        public void setMaxUnit(String maxUnit) {
            this.maxUnit = maxUnit;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getSumNum() {
            return sumNum;
        }

        public void setSumNum(String sumNum) {
            this.sumNum = sumNum;
        }
    }
}
