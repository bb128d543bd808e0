/*
 * Rate-limits feed ad shows with one timestamp that is static and so shared by every manager
 * instance.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

public abstract class AdsManagerTemplateBase {
    private static final String KEY_NATIVE_SHOW_INTERVAL = "native_show_interval";

    /** When a feed ad was last shown, in milliseconds. */
    protected static long lastNativeShowTime = 0;

    /** True once the remote-config interval, in seconds, has passed since the last feed ad show. */
    public static boolean canShowNative(Context context) {
        // The default 0 means no wait at all.
        Object interval = UserApp.getFireconfigManager().getFireConfigValue(KEY_NATIVE_SHOW_INTERVAL, 0);
        // A config value of 30 gives 30000 ms; a value that is not a whole number makes parseLong
        // throw NumberFormatException.
        long intervalMillis = Long.parseLong(TypeUtil.ObjectToString(interval)) * 1000;
        // With the time still 0 before any show, any interval up to the current epoch time passes
        // at once.
        return System.currentTimeMillis() - lastNativeShowTime >= intervalMillis;
    }
}
