package com.ixbero.rtc.util;

import android.content.Context;

/**
 * dp换算和屏幕宽高
 */
public class DensityUtil {

    /**
     * Density is pixels per dp, so 10 dp at density 2.5 gives 25.0 px, left unrounded.
     */
    public static float dpToPixel(Context context, int dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
