/*
 * Restyles every tab title of a TabLayout by walking its view tree: each TextView directly inside
 * a tab view gets the given typeface, white text and the given size in sp.
 */
package com.syvetor.store.wooozvg.utils;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.syvetor.store.wooozvg.R;
import com.google.android.material.tabs.TabLayout;

public class TabLayoutFont {



    // this function can change TabLayoutFont only programmatically
    public static void changeTabsFont(TabLayout tabLayout, Typeface typeface, int textSize) {

        // Assumes the TabLayout's first child is the strip holding one ViewGroup per tab; the
        // casts throw ClassCastException if the structure differs.
        ViewGroup vg = (ViewGroup) tabLayout.getChildAt(0);
        int tabsCount = vg.getChildCount();
        for (int j = 0; j < tabsCount; j++) {
            ViewGroup vgTab = (ViewGroup) vg.getChildAt(j);
            int tabChildsCount = vgTab.getChildCount();
            for (int i = 0; i < tabChildsCount; i++) {
                View tabViewChild = vgTab.getChildAt(i);
                // Only direct TextView children are styled; icons and other views inside a tab are
                // left alone, and nested text is not reached.
                if (tabViewChild instanceof TextView) {
                    ((TextView) tabViewChild).setTypeface(typeface);
                    ((TextView) tabViewChild).setTextColor(ResourcesCompat
                            .getColor
                                    (tabViewChild.getResources(),
                                            R.color.white, null));

                    ((TextView) tabViewChild).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
                }
            }
        }
    }
}
