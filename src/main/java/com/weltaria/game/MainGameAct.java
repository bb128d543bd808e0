/*
 * Forwards each lifecycle step of the game screen to the AdsManager singleton, which starts ad
 * requests against this activity in onCreate. Back presses, activity results and configuration
 * changes reach the ad layer as well, so that full-screen ads can react to them.
 */
package com.weltaria.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.weltaria.ad.AdsManager;

/**
 * The game screen. The engine's view is not part of this project: a plain root stands in its
 * place, and the ad calls the engine makes go to AdsManager and FeedAdsGameUtils.
 */
public class MainGameAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Passes this activity, which AdsManagerTemplate's Context initAds keeps as the context
        // for every later banner and interstitial show.
        AdsManager.getInstance().initAds(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdsManager.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsManager.getInstance().onResume();
    }

    @Override
    public void onBackPressed() {
        // The ad layer sees the back key first, and true means it consumed the key; the video test
        // expects back during a video not to finish the game.
        if (!AdsManager.getInstance().onBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The ad layer gets the result after the activity's own handling.
        AdsManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes this activity along, since the hook takes the context explicitly.
        AdsManager.getInstance().onConfigurationChanged(this, newConfig);
    }

    @Override
    protected void onDestroy() {
        // Ads are torn down before the activity's own teardown runs.
        AdsManager.getInstance().onDestory();
        super.onDestroy();
    }
}
