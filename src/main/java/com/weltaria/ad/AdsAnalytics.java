/*
 * Sends one analytics event for each ad show through the app's analytics manager.
 */
package com.weltaria.ad;

import android.content.Context;

import com.weltaria.common.UserApp;

public class AdsAnalytics {

    /** One analytics event for an ad show, labelled with the scene. */
    public static void EventAdsAnalyticsShow(Context context, ADSTYPE adsType, String scene) {
        // For INSERT the event id is ads_show_insert, and the scene goes along as the event's
        // label.
        UserApp.getFirebaseManager().onEvent("ads_show_" + adsType.name().toLowerCase(), scene);
    }
}
