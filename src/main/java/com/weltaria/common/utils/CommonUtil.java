/*
 * Converts dp to whole pixels; adding 0.5 before truncation rounds, so 3 dp at density 1.5 gives
 * 4.5 + 0.5 = 5.
 */
package com.weltaria.common.utils;

import android.content.Context;

public class CommonUtil {

    /** dp to pixels at the screen's density, rounded. */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
