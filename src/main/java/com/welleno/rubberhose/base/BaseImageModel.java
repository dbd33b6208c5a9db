/*
 * Uploads an image from named multipart parts and returns an Observable of the upload response.
 */
package com.welleno.rubberhose.base;

import com.welleno.rubberhose.bean.UpLoadImageInfo;

import io.reactivex.Observable;

import java.util.HashMap;

import okhttp3.RequestBody;

public interface BaseImageModel {
    Observable<UpLoadImageInfo> upImage(HashMap<String, RequestBody> params);
}
