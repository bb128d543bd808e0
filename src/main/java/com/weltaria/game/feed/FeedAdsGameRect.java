/*
 * Mutable holder; FeedAdsGameRectUtils stores the instance itself, so later changes to its fields
 * show up in layouts built afterwards.
 */
package com.weltaria.game.feed;

/** A rect of the game's view, in pixels. */
public class FeedAdsGameRect {
    public int x;
    public int y;
    public int width;
    public int height;

    public FeedAdsGameRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
