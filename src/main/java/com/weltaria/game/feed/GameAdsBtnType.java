/*
 * Slot kinds that RequestFeedAdsGame hands on to FeedAdsCommonFun.feedMap2Obj.
 */
package com.weltaria.game.feed;

/** The game's feed ad slots. */
public enum GameAdsBtnType {
    UNKNOW, START_SCENE_ICON, OVER_SCENE_ICON, OVER_SCENE_BIG, OVER_SCENE_VIDEO
}
