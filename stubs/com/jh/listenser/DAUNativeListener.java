/*
 * Stand-in for the third-party ad SDK (com.jh.*), which cannot be had here: not the SDK itself.
 */
package com.jh.listenser;

import com.jh.adapters.DAUNativeAdsInfo;

import java.util.List;

/** The answer to one native ad request. */
public interface DAUNativeListener {
    void onReceiveNativeAdSuccess(List<DAUNativeAdsInfo> adsInfoList);

    void onReceiveNativeAdFailed(String errorMsg);
}
