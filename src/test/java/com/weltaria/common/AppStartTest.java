/*
 * Tests the app's start under Robolectric, counting log lines with logged and moving time with
 * mainLooper. Application start must build the test Firebase and Fireconfig managers and pass the
 * application to DAUAdzManager once. WelcomeAct opens MainGameAct at once on a first launch. On
 * later launches, chosen by the key_first_load preference, it first holds a splash in
 * R.id.alimama_layout_iv until the splash closes, and being destroyed before then drops the
 * splash. MainGameAct inits the banner once across instances and forwards its lifecycle calls to
 * the ad SDK.
 */
package com.weltaria.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import com.weltaria.AdsTestBase;
import com.weltaria.ad.AdsManager;
import com.weltaria.common.act.WelcomeAct;
import com.weltaria.common.managers.FirebaseManagerTest;
import com.weltaria.common.managers.FireconfigManagerTest;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class AppStartTest extends AdsTestBase {

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each launch can be
     * checked only once.
     */
    private static void assertOpensGame(WelcomeAct welcome) {
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainGameAct.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void appStartCreatesManagersAndStartsTheAdLayer() {
        assertTrue(UserApp.getFirebaseManager() instanceof FirebaseManagerTest);
        assertTrue(UserApp.getFireconfigManager() instanceof FireconfigManagerTest);
        // Each init line appears exactly once, so the start ran once for this test.
        assertEquals(1, logged("FirebaseManagerTest init"));
        assertEquals(1, logged("FireconfigManagerTest init"));
        assertEquals(1, logged("DAUAdzManager initApplication com.weltaria.game"));
    }

    @Test
    public void firstLaunchSkipsTheSplashAndOpensTheGame() {
        // No key_first_load is stored yet, so setup takes the first-launch path, which stores the
        // key as "1" and lays no splash.
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        assertEquals(1, welcome.bIsInitReady);
        assertEquals(0, ((ViewGroup) welcome.findViewById(R.id.alimama_layout_iv)).getChildCount());
        assertEquals("1", UserApp.curApp().getSharePrefParamValue("key_first_load", null));
        mainLooper.idle();
        assertOpensGame(welcome);
    }

    @Test
    public void laterLaunchShowsTheSplashThenEmptiesAndDetachesIt() {
        UserApp.curApp().setSharePrefParamValue("key_first_load", "1");
        WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
        ViewGroup splash = welcome.findViewById(R.id.alimama_layout_iv);
        // One second is short of the splash close, which DAUAdzManager posts 3000 ms after the
        // show; until then the game must not be started.
        mainLooper.idleFor(Duration.ofSeconds(1));
        assertEquals(1, splash.getChildCount());
        assertEquals(0, welcome.bIsInitReady);
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Four seconds in all passes the close, after which the container is emptied, hidden and
        // taken out of its parent before the game opens.
        mainLooper.idleFor(Duration.ofSeconds(3));
        assertEquals(0, splash.getChildCount());
        assertEquals(View.GONE, splash.getVisibility());
        assertNull(splash.getParent());
        assertOpensGame(welcome);
    }

    @Test
    public void leavingTheWelcomeScreenDropsThePendingSplash() {
        UserApp.curApp().setSharePrefParamValue("key_first_load", "1");
        ActivityController<WelcomeAct> welcome = Robolectric.buildActivity(WelcomeAct.class).setup();
        // Destroyed before the splash closes: five seconds later neither the close-click line is
        // logged nor bIsInitReady set.
        welcome.destroy();
        mainLooper.idleFor(Duration.ofSeconds(5));
        assertEquals(0, logged("splash 点击关闭"));
        assertEquals(0, welcome.get().bIsInitReady);
    }

    @Test
    public void gameScreenInitsAdsOnceAndForwardsItsLifecycle() {
        ActivityController<MainGameAct> game = Robolectric.buildActivity(MainGameAct.class).setup();
        // A second game screen set up and destroyed at once must neither init the banner again nor
        // clear gameActExits while the first is alive.
        Robolectric.buildActivity(MainGameAct.class).setup().destroy();
        assertEquals(1, logged("AdsManager  initBanner"));
        assertTrue(AdsManager.getInstance().gameActExits());

        game.pause().resume().configurationChange(new Configuration());
        assertEquals(1, logged("DAUAdzManager pause"));
        // Resume counts 3, the two setup calls plus this resume, while pause counts only the
        // explicit pause.
        assertEquals(3, logged("DAUAdzManager resume"));
        assertEquals(1, logged("DAUAdzManager configuration changed"));
        shadowOf(game.get()).callOnActivityResult(5, 0, null);
        assertEquals(1, logged("DAUAdzManager activity result"));

        game.get().onBackPressed();
        assertTrue(game.get().isFinishing());
        // Destroying the remaining game screen brings the second destroyed line and clears
        // gameActExits.
        game.destroy();
        assertEquals(2, logged("DAUAdzManager destroyed"));
        assertFalse(AdsManager.getInstance().gameActExits());
    }
}
