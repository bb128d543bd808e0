/*
 * Stores rects by name and turns them into FrameLayout params pinned top-left by margins. The icon
 * and action views use their own rects, while the title and subtitle are derived, splitting the
 * icon's row between the icon's left plus start and the picture's right edge less actionWidth. The
 * derived layouts need both the icon and picture rects, so they fit only when newBigAds is true.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;

import java.util.HashMap;

/** The rects that the game sends for its feed ad views, by view name. */
public class FeedAdsGameRectUtils {
    private final HashMap<String, FeedAdsGameRect> rects = new HashMap<>();

    public void setAdsViewRect(String name, FeedAdsGameRect rect) {
        rects.put(name, rect);
    }

    /** The rect sent under name, or null. */
    public FeedAdsGameRect getAdsViewRect(String name) {
        return rects.get(name);
    }

    /** FrameLayout params at the rect sent under name; the whole parent when none was sent. */
    public FrameLayout.LayoutParams getAdsViewLayoutParams(String name) {
        FeedAdsGameRect rect = rects.get(name);
        if (rect == null) {
            // With no rect the view fills its parent.
            return new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return layoutParams(rect.x, rect.y, rect.width, rect.height);
    }

    /** The big ad takes the new layout once the picture, icon and action rects are all sent. */
    public boolean newBigAds() {
        return rects.containsKey(Cocos2dxAdsViewHelper.VNPicture)
                && rects.containsKey(Cocos2dxAdsViewHelper.VNIcon)
                && rects.containsKey(Cocos2dxAdsViewHelper.VNAction);
    }

    public FrameLayout.LayoutParams getIconLayout(Context ctx) {
        return getAdsViewLayoutParams(Cocos2dxAdsViewHelper.VNIcon);
    }

    public FrameLayout.LayoutParams getActionLayout() {
        return getAdsViewLayoutParams(Cocos2dxAdsViewHelper.VNAction);
    }

    /** Upper half of the icon's row, from the icon's left plus start to the picture's right less actionWidth. */
    public FrameLayout.LayoutParams getTitleLayout(Context ctx, int start, int actionWidth) {
        return textLayout(start, actionWidth, false);
    }

    /** Lower half of the icon's row, between the same edges as the title. */
    public FrameLayout.LayoutParams getSubTitleLayout(Context ctx, int start, int actionWidth) {
        return textLayout(start, actionWidth, true);
    }

    private FrameLayout.LayoutParams textLayout(int start, int actionWidth, boolean lowerHalf) {
        // Both rects must already be set, because a missing one throws NullPointerException below.
        FeedAdsGameRect icon = rects.get(Cocos2dxAdsViewHelper.VNIcon);
        FeedAdsGameRect picture = rects.get(Cocos2dxAdsViewHelper.VNPicture);
        // Icon (20, 100, 80, 80), picture (0, 0, 600, 300), start 90 and actionWidth 120 give left
        // 110 and width 600 - 120 - 110 = 370; the title sits at y 100 and the subtitle at y 140,
        // each 40 high.
        int left = icon.x + start;
        // Integer halving gives the extra pixel of an odd height to the lower half, so an icon 81
        // high splits into 40 and 41 and the halves always fill the row.
        int upperHeight = icon.height / 2;
        return layoutParams(left, lowerHalf ? icon.y + upperHeight : icon.y,
                picture.x + picture.width - actionWidth - left, lowerHalf ? icon.height - upperHeight : upperHeight);
    }

    private static FrameLayout.LayoutParams layoutParams(int x, int y, int width, int height) {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // LEFT | TOP gravity makes FrameLayout take leftMargin and topMargin as the view's offset
        // inside its parent.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.leftMargin = x;
        params.topMargin = y;
        return params;
    }
}
