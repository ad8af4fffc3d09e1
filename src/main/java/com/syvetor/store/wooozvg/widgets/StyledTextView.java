/*
 * Text view that applies app-wide defaults whether it is created from code or from XML. Padding is
 * zeroed and text size is set to a fixed dimension unless the XML sets the matching custom
 * attributes. A Farsi font is used when the app's default language is Farsi or unset. Both
 * constructors call onInit, which checks which custom attributes are present before overriding
 * anything.
 */
package com.syvetor.store.wooozvg.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.core.content.res.ResourcesCompat;

import com.syvetor.store.wooozvg.AppContainer;
import com.syvetor.store.wooozvg.R;

public class StyledTextView extends androidx.appcompat.widget.AppCompatTextView {

    /**
     * Namespace used to read the standard textStyle attribute directly from the raw attribute set.
     */
    protected static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public StyledTextView(Context context) {
        super(context, null);
        onInit(context, null);
    }
    public StyledTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onInit(context, attrs);
    }
    public void onInit(final Context context, final AttributeSet attrs) {
        boolean hasCustomSize = false;
        boolean hasCustomPaddingLeft = false;
        boolean hasCustomPaddingRight = false;
        boolean hasCustomPaddingTop = false;
        boolean hasCustomPaddingBottom = false;
        TypedArray attributeArray;
        if (attrs != null) {
            // Only the presence of each attribute is checked, and the array is recycled right
            // after; any padding kept is the view's current value.
            attributeArray = context.obtainStyledAttributes(attrs, R.styleable.customStyleable);
            hasCustomSize = attributeArray.hasValue(0);
            hasCustomPaddingLeft = attributeArray.hasValue(4);
            hasCustomPaddingRight = attributeArray.hasValue(5);
            hasCustomPaddingTop = attributeArray.hasValue(1);
            hasCustomPaddingBottom = attributeArray.hasValue(2);
            attributeArray.recycle();
        }
        final Resources res = getResources();
        // Each side keeps its current padding only when its flag is set; otherwise it becomes 0,
        // which drops padding applied by the superclass constructor.
        setPadding(hasCustomPaddingLeft ? getPaddingLeft() : 0, hasCustomPaddingTop ? getPaddingTop() : 0,
                hasCustomPaddingRight ? getPaddingRight() : 0, hasCustomPaddingBottom ? getPaddingBottom() : 0);

        if (!hasCustomSize) {
            // Size is set in pixels from a dimension resource, so it is not scaled a second time
            // as sp.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.txt_14sp));
        }
        // Skipped in the layout editor, so the cast of the application context and the font
        // loading run only on a device.
        if (!isInEditMode()) {
            int textStyle = 0;
            if (attrs != null) {
                // textStyle is read here and applied together with the Farsi font below.
                textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
            }
            String lang = ((AppContainer) context.getApplicationContext()).getDefaultLang();
            if (lang == null || lang.equals("fa")) {
                setTypeface(ResourcesCompat.getFont(context, R.font.irsans_regular), textStyle);
            }

        }

    }

}
