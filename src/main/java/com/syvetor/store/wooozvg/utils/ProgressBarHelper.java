/*
 * Tints a progress bar's indeterminate animation with the app's main colour, reading that colour
 * through the call that matches the device's API level.
 */
package com.syvetor.store.wooozvg.utils;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Build;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.syvetor.store.wooozvg.R;

public class ProgressBarHelper
{
    public static void applyMainColorToProgressBar (Activity activity, ProgressBar pgb)
    {
        int color;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            color = ContextCompat.getColor(activity, R.color.main_color);
        } else {
            color = activity.getResources().getColor(R.color.main_color);
        }

        // Indeterminate mode is switched on first so that the tinted drawable is the one being
        // shown; SRC_IN keeps the drawable's shape and replaces its colours with the main colour.
        pgb.setIndeterminate(true);
        pgb.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
