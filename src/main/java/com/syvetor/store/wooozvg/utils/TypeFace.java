/*
 * Loads the IranSans font resources and wraps text in a span that applies a given typeface.
 * getIranSansTypeFace maps a style code to a font, and its result can be handed to
 * setTypeFaceOnString to style a whole string.
 */
package com.syvetor.store.wooozvg.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;

import androidx.core.content.res.ResourcesCompat;

import com.syvetor.store.wooozvg.R;

import uk.co.chrisjenx.calligraphy.CalligraphyTypefaceSpan;

public class TypeFace
{
    public static Typeface getIranSansTypeFace (Context context, int typeface)
    {
        final int bold = 1;
        final int regular = 2;
        Typeface iransansTypeFace;
        // Code 1 selects the bold font; 2 and any other value, such as 0 or 3, load the regular
        // font.
        switch (typeface) {
            case bold:
                iransansTypeFace = ResourcesCompat.getFont(context, R.font.irsans_bold);
                break;
            case regular:
                iransansTypeFace = ResourcesCompat.getFont(context, R.font.irsans_regular);
                break;
            default:
                iransansTypeFace = ResourcesCompat.getFont(context, R.font.irsans_regular);
                break;
        }
        return iransansTypeFace;
    }

    public static SpannableStringBuilder setTypeFaceOnString (
            String actualText,
            Typeface typeface)
    {
        final CalligraphyTypefaceSpan typefaceSpan = new CalligraphyTypefaceSpan(typeface);
        SpannableStringBuilder builder = new SpannableStringBuilder(actualText);
        // The span runs from index 0 to the full length, so every character gets the typeface; an
        // empty string gives an empty span.
        builder.setSpan(typefaceSpan, 0, actualText.length(), 0);
        return builder;
    }
}
