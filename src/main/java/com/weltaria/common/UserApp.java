/*
 * Acts as the process-wide hub. onCreate stores the instance in a static field, registers
 * lifecycle callbacks that track live activities, builds and initialises the analytics and
 * remote-config managers, and only then starts the ad layer. Every static accessor goes through
 * the stored instance, so none may be called before onCreate. AdsManagerTemplate.showInterstitial
 * reads the interstitial switch.
 */
package com.weltaria.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.weltaria.ad.AdsManager;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.common.managers.FirebaseManagerTest;
import com.weltaria.common.managers.FireconfigManager;
import com.weltaria.common.managers.FireconfigManagerTest;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's application: keeps the live activities, the analytics and remote-config managers,
 * the shared preferences and the interstitial switch, and starts the ad layer.
 */
public class UserApp extends Application {
    private static final String TAG = "UserApp";
    private static final String SHARE_PREF_NAME = "user_app";

    private static UserApp app;

    /**
     * Activities enter on create and leave on destroy, so it holds the ones not yet destroyed, in
     * creation order; getActivitiesList returns this same list, not a copy.
     */
    private final List<Activity> activitiesList = new ArrayList<>();
    // Cleared by any ad click; nothing sets it back while the app runs.
    private boolean allowShowInter = true;
    private FirebaseManager firebaseManager;
    private FireconfigManager fireconfigManager;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so that everything below, the ad layer's start included, can use the static
        // accessors.
        app = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activitiesList.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activitiesList.remove(activity);
            }
        });
        // AdsManagerTest counts on this implementation logging each event with the
        // FirebaseManagerTest onEvent prefix.
        firebaseManager = new FirebaseManagerTest();
        firebaseManager.init(this);
        // AdsManagerTest counts on this implementation returning the default passed to
        // getFireConfigValue, null included.
        fireconfigManager = new FireconfigManagerTest();
        fireconfigManager.init();
        // Comes after both managers exist, so ad code that reaches them through the static getters
        // finds them set.
        AdsManager.getInstance().initAds(this);
    }

    public static UserApp curApp() {
        return app;
    }

    public static List<Activity> getActivitiesList() {
        return app.activitiesList;
    }

    public static FirebaseManager getFirebaseManager() {
        return app.firebaseManager;
    }

    public static FireconfigManager getFireconfigManager() {
        return app.fireconfigManager;
    }

    public static void setAllowShowInter(boolean allowShowInter) {
        app.allowShowInter = allowShowInter;
    }

    public static boolean isAllowShowInter() {
        return app.allowShowInter;
    }

    public String getSharePrefParamValue(String key, String defaultValue) {
        // Every call opens the same private preferences file by name; a missing key gives
        // defaultValue.
        return getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
    }

    public void setSharePrefParamValue(String key, String value) {
        // apply writes to disk in the background, while a read right after already sees the new
        // value.
        getSharedPreferences(SHARE_PREF_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void LogD(String msg) {
        // Logs under the UserApp tag.
        LogD(TAG, msg);
    }

    public static void LogD(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void LogE(String tag, String msg) {
        Log.e(tag, msg);
    }
}
