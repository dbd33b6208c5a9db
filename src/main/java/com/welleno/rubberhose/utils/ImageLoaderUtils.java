/*
 * Thin wrappers over Glide that load a URL into an ImageView with animation turned off.
 */
package com.welleno.rubberhose.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * @description Glide 加载网络图片。不做渐显动画，CircleImageView 才能正确显示
 */

public class ImageLoaderUtils {

    /**
     * 加载中与加载失败都显示 defaultRes
     */
    public static void initImage(Context context, String url, ImageView imageView, int defaultRes) {
        Glide.with(context).load(url).placeholder(defaultRes).error(defaultRes).dontAnimate().into(imageView);
    }

    public static void loadImage(Activity activity, String url, ImageView imageView) {
        // Glide.with(activity) ties the request to that activity's lifecycle; no placeholder or
        // error image is set here.
        Glide.with(activity).load(url).dontAnimate().into(imageView);
    }
}
