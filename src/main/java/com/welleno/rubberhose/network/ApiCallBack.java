/*
 * Generic callback handing a caller either a failure type string or a response of type T.
 */
package com.welleno.rubberhose.network;

public interface ApiCallBack<T> {

    void onFaild(String type);

    void onSuccessful(T response);
}
