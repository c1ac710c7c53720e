/*
 * Builds a SpannableStringBuilder of the whole text with only the first occurrence of the
 * highlight text colored. fillColor must run before getResult, which returns null until then.
 */
package com.dornevan.cctv.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/**
 * 把整段文字中第一次出现的指定文字换成指定颜色
 */
public class StringFormatUtil {

    private Context context;
    private String wholeStr;
    private String highlightStr;
    private int color;
    private SpannableStringBuilder spBuilder;

    /**
     * @param wholeStr     全部文字
     * @param highlightStr 要变色的文字
     * @param color        颜色资源 id
     */
    public StringFormatUtil(Context context, String wholeStr, String highlightStr, int color) {
        this.context = context;
        this.wholeStr = wholeStr;
        this.highlightStr = highlightStr;
        this.color = color;
    }

    public StringFormatUtil fillColor() {
        // highlightStr must occur in wholeStr, or start is -1 and the span range is invalid.
        // Example: "abcbc" with "bc" colors 1 to 3 only.
        int start = wholeStr.indexOf(highlightStr);
        int end = start + highlightStr.length();
        spBuilder = new SpannableStringBuilder(wholeStr);
        // color is a resource id that is resolved to a color value here.
        spBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return this;
    }

    public SpannableStringBuilder getResult() {
        return spBuilder;
    }
}
