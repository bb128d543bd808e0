/*
 * Reads boolean flags from the application's manifest meta-data and falls back to the caller's
 * default whenever a flag cannot be read.
 */
package com.weltaria.ad;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.weltaria.common.UserApp;

/** The build's ad constants, kept as meta-data in the manifest. */
public class AdsContantReader {

    public static boolean getAdsContantValueBool(String key, boolean defaultValue) {
        // curApp must already be set, so this works only after UserApp.onCreate has run.
        UserApp app = UserApp.curApp();
        try {
            Bundle metaData = app.getPackageManager()
                    .getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest declares none; a key stored with a non-boolean
            // type also yields the default through getBoolean.
            return metaData == null ? defaultValue : metaData.getBoolean(key, defaultValue);
        } catch (PackageManager.NameNotFoundException e) {
            return defaultValue;
        }
    }
}
