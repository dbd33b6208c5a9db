/*
 * Adds one MyPriceInfo to the shared response fields; myPrice reads null until it is set.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;
import com.welleno.rubberhose.model.MyPriceInfo;

public class MyPriceResponse extends BaseResponse {
    private MyPriceInfo myPrice;

    public MyPriceInfo getMyPrice() {
        return myPrice;
    }

    public void setMyPrice(MyPriceInfo myPrice) {
        this.myPrice = myPrice;
    }
}
