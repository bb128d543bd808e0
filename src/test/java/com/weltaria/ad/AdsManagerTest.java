/*
 * Drives AdsManager on a started game and checks its effects through log lines, the two callbacks
 * below and the app's state. Delayed SDK work is reached by advancing the main looper by fixed
 * times. results collects callback outcomes in arrival order, so one list assertion checks both
 * content and order.
 */
package com.weltaria.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.weltaria.AdsTestBase;
import com.weltaria.common.UserApp;
import com.weltaria.common.managers.FirebaseManager;
import com.weltaria.game.MainGameAct;

import org.junit.Test;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class AdsManagerTest extends AdsTestBase {
    private final AdsManager ads = AdsManager.getInstance();
    /**
     * Shared by both callbacks, so the order of entries is the order of events.
     */
    private final List<String> results = new ArrayList<>();

    private final AdsManagerTemplate.VideoRewardCallback videoCallback = new AdsManagerTemplate.VideoRewardCallback() {
        @Override
        public void onVideoReward(int requestKey) {
            results.add("reward " + requestKey);
        }

        @Override
        public void onVideoRewardFailed(int requestKey) {
            results.add("failed " + requestKey);
        }
    };

    private final AdsManagerTemplate.AdsFeedCallback feedCallback = new AdsManagerTemplate.AdsFeedCallback() {
        @Override
        public void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> feedAdsInfos) {
            for (FeedAdsInfo info : feedAdsInfos) {
                results.add("index " + info.index);
            }
        }

        @Override
        public void onRequestFeedAdFail(String errorMsg, int code) {
            results.add("fail " + code);
        }
    };

    @Test
    public void repeatedBannerShowIsIgnoredUntilHidden() {
        startGame();
        ads.showBanner(1, false);
        // A second show at the same position is expected to be ignored while the banner is up.
        ads.showBanner(1, false);
        assertEquals(1, logged("DAUAdzManager banner shown at 1"));
        ads.hiddenBanner();
        // After hiding, a show at a new position is expected to go through.
        ads.showBanner(2, false);
        assertEquals(1, logged("DAUAdzManager banner hidden"));
        assertEquals(1, logged("DAUAdzManager banner shown at 2"));
    }

    @Test
    public void oppoBuildHidesTheBannerWhileAnInterstitialIsUp() {
        UserApp app = UserApp.curApp();
        // Sets the manifest flag that AdsContantReader reads, and does so before the game starts
        // so the ad layer sees it during setup.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putBoolean("isOppoAdsSDK", true);
        startGame();
        ads.showBanner(3, false);
        ads.showInterstitial("level");
        assertEquals(1, logged("DAUAdzManager banner hidden"));
        mainLooper.idleFor(Duration.ofSeconds(3));
        // After three seconds the banner is expected back at position 3, which makes a second show
        // line.
        assertEquals(2, logged("DAUAdzManager banner shown at 3"));
    }

    @Test
    public void interstitialOnlyWhenReadyAndAllowed() {
        startGame();
        ads.showInterstitial("level");
        ads.showInterstitial("level");
        // Two back-to-back calls, yet only one is expected to reach showInterstitalView.
        assertEquals(1, logged("AdsManager  showInterstitalView"));
        mainLooper.idleFor(Duration.ofSeconds(3));

        // A banner click clears the app's interstitial switch, and after that showInterstitial is
        // dropped, so the shown count stays at the first one.
        ads.DAUBannerListener.onClickAd();
        assertFalse(UserApp.isAllowShowInter());
        ads.showInterstitial("level");
        assertEquals(1, logged("DAUAdzManager interstitial shown"));
    }

    @Test
    public void homeInterstitialWaitsASecondAfterACloseAndReachesAnalytics() {
        startGame();
        ads.showInterstitial("home");
        // 2.1 s lets the first home interstitial show and send its analytics event with the scene
        // as the label.
        mainLooper.idleFor(Duration.ofMillis(2100));
        assertEquals(1, logged("onEvent:event_id=ads_show_insert label=home"));
        // Straight after that a second request is expected to be refused; one second later a third
        // is expected to show.
        ads.showInterstitial("home");
        assertEquals(1, logged("DAUAdzManager interstitial shown for home"));
        mainLooper.idleFor(Duration.ofSeconds(1));
        ads.showInterstitial("home");
        assertEquals(2, logged("DAUAdzManager interstitial shown for home"));
    }

    @Test
    public void videoRewardOrFailureReachesTheGameWithItsKey() {
        MainGameAct game = startGame();
        ads.setVideoRewardCallback(videoCallback);
        assertTrue(ads.isVideoReady(game));
        ads.showVideo(game, 7);
        // Three seconds lets key 7 finish with a reward; key 9 is then failed by the back press,
        // which the ad layer consumes so the game keeps running.
        mainLooper.idleFor(Duration.ofSeconds(3));
        ads.showVideo(game, 9);
        mainLooper.idle();
        game.onBackPressed();
        assertFalse(game.isFinishing());
        assertEquals(Arrays.asList("reward 7", "failed 9"), results);
    }

    @Test
    public void videoStatusFollowsLoadsAndTrackVideoForwardsOneAndTwo() {
        startGame();
        // Status is expected to be 2 once the startup load succeeds and 1 after a load failure.
        assertEquals(2, ads.getVideoStatus());
        ads.DAUVideoListener.onVideoAdFailedToLoad("no fill");
        assertEquals(1, ads.getVideoStatus());

        // Only types 1 and 2 are expected to be forwarded; type 3 logs nothing.
        ads.trackVideo(3);
        assertEquals(0, logged("tracked"));
        ads.trackVideo(1);
        ads.trackVideo(2);
        assertEquals(1, logged("DAUAdzManager video request tracked"));
        assertEquals(1, logged("DAUAdzManager video back tracked"));
    }

    @Test
    public void feedIndicesRunAcrossRequestsAndAnEmptyResultFails() {
        MainGameAct game = startGame();
        ads.requestFeedAds(game, "NATIVE_START", 2, feedCallback);
        ads.requestFeedAds(game, "NATIVE_OVER", 1, feedCallback);
        ads.requestFeedAds(game, "NATIVE_OVER", 0, feedCallback);
        mainLooper.idle();
        // Indices run on across requests: two ads get 0 and 1, the next gets 2, and a zero-count
        // request fails with code 0; idle first runs all the pending callbacks.
        assertEquals(Arrays.asList("index 0", "index 1", "index 2", "fail 0"), results);
    }

    @Test
    public void trackFeedAdsByIndexUntilClosed() {
        MainGameAct game = startGame();
        ads.requestFeedAds(game, "NATIVE_START", 2, feedCallback);
        mainLooper.idle();
        ads.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_SHOW, 1, null);
        // Show and close target index 1, logged as ad 2; a click after the close is expected to
        // log nothing.
        ads.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLOSE, 1, null);
        ads.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, 1, null);
        // Index 2 is past the two ads, so the AdsManager error line is expected instead of a
        // click.
        ads.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, 2, null);
        assertEquals(1, logged("DAUNativeAdsInfo impression NATIVE_START ad 2"));
        assertEquals(1, logged("DAUNativeAdsInfo removed NATIVE_START ad 2"));
        assertEquals(0, logged("DAUNativeAdsInfo click"));
        assertEquals(1, logged("AdsManager下标错误"));
        assertTrue(UserApp.isAllowShowInter());

        // A click on index 0 logs ad 1 and, unlike the ignored clicks, clears the interstitial
        // switch.
        ads.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, 0, null);
        assertEquals(1, logged("DAUNativeAdsInfo click NATIVE_START ad 1"));
        assertFalse(UserApp.isAllowShowInter());
    }

    @Test
    public void analyticsLogsEachEventAndRemoteConfigGivesTheDefault() {
        FirebaseManager firebase = UserApp.getFirebaseManager();
        firebase.onEvent("a");
        firebase.onEvent("b", "label");
        firebase.onEvent("c", 3);
        firebase.onEvent("d", "param", 4);
        firebase.onEventMap("e", new HashMap<String, String>());
        firebase.onEventDuration("f", new HashMap<String, Object>());
        firebase.onEventDuration("g", new Bundle());
        // Every FirebaseManager overload is expected to log exactly one line with its event id.
        for (String event : new String[] {"a", "b", "c", "d", "e", "f", "g"}) {
            assertEquals(1, logged("FirebaseManagerTest onEvent:event_id=" + event));
        }

        // Remote config returns the default that is passed in, null included.
        assertEquals(5, UserApp.getFireconfigManager().getFireConfigValue("k", 5));
        assertNull(UserApp.getFireconfigManager().getFireConfigValue("k", null));
        assertTrue(ads.isAllowShowVideo());
        // The interval defaults to 0, so this holds whatever lastNativeShowTime an earlier test
        // left behind, since that static field is not reset.
        assertTrue(AdsManagerTemplateBase.canShowNative(UserApp.curApp()));
    }
}
