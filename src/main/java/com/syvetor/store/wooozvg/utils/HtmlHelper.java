/*
 * Text helpers for formatted text. One trims trailing whitespace from a CharSequence. The other
 * replaces a URLSpan in a SpannableStringBuilder with a ClickableSpan that opens the link through
 * CustomTabsHelper.
 */
package com.syvetor.store.wooozvg.utils;

import android.app.Activity;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;

public class HtmlHelper {

    private static final String TAG = "HtmlHelper";

    public static CharSequence trimTrailingWhitespace(
            CharSequence source) {

        if (source == null)
            return "";

        // Example: for "a b  " (length 5), i steps back past indexes 4 and 3 and stops at 2,
        // returning "a b". All-whitespace input ends with i=-1 and returns an empty sequence.
        int i = source.length();
        // loop back from the end to the last non-whitespace character
        while (--i >= 0 && Character.isWhitespace(source.charAt(i))) {
        }


        return source.subSequence(0, i + 1);
    }

    public static void makeLinkClickable(final Activity mActivity, SpannableStringBuilder strBuilder, final URLSpan span) {
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {


                try {
                    Log.d(TAG, "Url: " + span.getURL());


                    CustomTabsHelper.openUrl(mActivity,span.getURL());
                } catch (Exception e) {

                    // Failures while opening the link are logged and never reach the click
                    // handler's caller.
                    Log.e(TAG, e.getMessage(), e);
                }


            }
        };

        // The new span reuses the old range and flags, and the URLSpan is then removed so that
        // only the custom click handler remains on that text.
        strBuilder.setSpan(clickable, start, end, flags);

        strBuilder.removeSpan(span);


    }
}
