/*
 * Plays one scripted pass from app start to the game's ad calls and prints what comes back instead
 * of asserting. Log output goes to standard output, and WelcomeAct is launched a first and a later
 * time. The intent from the later launch starts MainGameAct. AdsManager and FeedAdsGameUtils are
 * then driven as the game engine would: banner, interstitial, rewarded video, then feed ads laid
 * into slots. The steps share state through singletons and stored preferences, so their order
 * matters: the later launch relies on the first having stored key_first_load, and feed ads can
 * only be laid after their init answers arrive on the looper.
 */
package com.weltaria.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.game.feed.Cocos2dxAdsViewHelper;
import com.weltaria.game.feed.FeedAdsGameColorUtil;
import com.weltaria.game.feed.FeedAdsGameRect;
import com.weltaria.game.feed.FeedAdsGameRectUtils;
import com.weltaria.game.feed.FeedAdsGameUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * The start: Robolectric is the phone and this runner does the engine's part. It launches the app
 * twice, reaches the game screen and plays the engine's ad calls, printing what comes back.
 * Run it with the README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRunner {
    /**
     * Posted SDK callbacks and delayed closes run only when this looper is idled, so each step
     * idles before it prints.
     */
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    private static void say(String line) {
        System.out.println(">> " + line);
    }

    @Test
    public void start() {
        // Log lines written before the test, such as those from the app's start, are printed once;
        // from here on every log call is streamed as it happens.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        ShadowLog.stream = System.out;

        say("first launch of WelcomeAct");
        WelcomeAct first = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        mainLooper.idle();
        say("bIsInitReady=" + first.bIsInitReady + ", opens " + shadowOf(first).getNextStartedActivity().getComponent().getShortClassName());

        say("later launch of WelcomeAct");
        ActivityController<WelcomeAct> later = Robolectric.buildActivity(WelcomeAct.class).setup();
        ViewGroup splash = later.get().findViewById(R.id.alimama_layout_iv);
        say("splash views in the container: " + splash.getChildCount());
        // Four seconds passes the splash's 3000 ms close; the next started intent then targets the
        // game and is passed on to start it.
        mainLooper.idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(later.get()).getNextStartedActivity();
        say("splash closed: container attached=" + (splash.getParent() != null) + ", opens " + next.getComponent().getShortClassName());
        later.destroy();

        MainGameAct game = Robolectric.buildActivity(MainGameAct.class, next).setup().get();
        // Idling lets the callbacks posted during the game screen's setup report before the ad
        // calls.
        mainLooper.idle();
        AdsManager ads = AdsManager.getInstance();
        say("MainGameAct up, gameActExits=" + ads.gameActExits());

        ads.showBanner(1, false);
        ads.hiddenBanner();
        say("banner shown at 1 and hidden");

        ads.showInterstitial("home");
        // Three seconds covers the interstitial's 2000 ms show, so both its show and its close
        // report, and the next interstitial loads.
        mainLooper.idleFor(Duration.ofSeconds(3));
        say("interstitial for home played");

        ads.setVideoRewardCallback(new AdsManagerTemplate.VideoRewardCallback() {
            @Override
            public void onVideoReward(int requestKey) {
                say("video reward for key " + requestKey);
            }

            @Override
            public void onVideoRewardFailed(int requestKey) {
                say("video failed for key " + requestKey);
            }
        });
        // The callback set just above prints the result for request key 7 once the video's delayed
        // end runs within the three seconds idled below.
        say("video ready=" + ads.isVideoReady(game) + ", status=" + ads.getVideoStatus());
        ads.showVideo(game, 7);
        mainLooper.idleFor(Duration.ofSeconds(3));
        say("video status after the show=" + ads.getVideoStatus());

        FeedAdsGameUtils feed = FeedAdsGameUtils.getInstance();
        feed.initFeedAds(game, 3, 3);
        feed.initGameOverBigAds(game);
        feed.initVideoAds(game);
        // The three init calls post native requests; idling delivers their ads so canLoadAdsData
        // has pools to read.
        mainLooper.idle();
        FeedAdsGameRectUtils rects = new FeedAdsGameRectUtils();
        rects.setAdsViewRect(Cocos2dxAdsViewHelper.VNPicture, new FeedAdsGameRect(20, 20, 560, 320));
        rects.setAdsViewRect(Cocos2dxAdsViewHelper.VNIcon, new FeedAdsGameRect(20, 360, 100, 100));
        rects.setAdsViewRect(Cocos2dxAdsViewHelper.VNAction, new FeedAdsGameRect(460, 380, 120, 60));
        FeedAdsGameColorUtil colors = new FeedAdsGameColorUtil();
        colors.setAdsViewColor(Cocos2dxAdsViewHelper.VBCAction, Color.rgb(0, 150, 136));
        ViewGroup root = game.findViewById(android.R.id.content);
        FrameLayout[] slots = new FrameLayout[4];
        // For each scene 0 to 3, ad id 1 is checked with canLoadAdsData before addAdsView, and its
        // slot is first attached to the content view at 600 by 500.
        for (int scene = 0; scene < 4; scene++) {
            int showType = feed.canLoadAdsData(game, scene, 1);
            slots[scene] = new FrameLayout(game);
            root.addView(slots[scene], new FrameLayout.LayoutParams(600, 500));
            feed.addAdsView(game, scene, 1, slots[scene], rects, colors);
            say("feed scene " + scene + ": show type " + showType + ", views laid " + slots[scene].getChildCount());
        }
        FrameLayout oldLayout = new FrameLayout(game);
        root.addView(oldLayout, new FrameLayout.LayoutParams(600, 500));
        // A big ad with empty rects is laid in its old layout; its fifth child is read as the
        // action button.
        say("big ad without rects: show type " + feed.canLoadAdsData(game, 2, 2));
        feed.addAdsView(game, 2, 2, oldLayout, new FeedAdsGameRectUtils(), colors);
        Button action = (Button) ((ViewGroup) oldLayout.getChildAt(0)).getChildAt(4);
        say("its action button reads \"" + action.getText() + "\", shown=" + action.isShown());
        // Clicking the first laid view of the scene 0 slot, then removing that ad and idling, lets
        // the pool refill before icon id 2 is checked.
        slots[0].getChildAt(0).performClick();
        feed.removeAds(0, 1, slots[0]);
        mainLooper.idle();
        say("feed start icon 1 clicked and removed; next icon show type " + feed.canLoadAdsData(game, 0, 2));
    }
}
