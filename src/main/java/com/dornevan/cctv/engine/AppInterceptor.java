/*
 * Adds common headers to every outgoing OkHttp request by copying the request and setting a fixed
 * OS type, the app version name, the channel and the device id cached under "deviceId", all read
 * through the application context. Setting them with header() replaces any value of the same name
 * already on the request.
 */
package com.dornevan.cctv.engine;

import com.dornevan.cctv.taobao.Ctvapplication;
import com.dornevan.cctv.util.AppUtils;
import com.dornevan.cctv.util.CacheUtils;
import com.dornevan.cctv.util.Commons;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加公共参数类
 */

public class AppInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Request.Builder builder = request.newBuilder();
        builder.header("deviceOsType", "1");
        builder.header("deviceOsVersion", "");
        builder.header("deviceModel", "");
        builder.header("appVersion", AppUtils.getVersionName(Ctvapplication.getContext()));
        // Joining with "" makes the header value the text form of whatever getChannel returns.
        builder.header("appChannelId", ""+ Commons.getChannel(Ctvapplication.getContext()));
        builder.header("deviceId", CacheUtils.getString(Ctvapplication.getContext(), "deviceId"));
        return chain.proceed(builder.build());
    }
}
