/*
 * Forwards to DensityUtil.dip2px, so both give the same rounded pixel value.
 */
package com.dornevan.cctv.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class PxUtil {

    public static int dip2px(Context context, float dpValue) {
        return DensityUtil.dip2px(context, dpValue);
    }
}
