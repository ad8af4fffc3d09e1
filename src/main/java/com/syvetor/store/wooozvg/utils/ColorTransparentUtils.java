package com.syvetor.store.wooozvg.utils;

import java.util.Locale;

public class ColorTransparentUtils {

    /**
     * Returns "#AARRGGBB" for Color.parseColor: the RGB of color with an alpha of opacityPercent
     * (0-100) of full; e.g. 0xFF3F51B5 at 12 gives "#1F3F51B5". The color's own alpha is dropped.
     */
    public static String transparentColor(int color, int opacityPercent) {
        int alpha = Math.round(255 * opacityPercent / 100f);
        return String.format(Locale.US, "#%02X%06X", alpha, color & 0xFFFFFF);
    }
}
