/*
 * Connects the game's ad template to the DAUAdzManager SDK for splash, banner, interstitial,
 * rewarded video and native feed ads, and turns SDK callbacks into template calls such as
 * videoReward or setVideoStatus. One instance, created lazily, holds shared flags that link the ad
 * types: isShowBanner and isShowInsert decide whether the banner is hidden or restored around
 * interstitials when the isOppoAdsSDK constant is set, and isInterVideoShow keeps the "home"
 * interstitial from showing while another ad is up or just closed. initAds(Application) registers
 * the SDK class lists. initAds(Context) runs the template setup once. startRquestAds stores the
 * context that later listener callbacks use. Native ads are kept in mInfoList, and the index given
 * to the game is a position in that list.
 */
package com.weltaria.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.jh.adapters.DAUNativeAdsInfo;
import com.jh.listenser.DAUBannerListener;
import com.jh.listenser.DAUInterstitialListener;
import com.jh.listenser.DAUNativeListener;
import com.jh.listenser.DAUSplashListener;
import com.jh.listenser.DAUVideoListener;
import com.jh.sdk.DAUAdzManager;
import com.jh.utils.DAULogger;
import com.weltaria.ad.hw.LoadedApkHuaWei;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.R;
import com.weltaria.game.feed.FeedAdsGameUtils;

import java.util.ArrayList;
import java.util.List;

public class AdsManager extends AdsManagerTemplate {
    private Context mContext;
    /**
     * Created on the first getInstance call and kept in this static field for the life of the
     * process.
     */
    private static AdsManager adsManager;
    private String mGameName;
    /**
     * Cleared when a video starts and set when the reward callback fires; read on close to pick
     * videoReward or videoRewardFailed.
     */
    private boolean isVideoReward = false;
    /**
     * Shared-preference key. While it has no value, the splash is skipped; the first launch stores
     * "1", so later launches request a splash.
     */
    private static final String KEY_FIRST_LOAD = "key_first_load";
    /**
     * True from showBanner until hiddenBanner. It blocks repeated showBanner calls and tells the
     * interstitial close callback whether to restore the banner.
     */
    private boolean isShowBanner = false;
    private boolean isHighMemorySDK = false;
    /**
     * Used only with the isOppoAdsSDK constant. While true, showBannerView hides the banner
     * instead of showing it.
     */
    private boolean isShowInsert = false;
    /**
     * Kept so the banner can be shown again at the same position after an interstitial closes.
     */
    private int bannerPosition = 1;
    private boolean isAdsManagerInit = false;
    /**
     * Set when an interstitial shows or a video starts, and cleared one second after either
     * closes. While set, a "home" interstitial is skipped.
     */
    private boolean isInterVideoShow = false;
    /**
     * Grows across every feed request. A feed ad's index is its position here, and closed entries
     * become null instead of being removed so later indexes stay valid.
     */
    private List<DAUNativeAdsInfo> mInfoList = new ArrayList<>();
    public static void setLogLayout(Context context) {
        DAULogger.setLogView(context);
    }

    public static AdsManager getInstance() {
        if (adsManager == null) {
            adsManager = new AdsManager();
        }
        return adsManager;
    }

    @Override
    public void initAds(Application application) {
        // Hands the SDK its manager and adapter class lists before initApplication, then gives the
        // feed helper its three native position names.
        super.initAds(application);
        DAULogger.LogDByDebug("AdsManager " + " initAds Application");
        LoadedApkHuaWei.hookHuaWeiVerifier(application);
        DAUAdzManager.getInstance().initManagerClass(AdsClassLoader.getManagerClass());
        DAUAdzManager.getInstance().initAdapterClass(AdsClassLoader.getAdapterClass());
        DAUAdzManager.getInstance().initApplication(application);
        FeedAdsGameUtils.getInstance().init("NATIVE_START", "NATIVE_OVER", "NATIVE_BIG");
    }

    /**
     * Scans the activities tracked by UserApp and stops at the first MainGameAct. Here the result
     * is only logged.
     */
    public boolean gameActExits() {
        boolean isGameact = false;
        List<Activity> activities = UserApp.getActivitiesList();
        for (Activity ac : activities) {
            UserApp.LogD("ActivitiesList:" + ac.getClass().getName());
            if (ac instanceof MainGameAct) {
                isGameact =  true;
                break;
            }
        }
        return isGameact;
    }

    @Override
    public void initAds(Context context) {
        DAULogger.LogDByDebug("AdsManager " + "initAds gameActExits : " + gameActExits());
        DAULogger.LogDByDebug("AdsManager " + "initAds isAdsManagerInit : " + isAdsManagerInit);
        // Repeat calls return here, so super.initAds(context) runs at most once per instance.
        if(isAdsManagerInit) {
            return;
        }
        isAdsManagerInit = true;
        super.initAds(context);
    }

    @Override
    public void initSplash(final Context ctx) {
        DAULogger.LogDByDebug("AdsManager " + " initSplash");
        if (DAULogger.IFTEST) {
            setLogLayout(ctx);
        }
        // First run: no stored flag, so "1" is saved, the welcome screen is marked ready and no
        // splash is requested. Second run: the flag is "1", so the splash is loaded.
        String forbidSplashFlag = UserApp.curApp().getSharePrefParamValue(KEY_FIRST_LOAD, null);
        if (TextUtils.isEmpty(forbidSplashFlag)) {
            UserApp.curApp().setSharePrefParamValue(KEY_FIRST_LOAD, "1");
            ((WelcomeAct) ctx).bIsInitReady = 1;
            DAULogger.LogDByDebug("AdsManager " + " showSplash 首次不加载开屏 ");
            return;
        }
        Activity activity = (Activity) ctx;
        // Looks up the splash container in the window's decor view. If the layout lacks this id
        // the result is null, and removeSplashView allows for that.
        final ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView().findViewById(R.id.alimama_layout_iv);
        DAUSplashListener splashListener = new DAUSplashListener() {
            @Override
            public void onShowAd() {
                DAULogger.LogDByDebug("splash " + "展示成功");
            }

            @Override
            public void onReceiveAdSuccess() {
                DAULogger.LogDByDebug("splash " + "请求成功");
            }

            @Override
            public void onReceiveAdFailed(String s) {
                ((WelcomeAct) ctx).bIsInitReady = 1;
                DAULogger.LogDByDebug("splash " + "请求失败" + s);
                removeSplashView(ctx, viewGroup);
            }

            @Override
            public void onCloseAd() {
                ((WelcomeAct) ctx).bIsInitReady = 1;
                DAULogger.LogDByDebug("splash " + "点击关闭");
                removeSplashView(ctx, viewGroup);
            }

            @Override
            public void onClickAd() {
                // A click on any ad type (splash, banner, interstitial or feed) turns off
                // interstitials through UserApp.setAllowShowInter(false).
                UserApp.setAllowShowInter(false);
                DAULogger.LogDByDebug("splash " + "点击跳转");
            }
        };
        DAUAdzManager.getInstance().showSplash(viewGroup, ctx, splashListener);
        // The template's splash step runs only after the SDK has been asked to show the splash.
        super.initSplash(ctx);
    }

    /**
     * Does nothing if the activity is null or finishing. View changes are posted to the UI thread,
     * as Android requires for views.
     */
    private void removeSplashView(final Context ctx, final ViewGroup viewGroup) {
        DAULogger.LogDByDebug("removeSplashView viewGroup " + viewGroup);
        if (ctx != null && !((Activity) ctx).isFinishing()) {
            ((Activity) ctx).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (viewGroup != null) {
                        viewGroup.setVisibility(View.GONE);
                        viewGroup.removeAllViews();
                        // After hiding and emptying the container, it is also detached from its
                        // parent.
                        ViewGroup vg = (ViewGroup) viewGroup.getParent();
                        if (vg != null) {
                            vg.removeView(viewGroup);
                        }
                    }
                    // The SDK splash is removed even when the container was null.
                    DAUAdzManager.getInstance().removeSplash(ctx);
                }
            });
        }
    }

    @Override
    public void onDestroySplash(Context context) {
        DAUAdzManager.getInstance().removeSplash(context);
        super.onDestroySplash(context);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void startRquestAds(Context mContext) {
        super.startRquestAds(mContext);
        // The interstitial listener uses this context for analytics and for showing the banner
        // again. Until this call it is null.
        this.mContext = mContext;
        if (DAULogger.IFTEST) {
            setLogLayout(mContext);
        }
    }

    @Override
    protected void initBanner(Context context) {
        DAULogger.LogDByDebug("AdsManager " + " initBanner");
        DAUAdzManager.getInstance().initBanner(context, DAUBannerListener);
    }

    @Override
    protected void showBannerView(Context context, int bannerPosition) {
        DAULogger.LogDByDebug("AdsManager " + " showBannerView isHighMemorySDK : " + isHighMemorySDK);
        this.bannerPosition = bannerPosition;
        // With the isOppoAdsSDK constant set and an interstitial on screen, a banner request
        // becomes a hide. The close callback later shows it again.
        if(isOppoProject() && isShowInsert) {
            hiddenBannerView(context);
        }else {
            DAUAdzManager.getInstance().showBanner(bannerPosition, isHighMemorySDK);
        }
    }

    @Override
    protected void hiddenBannerView(Context context) {
        DAULogger.LogDByDebug("AdsManager " + " hiddenBannerView");
        DAUAdzManager.getInstance().hiddenBanner();
    }

    @Override
    protected void initInterstital(Context context) {
        DAULogger.LogDByDebug("AdsManager " + " initInterstital");
        // Each interstitial init starts with no interstitial marked as showing.
        isShowInsert = false;
        DAUAdzManager.getInstance().initInterstitial(context, DAUInterstitialListener);
    }

    @Override
    public void showInterstitial(String mGameName) {
        // Stored before super so showInterstitalView and isInterstitialReady check the same
        // placement.
        this.mGameName = mGameName;
        super.showInterstitial(mGameName);
    }

    @Override
    protected void showInterstitalView(Context context) {
        DAULogger.LogDByDebug("AdsManager " + " showInterstitalView isVideoShow ： " + isInterVideoShow);
        // Example: a video closes, and within one second showInterstitial("home") returns here
        // without showing anything.
        if (TextUtils.equals("home", mGameName) && isInterVideoShow) {
            return;
        }
        // With the isOppoAdsSDK constant set, readiness only decides whether the banner is hidden
        // first. showInterstitial is called either way.
        if (isOppoProject()) {
            if(DAUAdzManager.getInstance().isInterstitialReady(mGameName)) {
                isShowInsert= true;
                if(isShowBanner) {
                    hiddenBannerView(context);
                }
            }else {
                isShowInsert = false;
            }
        }
        DAUAdzManager.getInstance().showInterstitial(mGameName);
    }

    @Override
    protected boolean isInterstitialReady() {
        return DAUAdzManager.getInstance().isInterstitialReady(mGameName);
    }

    @Override
    public void initVideo(Context context) {
        DAUAdzManager.getInstance().initVideo(context, DAUVideoListener);
    }

    @Override
    public boolean isVideoReady(Context context) {
        return DAUAdzManager.getInstance().isVideoReady();
    }

    @Override
    public void showVideo(Context context, int requestKey) {
        super.showVideo(context, requestKey);
        DAUAdzManager.getInstance().showVideo();
        // If no video was ready, status 1 is set, the same value the load-failure callback sets; a
        // successful load sets 2.
        if (!isVideoReady(context)) {
            setVideoStatus(1);
        }
    }

    @Override
    public void requestFeedAds(Context mContext, String posId, int cnt, final AdsFeedCallback callback) {
        DAULogger.LogDByDebug("AdsManager " + " requestFeedAds:" + posId);
        DAUAdzManager.getInstance().requestNativeAds(posId, cnt, mContext, new DAUNativeListener() {
            @Override
            public void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> adsInfoList) {
                if (callback != null) {
                    DAULogger.LogDByDebug("AdsManager" + String.format("广告条数为%d", adsInfoList.size()));
                    if (adsInfoList.size() == 0) {
                        callback.onRequestFeedAdFail("Feed adList is empty", 0);
                    } else {
                        List<FeedAdsInfo> infoList = new ArrayList<>();
                        for (DAUNativeAdsInfo nativeAdsInfo : adsInfoList) {
                            FeedAdsInfo feedAdsInfo = new FeedAdsInfo();
                            feedAdsInfo.setContent(nativeAdsInfo.getContent());
                            // The size is read before the add, so the index equals the slot the
                            // native ad fills next.
                            feedAdsInfo.index = mInfoList.size();
                            infoList.add(feedAdsInfo);
                            mInfoList.add(nativeAdsInfo);
                        }
                        callback.onRequestFeedAdSuccess("0", infoList);
                    }
                }
            }

            @Override
            public void onReceiveNativeAdFailed(String errorMsg) {
                if (callback != null) {
                    callback.onRequestFeedAdFail(errorMsg, 0);
                }
            }
        });
    }

    @Override
    public void trackFeedAds(TrackType type, int index, View adsView) {
        super.trackFeedAds(type, index, adsView);
        // An index at or past the end is logged and ignored.
        if (mInfoList.size() <= index) {
            DAULogger.LogDByDebug("AdsManager下标错误");
            return;
        }
        DAUNativeAdsInfo feedAdsInfo = mInfoList.get(index);
        // Entries closed earlier are null and are skipped.
        if (feedAdsInfo != null) {
            // Show attaches the SDK ad to the game's view, click forwards the click and turns off
            // interstitials, and close removes the ad and frees the slot.
            if (TrackType.TRACK_SHOW.ordinal() == type.ordinal()) {
                DAULogger.LogDByDebug("AdsManager展示广告");
                feedAdsInfo.attachAdView(adsView);
            } else if (TrackType.TRACK_CLICK.ordinal() == type.ordinal()) {
                UserApp.setAllowShowInter(false);
                DAULogger.LogDByDebug("AdsManager点击广告");
                feedAdsInfo.onClickAd(adsView);
            } else if (TrackType.TRACK_CLOSE.ordinal() == type.ordinal()) {
                DAULogger.LogDByDebug("AdsManager移除广告");
                feedAdsInfo.onRemoveAd(adsView);
                // Set to null rather than removed, so the indexes of other feed ads don't shift.
                mInfoList.set(index, null);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        DAULogger.LogDByDebug("AdsManager" + "onPause");
        // The SDK is paused and resumed with a null argument and not given a context.
        DAUAdzManager.getInstance().pause(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        DAULogger.LogDByDebug("AdsManager" + "onResume");
        DAUAdzManager.getInstance().resume(null);
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration configuration){
        DAUAdzManager.getInstance().onConfigurationChanged(context, configuration);
    }

    @Override
    public boolean onBackPressed() {
        DAULogger.LogDByDebug("AdsManager" + "onBackPressed");
        return DAUAdzManager.getInstance().onBackPressed();
    }


    /**
     * 播放视频广告
     */
    DAUVideoListener DAUVideoListener = new DAUVideoListener() {

        @Override
        public void onVideoStarted() {
            DAULogger.LogDByDebug("AdsManager " + " onVideoStarted");
            // A new video starts unrewarded and also blocks "home" interstitials.
            isVideoReward = false;
            isInterVideoShow = true;
        }

        @Override
        public void onVideoRewarded(String userId) {
            DAULogger.LogDByDebug("AdsManager " + " onVideoRewarded");
            isVideoReward = true;
        }

        @Override
        public void onVideoCompleted() {
            DAULogger.LogDByDebug("AdsManager " + " onVideoCompleted");
        }

        @Override
        public void onVideoAdLoaded() {
            DAULogger.LogDByDebug("AdsManager " + " onVideoAdLoaded");
            // Status 2 marks a loaded video; status 1 marks a failed load.
            setVideoStatus(2);
        }

        @Override
        public void onVideoAdFailedToLoad(String error) {
            DAULogger.LogDByDebug("AdsManager " + " onVideoAdFailedToLoad");
            setVideoStatus(1);
        }

        @Override
        public void onVideoAdClosed() {
            // The reward outcome depends only on whether onVideoRewarded fired before the close.
            DAULogger.LogDByDebug("AdsManager " + " onVideoAdClosed isVideoReward : " + isVideoReward);
            if (isVideoReward) {
                videoReward();
            } else {
                videoRewardFailed();
            }
            // Clears isInterVideoShow one second after the video closes.
            setShowInterDelay();
        }
    };

    /**
     * 横幅广告
     */
    DAUBannerListener DAUBannerListener = new DAUBannerListener() {
        @Override
        public void onShowAd() {
            DAULogger.LogDByDebug("AdsManager " + "banner show");
        }
        @Override
        public void onReceiveAdSuccess() {
            DAULogger.LogDByDebug("AdsManager " + "banner success");
        }

        @Override
        public void onReceiveAdFailed(String s) {
            DAULogger.LogDByDebug("AdsManager " + " banner fail" + " error " + s);
        }

        @Override
        public void onCloseAd() {
            DAULogger.LogDByDebug("AdsManager " + "banner close");
        }

        @Override
        public void onClickAd() {
            UserApp.setAllowShowInter(false);
            DAULogger.LogDByDebug("AdsManager " + " banner click");
        }
    };

    /**
     * 插屏广告
     */
    DAUInterstitialListener DAUInterstitialListener = new DAUInterstitialListener() {
        @Override
        public void onShowAd() {
            // Blocks "home" interstitials until one second after this interstitial closes.
            isInterVideoShow = true;
            DAULogger.LogDByDebug("AdsManager " + " inters 展示成功 mGameName : " + mGameName);
            AdsAnalytics.EventAdsAnalyticsShow(mContext, ADSTYPE.INSERT, mGameName);
        }

        @Override
        public void onReceiveAdSuccess() {
            DAULogger.LogDByDebug("AdsManager " + " inters 请求成功");
        }

        @Override
        public void onReceiveAdFailed(String errMsg) {
            DAULogger.LogDByDebug("AdsManager " + " inters 请求失败 error " + errMsg);
            // A failed load clears the flag, so showBannerView shows the banner again.
            isShowInsert = false;
        }

        @Override
        public void onCloseAd() {
            DAULogger.LogDByDebug("AdsManager " + " inters 点击关闭");
            isShowInsert = false;
            // With the isOppoAdsSDK constant set, the banner hidden for the interstitial is shown
            // again at the stored position, but only if the game still wants a banner.
            if(isOppoProject() && isShowBanner) {
                showBannerView(mContext, bannerPosition);
            }

            setShowInterDelay();
        }

        @Override
        public void onClickAd() {
            UserApp.setAllowShowInter(false);
            DAULogger.LogDByDebug("AdsManager " + " inters 点击跳转");
        }
    };

    /**
     * new Handler() binds to the calling thread's looper, and the runnable clears isInterVideoShow
     * after 1000 ms on that thread.
     */
    private void setShowInterDelay() {
        // 延时1秒
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isInterVideoShow = false;
            }
        }, 1000);
    }

    @Override
    public void hiddenBanner() {
        // The flag is cleared first, so the next showBanner call goes through.
        isShowBanner = false;
        super.hiddenBanner();
    }

    @Override
    public void showBanner(int bannerPosition, boolean ishigh) {
        // A repeat call is ignored until hiddenBanner. The memory flag is kept for showBannerView.
        if(isShowBanner)
            return;
        isShowBanner = true;
        isHighMemorySDK = ishigh;
        super.showBanner(bannerPosition, ishigh);
    }

    private boolean isOppoProject() {
        // Read from the ad constants; false when the key is absent.
        return AdsContantReader.getAdsContantValueBool("isOppoAdsSDK", false);
    }

    @Override
    public void onDestory() {
        DAULogger.LogDByDebug("AdsManager " + "  onDestory : ");
        // The SDK is torn down before the template's own destroy step.
        DAUAdzManager.getInstance().onDestroy();
        super.onDestory();
    }

    @Override
    public void trackVideo(int type) {
        // Does nothing when the template does not allow videos. Type 1 calls setVideoRequest, type
        // 2 calls setVideoBack, and other values are ignored.
        if (!isAllowShowVideo()) {
            DAULogger.LogDByDebug("AdsManager " + "trackVideo not allow video ");
            return;
        }
        DAULogger.LogDByDebug("AdsManager " + "trackVideo type : " + type);
        switch (type) {
            case 1:
                DAUAdzManager.getInstance().setVideoRequest();
                break;
            case 2:
                DAUAdzManager.getInstance().setVideoBack();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        DAULogger.LogDByDebug("AdsManager " + "  onActivityResult : ");
        // The result goes to the SDK before the template handles it.
        DAUAdzManager.getInstance().onActivityResult(requestCode,resultCode,intent);
        super.onActivityResult(requestCode, resultCode, intent);
    }
}
