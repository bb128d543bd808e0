/*
 * Holds the ad flow that every SDK shares. startRquestAds stores the context and sets up banner,
 * interstitial and video in that order, and the public show methods pass that stored context to
 * the abstract hooks. An interstitial passes two gates, the app's switch and the subclass's
 * readiness check. Rewarded video keeps the key of the latest showVideo call and reports it
 * through the one registered callback on reward or failure. A tracked feed ad show stamps the
 * shared time that canShowNative measures from.
 */
package com.weltaria.ad;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.util.List;

/**
 * The ad API that the game calls. The rules shared by every ad SDK live here; the SDK work is
 * left to the subclass.
 */
public abstract class AdsManagerTemplate extends AdsManagerTemplateBase {
    /**
     * Remote-config key whose default is true, so video stays allowed until the config says
     * otherwise.
     */
    private static final String KEY_ALLOW_SHOW_VIDEO = "allow_show_video";

    public enum TrackType {
        TRACK_SHOW, TRACK_CLICK, TRACK_CLOSE
    }

    public interface AdsFeedCallback {
        void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> feedAdsInfos);

        void onRequestFeedAdFail(String errorMsg, int code);
    }

    /** How the end of a rewarded video reaches the game, with the key it was shown for. */
    public interface VideoRewardCallback {
        void onVideoReward(int requestKey);

        void onVideoRewardFailed(int requestKey);
    }

    /**
     * Set only by startRquestAds; showBanner, hiddenBanner and showInterstitial hand it to the
     * hooks, so before that call they pass null.
     */
    protected Context context;
    /**
     * Only the latest key is kept: a second showVideo before the first video ends makes both
     * outcomes report the second key.
     */
    private int videoRequestKey;
    private int videoStatus;
    /**
     * One listener at a time; setVideoRewardCallback replaces any earlier one, and null makes
     * outcomes go nowhere.
     */
    private VideoRewardCallback videoRewardCallback;

    public void initAds(Application application) {
    }

    /**
     * The Context overload starts requesting at once, unlike the Application overload, which does
     * nothing in this class.
     */
    public void initAds(Context context) {
        startRquestAds(context);
    }

    public void initSplash(Context ctx) {
    }

    public void onDestroySplash(Context context) {
    }

    public void startRquestAds(Context context) {
        this.context = context;
        initBanner(context);
        initInterstital(context);
        initVideo(context);
    }

    protected abstract void initBanner(Context context);

    protected abstract void showBannerView(Context context, int bannerPosition);

    protected abstract void hiddenBannerView(Context context);

    protected abstract void initInterstital(Context context);

    protected abstract void showInterstitalView(Context context);

    protected abstract boolean isInterstitialReady();

    public abstract void initVideo(Context context);

    public abstract boolean isVideoReady(Context context);

    public abstract void requestFeedAds(Context context, String posId, int cnt, AdsFeedCallback callback);

    public abstract void onConfigurationChanged(Context context, Configuration configuration);

    public abstract boolean onBackPressed();

    public abstract void trackVideo(int type);

    /**
     * Uses the context stored by startRquestAds, not one from the caller; ishigh does not reach
     * the hook.
     */
    public void showBanner(int bannerPosition, boolean ishigh) {
        showBannerView(context, bannerPosition);
    }

    public void hiddenBanner() {
        hiddenBannerView(context);
    }

    public void showInterstitial(String name) {
        // When either gate is closed the request is dropped, not queued for later.
        if (UserApp.isAllowShowInter() && isInterstitialReady()) {
            showInterstitalView(context);
        }
    }

    public void showVideo(Context context, int requestKey) {
        // Only records the key that videoReward and videoRewardFailed will report; this class
        // plays nothing, so the playing belongs to an override.
        videoRequestKey = requestKey;
    }

    public void setVideoRewardCallback(VideoRewardCallback callback) {
        videoRewardCallback = callback;
    }

    /**
     * For a subclass to report a finished video; with no callback registered the outcome is lost.
     */
    protected void videoReward() {
        if (videoRewardCallback != null) {
            videoRewardCallback.onVideoReward(videoRequestKey);
        }
    }

    protected void videoRewardFailed() {
        if (videoRewardCallback != null) {
            videoRewardCallback.onVideoRewardFailed(videoRequestKey);
        }
    }

    public void setVideoStatus(int videoStatus) {
        this.videoStatus = videoStatus;
    }

    public int getVideoStatus() {
        return videoStatus;
    }

    public boolean isAllowShowVideo() {
        // The default true arrives as a Boolean but a configured value may be text; turning either
        // into a string and parsing accepts both, and anything other than true in any letter case
        // gives false, null included.
        Object allow = UserApp.getFireconfigManager().getFireConfigValue(KEY_ALLOW_SHOW_VIDEO, true);
        return Boolean.parseBoolean(TypeUtil.ObjectToString(allow));
    }

    public void trackFeedAds(TrackType type, int index, View adsView) {
        // Only shows are acted on here, and each one restarts the canShowNative interval; clicks
        // and closes are left to overrides.
        if (type == TrackType.TRACK_SHOW) {
            lastNativeShowTime = System.currentTimeMillis();
        }
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestory() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }
}
