/*
 * Stand-in for the third-party ad SDK (com.jh.*), which cannot be had here: not the SDK itself.
 */
package com.jh.listenser;

/** Reports of the rewarded video. */
public interface DAUVideoListener {
    void onVideoAdLoaded();

    void onVideoAdFailedToLoad(String error);

    void onVideoStarted();

    void onVideoCompleted();

    void onVideoRewarded(String userId);

    void onVideoAdClosed();
}
