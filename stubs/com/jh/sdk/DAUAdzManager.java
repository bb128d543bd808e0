/*
 * Stand-in for the third-party ad SDK (com.jh.*), which cannot be had here: not the SDK itself.
 */
package com.jh.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.utils.DAULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves placeholder ads, reporting on the main thread as the SDK does: an init loads an ad, a
 * show of a loaded ad reports show and closes after SHOW_MILLIS, then the next ad loads.
 */
public class DAUAdzManager {
    private static final long SHOW_MILLIS = 2000;
    private static final long SPLASH_MILLIS = 3000;

    private static DAUAdzManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Application application;

    private DAUBannerListener bannerListener;
    private int bannerPosition;
    private boolean bannerShown;

    private DAUInterstitialListener interstitialListener;
    private boolean interstitialLoaded;
    private Runnable interstitialClose;

    private DAUVideoListener videoListener;
    private boolean videoLoaded;
    private Runnable videoClose;

    private Runnable splashClose;
    private int nativeNumber;

    public static DAUAdzManager getInstance() {
        if (instance == null) {
            instance = new DAUAdzManager();
        }
        return instance;
    }

    public void initManagerClass(List<String> managerClasses) {
        DAULogger.LogDByDebug("DAUAdzManager manager classes " + managerClasses);
    }

    public void initAdapterClass(List<String> adapterClasses) {
        DAULogger.LogDByDebug("DAUAdzManager adapter classes " + adapterClasses);
    }

    public void initApplication(Application application) {
        this.application = application;
        DAULogger.LogDByDebug("DAUAdzManager initApplication " + application.getPackageName());
    }

    public void showSplash(ViewGroup container, Context ctx, final DAUSplashListener listener) {
        if (container == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveAdFailed("no splash container");
                }
            });
            return;
        }
        View placeholder = new View(ctx);
        placeholder.setBackgroundColor(Color.rgb(255, 193, 7));
        container.addView(placeholder, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAdSuccess();
                listener.onShowAd();
            }
        });
        splashClose = new Runnable() {
            @Override
            public void run() {
                splashClose = null;
                listener.onCloseAd();
            }
        };
        handler.postDelayed(splashClose, SPLASH_MILLIS);
    }

    public void removeSplash(Context ctx) {
        if (splashClose != null) {
            handler.removeCallbacks(splashClose);
            splashClose = null;
        }
    }

    public void initBanner(Context ctx, final DAUBannerListener listener) {
        bannerListener = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onReceiveAdSuccess();
            }
        });
    }

    public void showBanner(int position, boolean highMemory) {
        bannerPosition = position;
        bannerShown = true;
        DAULogger.LogDByDebug("DAUAdzManager banner shown at " + position);
        if (bannerListener != null) {
            bannerListener.onShowAd();
        }
    }

    public void hiddenBanner() {
        bannerShown = false;
        DAULogger.LogDByDebug("DAUAdzManager banner hidden");
    }

    public void initInterstitial(Context ctx, DAUInterstitialListener listener) {
        interstitialListener = listener;
        loadInterstitial();
    }

    private void loadInterstitial() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialLoaded = true;
                interstitialListener.onReceiveAdSuccess();
            }
        });
    }

    public boolean isInterstitialReady(String scene) {
        return interstitialLoaded;
    }

    public void showInterstitial(String scene) {
        if (!interstitialLoaded) {
            return;
        }
        interstitialLoaded = false;
        DAULogger.LogDByDebug("DAUAdzManager interstitial shown for " + scene);
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialListener.onShowAd();
            }
        });
        interstitialClose = new Runnable() {
            @Override
            public void run() {
                closeInterstitial();
            }
        };
        handler.postDelayed(interstitialClose, SHOW_MILLIS);
    }

    private void closeInterstitial() {
        handler.removeCallbacks(interstitialClose);
        interstitialClose = null;
        interstitialListener.onCloseAd();
        loadInterstitial();
    }

    public void initVideo(Context ctx, DAUVideoListener listener) {
        videoListener = listener;
        loadVideo();
    }

    private void loadVideo() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoLoaded = true;
                videoListener.onVideoAdLoaded();
            }
        });
    }

    public boolean isVideoReady() {
        return videoLoaded;
    }

    /** Plays the loaded video to its end: started, then completed, rewarded and closed. */
    public void showVideo() {
        if (!videoLoaded) {
            return;
        }
        videoLoaded = false;
        DAULogger.LogDByDebug("DAUAdzManager video shown");
        handler.post(new Runnable() {
            @Override
            public void run() {
                videoListener.onVideoStarted();
            }
        });
        videoClose = new Runnable() {
            @Override
            public void run() {
                videoListener.onVideoCompleted();
                videoListener.onVideoRewarded(application == null ? "" : application.getPackageName());
                closeVideo();
            }
        };
        handler.postDelayed(videoClose, SHOW_MILLIS);
    }

    private void closeVideo() {
        handler.removeCallbacks(videoClose);
        videoClose = null;
        videoListener.onVideoAdClosed();
        loadVideo();
    }

    public void setVideoRequest() {
        DAULogger.LogDByDebug("DAUAdzManager video request tracked");
    }

    public void setVideoBack() {
        DAULogger.LogDByDebug("DAUAdzManager video back tracked");
    }

    /** Builds cnt ads for the zone; an empty zone fails. */
    public void requestNativeAds(final String zone, final int cnt, final Context ctx, final DAUNativeListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(zone)) {
                    listener.onReceiveNativeAdFailed("empty zone");
                    return;
                }
                List<DAUNativeAdsInfo> ads = new ArrayList<>();
                for (int i = 0; i < cnt; i++) {
                    ads.add(new DAUNativeAdsInfo(ctx, zone, ++nativeNumber));
                }
                listener.onReceiveNativeAdSuccess(ads);
            }
        });
    }

    public void pause(Context ctx) {
        DAULogger.LogDByDebug("DAUAdzManager pause, banner shown " + bannerShown);
    }

    public void resume(Context ctx) {
        DAULogger.LogDByDebug("DAUAdzManager resume, banner shown " + bannerShown + " at " + bannerPosition);
    }

    public void onConfigurationChanged(Context ctx, Configuration configuration) {
        DAULogger.LogDByDebug("DAUAdzManager configuration changed " + configuration.orientation);
    }

    /** Closes a full-screen ad that is up; false when none is. */
    public boolean onBackPressed() {
        if (videoClose != null) {
            closeVideo();
            return true;
        }
        if (interstitialClose != null) {
            closeInterstitial();
            return true;
        }
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        DAULogger.LogDByDebug("DAUAdzManager activity result " + requestCode + " " + resultCode);
    }

    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        interstitialClose = null;
        videoClose = null;
        splashClose = null;
        DAULogger.LogDByDebug("DAUAdzManager destroyed");
    }
}
