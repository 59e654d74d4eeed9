/*
 * Builds spannables with one style applied to a matched substring.
 */
package com.syroto.hospital.helper;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

public class SpanUtil {

    /**
     * 给文本中第一次出现的 part 加上 span
     */
    public static SpannableString highlightText(String text, CharSequence part, CharacterStyle span) {
        SpannableString spannable = new SpannableString(text);
        // A null or empty part gives -1 and no span; for example, text "BP 120/80" with part "120"
        // is spanned from 3 to 6.
        int start = part == null || part.length() == 0 ? -1 : text.indexOf(part.toString());
        if (start >= 0) {
            spannable.setSpan(span, start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
