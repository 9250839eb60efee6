/*
 * Returns the display width and height in pixels from the context's resources.
 */
package com.dalverix.android.common.utils;

import android.content.Context;

public class DensityUtil {
    public static int getWindowWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
