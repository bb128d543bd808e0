/*
 * Keeps colours for feed ad views by name; a sent colour always wins over the default, and a later
 * send under the same name replaces the earlier one.
 */
package com.weltaria.game.feed;

import android.graphics.Color;

import java.util.HashMap;

/** The colours that the game sends for its feed ad views, by name. */
public class FeedAdsGameColorUtil {
    private final HashMap<String, Integer> colors = new HashMap<>();

    public void setAdsViewColor(String name, int color) {
        colors.put(name, color);
    }

    /** The colour sent under name; for a name never sent, a readable default. */
    public int getAdsViewColor(String name) {
        Integer color = colors.get(name);
        if (color != null) {
            return color;
        }
        if (Cocos2dxAdsViewHelper.VBCAction.equals(name)) {
            return Color.rgb(33, 150, 243);
        }
        if (Cocos2dxAdsViewHelper.VCAction.equals(name)) {
            return Color.WHITE;
        }
        // Any other name, VCTitle included, falls back to this dark grey when no colour was sent
        // for it.
        return Color.rgb(33, 33, 33);
    }
}
