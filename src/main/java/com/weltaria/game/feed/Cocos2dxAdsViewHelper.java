/*
 * Name keys shared by FeedAdsGameRectUtils and FeedAdsGameColorUtil; the three rect names must all
 * be set for newBigAds to be true.
 */
package com.weltaria.game.feed;

/** The names under which the game sends its feed ad rects and colours. */
public class Cocos2dxAdsViewHelper {
    // Rects
    public static final String VNPicture = "VNPicture";
    public static final String VNIcon = "VNIcon";
    public static final String VNAction = "VNAction";
    // Colours
    public static final String VBCAction = "VBCAction";
    public static final String VCAction = "VCAction";
    public static final String VCTitle = "VCTitle";
}
