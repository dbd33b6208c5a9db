/*
 * Callback with two outcomes, success or error, carrying no data.
 */
package com.welleno.rubberhose.base;

public interface BaseCallBack {
    public void success();
    public void error();
}
