/*
 * Gives the Robolectric tests one shared setup. After each test it nulls static singleton fields
 * of three classes by reflection, so no state carries over. startGame builds MainGameAct through
 * its whole setup and runs the work that is already due on the main looper. logged counts captured
 * log lines that contain a given text.
 */
package com.weltaria;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jh.sdk.DAUAdzManager;
import com.weltaria.ad.AdsManager;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.feed.FeedAdsGameUtils;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

/** Starts the game screen as the app does, and reads the app's log lines. */
@RunWith(RobolectricTestRunner.class)
public abstract class AdsTestBase {
    protected final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());

    /** Robolectric keeps statics between tests: the next test's app starts with new singletons. */
    @After
    public void resetSingletons() throws Exception {
        // Each pair names a class and its static field; writing null drops the object that held
        // this test's state.
        for (Object[] singleton : new Object[][] {{AdsManager.class, "adsManager"},
                {FeedAdsGameUtils.class, "instance"}, {DAUAdzManager.class, "instance"}}) {
            Field field = ((Class<?>) singleton[0]).getDeclaredField((String) singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
    }

    protected MainGameAct startGame() {
        // setup drives the activity through create, start and resume, as the system would on
        // launch.
        MainGameAct game = Robolectric.buildActivity(MainGameAct.class).setup().get();
        // Runs only the tasks that are already due; delayed ones need idleFor.
        mainLooper.idle();
        return game;
    }

    protected static int logged(String part) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches substrings, so a short text counts every line containing it; "tracked"
            // counts both the video request and video back lines.
            if (item.msg.contains(part)) {
                count++;
            }
        }
        return count;
    }
}
