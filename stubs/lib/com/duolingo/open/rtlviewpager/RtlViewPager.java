// Stand-in for com.duolingo.open:rtl-viewpager, which no registry serves; holds only the members the app calls.
// Pages keep the plain ViewPager order: mirroring them for right-to-left layouts is left out.
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
