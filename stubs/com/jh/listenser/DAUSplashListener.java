/*
 * Stand-in for the third-party ad SDK (com.jh.*), which cannot be had here: not the SDK itself.
 */
package com.jh.listenser;

/** Reports of one splash ad. */
public interface DAUSplashListener {
    void onReceiveAdSuccess();

    void onReceiveAdFailed(String error);

    void onShowAd();

    void onClickAd();

    void onCloseAd();
}
