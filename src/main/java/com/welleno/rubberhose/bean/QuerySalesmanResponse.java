/*
 * Response carrying one SalemanInfo record, which stays null until setSalesman assigns it.
 */
package com.welleno.rubberhose.bean;

import com.welleno.rubberhose.base.BaseResponse;

public class QuerySalesmanResponse extends BaseResponse {

    public SalemanReponse.SalemanInfo getSalesman() {
        return salesman;
    }

    public void setSalesman(SalemanReponse.SalemanInfo salesman) {
        this.salesman = salesman;
    }

    SalemanReponse.SalemanInfo salesman;
}
