/*
 * Tests how FeedAdsGameUtils and FeedAdsGame lay feed ads for the game engine, using a MainGameAct
 * from startGame. Each test runs the init calls and idles mainLooper so the native ad answers fill
 * the pools. It then calls canLoadAdsData before addAdsView or removeAds for the same scene and
 * id. The shared rects and colors stand for what the engine sends: with no rects set, a big ad is
 * laid in its old layout, and sendNewLayoutRects switches it to the new one. Tracking is checked
 * by counting the impression, click and remove lines logged.
 */
package com.weltaria.game.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.AdsTestBase;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.MainGameAct;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;

public class FeedAdsGameTest extends AdsTestBase {
    private final FeedAdsGameUtils feed = FeedAdsGameUtils.getInstance();
    private final FeedAdsGameRectUtils rects = new FeedAdsGameRectUtils();
    private final FeedAdsGameColorUtil colors = new FeedAdsGameColorUtil();

    /**
     * The slot gets a 600 by 500 size but is never attached, and the ad id is always 1.
     */
    private FrameLayout addAdsView(MainGameAct game, int scene) {
        FrameLayout slot = new FrameLayout(game);
        slot.setLayoutParams(new FrameLayout.LayoutParams(600, 500));
        feed.addAdsView(game, scene, 1, slot, rects, colors);
        return slot;
    }

    private void sendNewLayoutRects() {
        rects.setAdsViewRect(Cocos2dxAdsViewHelper.VNPicture, new FeedAdsGameRect(20, 30, 560, 320));
        rects.setAdsViewRect(Cocos2dxAdsViewHelper.VNIcon, new FeedAdsGameRect(40, 400, 100, 80));
        rects.setAdsViewRect(Cocos2dxAdsViewHelper.VNAction, new FeedAdsGameRect(460, 410, 120, 60));
    }

    /**
     * The laid views are children of a FrameLayout, so their params are FrameLayout ones.
     */
    private static FrameLayout.LayoutParams params(ViewGroup parent, int child) {
        return (FrameLayout.LayoutParams) parent.getChildAt(child).getLayoutParams();
    }

    @Test
    public void canLoadAdsDataGivesTheShowTypeOnlyAfterInit() {
        MainGameAct game = startGame();
        assertEquals(0, feed.canLoadAdsData(game, 0, 1));
        feed.initFeedAds(game, 3, 3);
        feed.initVideoAds(game);
        mainLooper.idle();
        // Scene 2 answers 0 here because only the feed and video pools were inited.
        assertEquals(2, feed.canLoadAdsData(game, 0, 1));
        assertEquals(2, feed.canLoadAdsData(game, 1, 3));
        assertEquals(0, feed.canLoadAdsData(game, 1, 4));
        assertEquals(1, feed.canLoadAdsData(game, 3, 1));
        assertEquals(0, feed.canLoadAdsData(game, 2, 1));
        assertEquals(0, feed.canLoadAdsData(game, 5, 1));
    }

    @Test
    public void dataIconIsLaidAndAClickIsTracked() {
        MainGameAct game = startGame();
        feed.initFeedAds(game, 3, 3);
        mainLooper.idle();
        feed.canLoadAdsData(game, 0, 1);
        FrameLayout slot = addAdsView(game, 0);
        // The icon's picture is a RelativeLayout holding the image, and laying it logs one
        // impression for the pool's first ad.
        ViewGroup picture = (ViewGroup) slot.getChildAt(0);
        assertTrue(picture instanceof RelativeLayout);
        assertTrue(picture.getChildAt(0) instanceof ImageView);
        assertEquals(1, logged("DAUNativeAdsInfo impression NATIVE_START ad 1"));

        // A click is tracked once and turns isAllowShowInter off.
        picture.performClick();
        assertEquals(1, logged("DAUNativeAdsInfo click NATIVE_START ad 1"));
        assertFalse(UserApp.isAllowShowInter());
    }

    @Test
    public void videoSlotLaysTheMediaOverAPlayBar() {
        MainGameAct game = startGame();
        feed.initVideoAds(game);
        mainLooper.idle();
        feed.canLoadAdsData(game, 3, 1);
        FrameLayout slot = addAdsView(game, 3);
        // The video slot is padded 4 dp left and 6 dp top; the text on the play bar is the native
        // ad's title.
        assertEquals(CommonUtil.dip2px(game, 4), slot.getPaddingLeft());
        assertEquals(CommonUtil.dip2px(game, 6), slot.getPaddingTop());
        ViewGroup root = (ViewGroup) slot.getChildAt(0);
        assertTrue(((ViewGroup) root.getChildAt(0)).getChildAt(0) instanceof FrameLayout);
        ViewGroup bar = (ViewGroup) root.getChildAt(1);
        assertEquals("NATIVE_VIDEO ad 1", ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals(1, logged("DAUNativeAdsInfo impression NATIVE_VIDEO ad 1"));
    }

    @Test
    public void bigAdNewLayoutPlacesItsViewsAtTheRectsLessThePadding() {
        sendNewLayoutRects();
        MainGameAct game = startGame();
        feed.initGameOverBigAds(game);
        mainLooper.idle();
        assertEquals(2, feed.canLoadAdsData(game, 2, 1));
        ViewGroup parent = (ViewGroup) addAdsView(game, 2).getChildAt(0);
        // Worked layout: the picture rect (20, 30, 560, 320) becomes the parent's padding, so each
        // other rect is placed at its x and y less 20 and 30. The icon at (40, 400) lands at
        // margins 20 and 370, and the action at (460, 410) lands at 440 and 380.
        assertEquals(20, parent.getPaddingLeft());
        assertEquals(30, parent.getPaddingTop());

        ViewGroup media = (ViewGroup) parent.getChildAt(0);
        assertEquals("Ad", ((TextView) media.getChildAt(0)).getText().toString());
        assertTrue(parent.getChildAt(1) instanceof ImageView);
        assertEquals(20, params(parent, 1).leftMargin);
        assertEquals(370, params(parent, 1).topMargin);
        assertEquals("Learn more", ((Button) parent.getChildAt(2)).getText().toString());
        assertEquals(440, params(parent, 2).leftMargin);
        assertEquals(380, params(parent, 2).topMargin);
        FrameLayout.LayoutParams title = params(parent, 3);
        // The title starts 2 dp right of the icon's right edge, 140 less the 20 padding, and
        // shares the icon's top of 370. It is as wide as the gap from 140 to the action's left at
        // 460, which is 320, and 40 high. The next view sits right under it at 370 + 40 = 410.
        assertEquals(40 + 100 - 20 + CommonUtil.dip2px(game, 2), title.leftMargin);
        assertEquals(370, title.topMargin);
        assertEquals(20 + 560 - 120 - (40 + 100), title.width);
        assertEquals(40, title.height);
        assertEquals(410, params(parent, 4).topMargin);
    }

    @Test
    public void bigAdOldLayoutWithoutRects() {
        MainGameAct game = startGame();
        feed.initGameOverBigAds(game);
        mainLooper.idle();
        feed.canLoadAdsData(game, 2, 1);
        ViewGroup parent = (ViewGroup) addAdsView(game, 2).getChildAt(0);
        // Without rects there is no padding, the media takes the slot's 600 width and a height of
        // 400 less 8 dp, and the fourth child is hidden.
        assertEquals(0, parent.getPaddingLeft());
        assertEquals(600, params(parent, 0).width);
        assertEquals(400 - CommonUtil.dip2px(game, 8), params(parent, 0).height);
        assertEquals(View.GONE, parent.getChildAt(3).getVisibility());
    }

    @Test
    public void removeAdsTracksTheCloseAndRefillsOnceThePoolRunsLow() {
        MainGameAct game = startGame();
        feed.initFeedAds(game, 3, 3);
        feed.initGameOverBigAds(game);
        mainLooper.idle();
        feed.canLoadAdsData(game, 0, 1);
        // The removed lines come from the ads' remove tracking. The requestFeedAds counts are
        // totals for the whole test: after one removal in each pool, NATIVE_BIG has been asked for
        // twice and NATIVE_START once.
        feed.removeAds(0, 1, addAdsView(game, 0));
        feed.canLoadAdsData(game, 2, 1);
        feed.removeAds(2, 1, addAdsView(game, 2));
        mainLooper.idle();
        assertEquals(1, logged("DAUNativeAdsInfo removed NATIVE_START ad 1"));
        assertEquals(1, logged("requestFeedAds:NATIVE_START"));
        assertEquals(1, logged("DAUNativeAdsInfo removed NATIVE_BIG"));
        assertEquals(2, logged("requestFeedAds:NATIVE_BIG"));
    }

    @Test
    public void bigDataAdWithNoIconTitleOrPictureLaysItsEmptyPictureInBothLayouts() throws Exception {
        MainGameAct game = startGame();
        FeedAdsGame big = new FeedAdsGame("NATIVE_OVER");
        big.gameRequestAds(game, GameAdsBtnType.OVER_SCENE_BIG, 2);
        mainLooper.idle();
        // The pool is private, so reflection strips each ad of its icon and picture to reach a
        // data ad that has neither.
        Field pool = FeedAdsGame.class.getDeclaredField("feedAdsList");
        pool.setAccessible(true);
        for (FeedAdsGameInfo ad : (List<FeedAdsGameInfo>) pool.get(big)) {
            ad.icon_view = null;
            ad.picture_viewGroup.removeAllViews();
            ad.hasPicture = false;
        }
        for (int id = 1; id <= 2; id++) {
            // Even stripped, both ads answer 2 and lay an empty picture group, each logging one
            // impression.
            assertEquals(2, big.canLoadAds(id));
            FrameLayout slot = new FrameLayout(game);
            big.showAds(id, slot, rects, colors);
            assertEquals(0, ((ViewGroup) ((ViewGroup) slot.getChildAt(0)).getChildAt(0)).getChildCount());
            assertEquals(1, logged("DAUNativeAdsInfo impression NATIVE_OVER ad " + id));
            // The first ad was laid in the old layout; these rects lay the second in the new one.
            sendNewLayoutRects();
        }
    }

    @Test
    public void gameRequestAdsDropsACallOnlyWhileOneIsPending() {
        MainGameAct game = startGame();
        FeedAdsGame over = new FeedAdsGame("NATIVE_OVER");
        // Three calls before the looper runs send only one request; once idling delivers its
        // answer, a new call requests again.
        over.gameRequestAds(game, GameAdsBtnType.OVER_SCENE_ICON, 0);
        over.gameRequestAds(game, GameAdsBtnType.OVER_SCENE_ICON, 2);
        over.gameRequestAds(game, GameAdsBtnType.OVER_SCENE_ICON, 2);
        assertEquals(1, logged("requestFeedAds:NATIVE_OVER"));
        mainLooper.idle();
        over.gameRequestAds(game, GameAdsBtnType.OVER_SCENE_ICON, 2);
        assertEquals(2, logged("requestFeedAds:NATIVE_OVER"));
    }
}
