/*
 * Carries one feed ad; equality and hash use only the content map, so two entries with equal
 * content but different index count as the same ad.
 */
package com.weltaria.ad;

import java.util.HashMap;

/** One feed ad as the SDK hands it over: its position in AdsManager and its content map. */
public class FeedAdsInfo {
    /**
     * Not part of equals or hashCode, so it never separates two ads with equal content.
     */
    public int index;
    private HashMap<String, Object> content;

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void setContent(HashMap<String, Object> content) {
        this.content = content;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FeedAdsInfo)) {
            return false;
        }
        FeedAdsInfo other = (FeedAdsInfo) o;
        // Null content equals only another null content.
        return content == null ? other.content == null : content.equals(other.content);
    }

    @Override
    public int hashCode() {
        return content == null ? 0 : content.hashCode();
    }
}
