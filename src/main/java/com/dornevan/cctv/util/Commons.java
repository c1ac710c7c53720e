/*
 * Delegates to the analytics library's AnalyticsConfig for the channel name.
 */
package com.dornevan.cctv.util;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;

/**
 * 公共方法
 */
public class Commons {

    /**
     * 渠道号，与统计使用的渠道一致（清单中的 UMENG_CHANNEL）
     */
    public static String getChannel(Context context) {
        return AnalyticsConfig.getChannel(context);
    }
}
