/*
 * Stand-in for the third-party ad SDK (com.jh.*), which cannot be had here: not the SDK itself.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.TextView;

public class DAULogger {
    private static final String TAG = "DAU";

    /** When true, the app shows the SDK's log lines on screen. */
    public static boolean IFTEST = false;

    private static TextView logView;

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
        if (logView != null) {
            logView.append(msg + "\n");
        }
    }

    /** Lays a view over the activity that shows the log lines from now on. */
    public static void setLogView(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        logView = new TextView(context);
        logView.setTextColor(Color.GREEN);
        logView.setBackgroundColor(Color.argb(160, 0, 0, 0));
        ((Activity) context).addContentView(logView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
