/*
 * Tests the static helpers of FeedAdsCommonFun on hand-built input. The tests cover how an ad's
 * content map becomes a FeedAdsGameInfo, how equal ads are kept out of lists, the disk cache
 * folder's life, and the action button's background colour.
 */
package com.weltaria.game.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.weltaria.AdsTestBase;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class FeedAdsCommonFunTest extends AdsTestBase {
    private final Context ctx = UserApp.curApp();

    /**
     * Two beans built from the same icon_url count as the same data ad for addFeedAdsGameInfo.
     */
    private static FeedAdsGameInfo iconAd(String iconUrl) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("icon_url", iconUrl);
        return FeedAdsCommonFun.feedMap2Obj(GameAdsBtnType.START_SCENE_ICON, map, 0, null);
    }

    private static FeedAdsInfo feedAd(String title) {
        FeedAdsInfo info = new FeedAdsInfo();
        info.setContent(new HashMap<String, Object>());
        info.getContent().put("title", title);
        return info;
    }

    @Test
    public void feedMap2ObjFillsTheBeanAndSkipsViewsOfTheWrongType() {
        TextView subtitle = new TextView(ctx);
        HashMap<String, Object> map = new HashMap<>();
        map.put("type", FeedAdsType.DATA_VIEW);
        map.put("title", "t");
        map.put("company", null);
        map.put("subtitle_view", subtitle);
        map.put("icon_view", new TextView(ctx));
        // Index 4 is copied in, and a null company and a missing img_url both become empty
        // strings. subtitle_view is kept as the same object, while an icon_view of the wrong view
        // type is dropped.
        FeedAdsGameInfo info = FeedAdsCommonFun.feedMap2Obj(GameAdsBtnType.OVER_SCENE_BIG, map, 4, null);
        assertEquals(FeedAdsType.DATA_VIEW, info.type);
        assertEquals(4, info.index);
        assertEquals("t", info.title);
        assertEquals("", info.company);
        assertSame(subtitle, info.sub_title_view);
        assertNull(info.icon_view);
        assertEquals("", info.img_url);
    }

    @Test
    public void addFeedAdsGameInfoKeepsOutAnEqualDataAd() {
        List<FeedAdsGameInfo> list = new ArrayList<>();
        FeedAdsGameInfo first = iconAd("u1");
        FeedAdsGameInfo repeat = iconAd("u1");
        FeedAdsGameInfo other = iconAd("u2");
        // The beans are built the same way, so the showType of 3 on the kept first one comes from
        // being added. The repeat is refused and stays at 0, and list order is kept.
        FeedAdsCommonFun.addFeedAdsGameInfo(list, first);
        FeedAdsCommonFun.addFeedAdsGameInfo(list, repeat);
        FeedAdsCommonFun.addFeedAdsGameInfo(list, other);
        assertEquals(Arrays.asList(first, other), list);
        assertEquals(3, first.showType);
        assertEquals(0, repeat.showType);
    }

    @Test
    public void removeDuplicateWithOrderKeepsTheFirstOfEqualAds() {
        FeedAdsInfo a = feedAd("a");
        FeedAdsInfo b = feedAd("b");
        // The third ad equals a by title and is removed; the first occurrences stay, in order and
        // as the same objects.
        List<FeedAdsInfo> unique = FeedAdsCommonFun.removeDuplicateWithOrder(Arrays.asList(a, b, feedAd("a")));
        assertEquals(2, unique.size());
        assertSame(a, unique.get(0));
        assertSame(b, unique.get(1));
    }

    @Test
    public void cacheFolderIsMadeAndDeletedWithItsFiles() throws Exception {
        // The folder sits under the external cache dir, and deleting it takes a nested folder and
        // its files along.
        File dir = FeedAdsCommonFun.getDiskCacheDir(ctx, "feed");
        assertTrue(dir.isDirectory());
        assertEquals(new File(ctx.getExternalCacheDir(), "feed"), dir);
        File sub = new File(dir, "sub");
        assertTrue(sub.mkdir());
        assertTrue(new File(sub, "img.png").createNewFile());
        assertTrue(new File(dir, "icon.png").createNewFile());
        FeedAdsCommonFun.deleteDirWihtFile(dir);
        assertFalse(dir.exists());
    }

    @Test
    public void actionBackgroundIsFilledWithTheColour() {
        // getColor here is a colour state list, so the returned background's fill must be the
        // colour passed in.
        assertEquals(Color.RED, FeedAdsCommonFun.getActionBackground(Color.RED).getColor().getDefaultColor());
    }
}
