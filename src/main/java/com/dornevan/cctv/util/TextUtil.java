package com.dornevan.cctv.util;

/**
 * 文本校验
 */
public class TextUtil {

    /**
     * 非 null、去掉空格后非空、且不是 "null" 时为有效值
     */
    public static boolean isValidate(String text) {
        return text != null && text.trim().length() > 0 && !"null".equals(text.trim());
    }
}
