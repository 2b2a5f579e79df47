/*
 * Turns plain text into a SpannableString in which every substring matched by Android's WEB_URL
 * pattern carries a URLSpan pointing at that substring.
 */
package com.cyrozo.ixrodex.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.Patterns;

import java.util.regex.Matcher;

public class StringUtils {

    /** The text with each web address in it made a link. */
    public static CharSequence matchUrl(Context context, String text) {
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        while (matcher.find()) {
            // The link target is the matched text as written, so "see example.com" links
            // "example.com" without adding a scheme.
            spannable.setSpan(new URLSpan(matcher.group()), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
