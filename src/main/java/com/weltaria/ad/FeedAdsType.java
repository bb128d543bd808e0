/*
 * Kinds of feed ad; only DATA ads get a picture container built in RequestFeedAdsGame.
 */
package com.weltaria.ad;

/** How a feed ad comes: plain data, a ready view, or an AdMob view. */
public enum FeedAdsType {
    DATA, DATA_VIEW, DATA_VIEW_ADMOB
}
