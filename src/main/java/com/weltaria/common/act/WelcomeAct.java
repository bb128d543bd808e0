/*
 * Polls every 100 ms on the main thread until bIsInitReady becomes 1, then starts MainGameAct and
 * finishes itself, so back does not return here. The splash is set up in onCreate before the first
 * check runs, and onDestroy stops the polling before it releases the splash.
 */
package com.weltaria.common.act;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.weltaria.ad.AdsManager;
import com.weltaria.game.MainGameAct;
import com.weltaria.game.R;

/**
 * The launcher screen: holds the splash ad and opens the game screen once the ad layer marks it
 * ready.
 */
public class WelcomeAct extends Activity {
    private static final long READY_CHECK_MILLIS = 100;

    /** Set to 1 by AdsManager once the splash is done or skipped. */
    public int bIsInitReady = 0;

    private final Handler handler = new Handler();
    private final Runnable readyCheck = new Runnable() {
        @Override
        public void run() {
            if (bIsInitReady == 1) {
                startActivity(new Intent(WelcomeAct.this, MainGameAct.class));
                finish();
            } else {
                // Reposts itself, so exactly one check stays pending until the game starts or the
                // screen is destroyed.
                handler.postDelayed(this, READY_CHECK_MILLIS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_welcome);
        AdsManager.getInstance().initSplash(this);
        handler.post(readyCheck);
    }

    @Override
    protected void onDestroy() {
        // Without this the pending check would keep running after the screen is gone and could
        // still start the game.
        handler.removeCallbacks(readyCheck);
        AdsManager.getInstance().onDestroySplash(this);
        super.onDestroy();
    }
}
