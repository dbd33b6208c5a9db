/*
 * Builds Retrofit clients for APIService with fastjson conversion and RxJava2 call adapters, and
 * provides a helper that moves an Observable's work to the io scheduler with delivery on the
 * Android main thread.
 */
package com.welleno.rubberhose.utils;

import com.welleno.rubberhose.network.APIService;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.fastjson.FastJsonConverterFactory;

public class RetrofitUtils<T> {
    private static final int READ_TIMEOUT = 60;
    private static final int CONN_TIMEOUT = 12;

    /**
     * Overwritten on every newInstence call; each call builds a fresh OkHttp client and Retrofit
     * instance rather than reusing one.
     */
    private static Retrofit mRetrofit;

    private RetrofitUtils() {

    }

    public static Retrofit newInstence() {
        mRetrofit = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        // Reads may wait up to 60 seconds, while connecting gives up after 12.
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS);
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl("http://admin.example")
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return mRetrofit;
    }

    /**
     * 返回一个接口
     */
    public static APIService apiService() {
        // Uses the default base URL from newInstence().
        return newInstence().create(APIService.class);
    }

    /**
     * 传入一个服务器的BaseUrl
     */
    public static APIService apiService(String baseUrl) {
        return newInstence(baseUrl).create(APIService.class);
    }

    /**
     * 带一个Baseurl的newInstence
     */
    public static Retrofit newInstence(String baseUrl) {
        mRetrofit = null;
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder builder = okHttpClient.newBuilder();
        builder.readTimeout(READ_TIMEOUT, TimeUnit.SECONDS);
        builder.connectTimeout(CONN_TIMEOUT, TimeUnit.SECONDS);
        mRetrofit = new Retrofit.Builder()
                .client(builder.build())
                .baseUrl(baseUrl)
                .addConverterFactory(FastJsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        return mRetrofit;
    }

    /**
     * 工厂函数，在io线程订阅，在主线程观察
     */
    public static <T> Observable<T> Factory(Observable<T> observable) {
        // Subscribing and unsubscribing happen on io threads, while results are observed on the
        // main thread so subscribers can touch views.
        return  observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .unsubscribeOn(Schedulers.io());
    }
}
