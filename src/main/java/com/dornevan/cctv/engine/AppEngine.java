/*
 * Builds one Retrofit client whose requests all pass through AppInterceptor, resolve against
 * BuildConfig.API_SERVICE_URL, decode JSON with Gson and return RxJava Observables. It then
 * exposes the generated AppService.
 */
package com.dornevan.cctv.engine;

import android.content.Context;

import com.dornevan.cctv.BuildConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 网络引擎：在 Application 中 init 一次，之后通过 getInstance().getAppService() 发请求
 */
public class AppEngine {

    private static AppEngine instance;

    private AppService appService;

    private AppEngine() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new AppInterceptor())
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BuildConfig.API_SERVICE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
        appService = retrofit.create(AppService.class);
    }

    /**
     * Must run before any getInstance call, which returns null until then. Calling it again builds
     * a new client and replaces the shared instance.
     */
    public static void init(Context context) {
        instance = new AppEngine();
    }

    public static AppEngine getInstance() {
        return instance;
    }

    public AppService getAppService() {
        return appService;
    }
}
