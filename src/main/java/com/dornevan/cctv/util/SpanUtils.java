/*
 * Styles every regex match in a string with its own copy of one CharacterStyle.
 */
package com.dornevan.cctv.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文字高亮：给文本中每一处匹配加上同样的样式
 */
public class SpanUtils {

    public static CharSequence createSpannable(String text, Pattern pattern, CharacterStyle style) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = pattern.matcher(text);
        // Matches do not overlap: for the pattern "ab" in "abcab" the spans cover 0 to 2 and 3 to
        // 5. Exclusive-exclusive spans do not style text inserted at either end.
        while (matcher.find()) {
            // 同一个 span 对象只能设置一次，每处匹配用一个副本
            spannable.setSpan(CharacterStyle.wrap(style), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
