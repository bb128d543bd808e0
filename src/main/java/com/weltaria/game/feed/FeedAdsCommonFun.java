/*
 * Static helpers for the game's feed ads. feedMap2Obj turns one ad's key/value map into a
 * FeedAdsGameInfo, and addFeedAdsGameInfo appends such an entry to a list only when no equal entry
 * is already there, setting its showType through getAdsShowType on the way in. The other methods
 * stand alone: a cache directory lookup and recursive cleanup, bitmap recycling, order-keeping
 * deduplication and a filled rounded background. No state is shared; each method works only on its
 * arguments and the Android environment.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.TypeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FeedAdsCommonFun {
    /**
     * Reuses FeedAdsGameUtils.TAG so log lines from both classes can be filtered under one tag.
     */
    public static final String TAG = FeedAdsGameUtils.TAG;

    /**
     * 将广告数据map 转成 bean
     * 
     * @param map
     * @return
     */
    public static FeedAdsGameInfo feedMap2Obj(GameAdsBtnType gameAdsBtn,
            HashMap<String, Object> map, int index, AdsManagerTemplate manager) {
        // Each key is copied only when present, so a missing key leaves the FeedAdsGameInfo
        // default (empty strings, null views, type DATA). Text values go through
        // TypeUtil.ObjectToString. View entries are taken only when the object is an instance of
        // the expected widget class; otherwise that field stays null.
        FeedAdsGameInfo gameInfo = new FeedAdsGameInfo();
        gameInfo.gameAdsBtnType = gameAdsBtn;
        gameInfo.index = index;

        if (map.containsKey("type")) {
            // Unlike the view entries below, "type" is cast without an instanceof check, so the
            // map must hold a FeedAdsType under this key.
            gameInfo.type = (FeedAdsType) map.get("type");
        }
        if (map.containsKey("icon_url")) {
            gameInfo.icon_url = TypeUtil.ObjectToString(map.get("icon_url"));
        }
        if (map.containsKey("img_url")) {
            gameInfo.img_url = TypeUtil.ObjectToString(map.get("img_url"));
        }
        if (map.containsKey("title")) {
            gameInfo.title = TypeUtil.ObjectToString(map.get("title"));
        }
        if (map.containsKey("sub_title")) {
            gameInfo.sub_title = TypeUtil.ObjectToString(map.get("sub_title"));
        }

        if (map.containsKey("click_button_txt")) {
            gameInfo.click_button_txt = TypeUtil.ObjectToString(map
                    .get("click_button_txt"));
        }
        if (map.containsKey("parent_view")) {
            Object o = map.get("parent_view");
            if (o != null && o instanceof ViewGroup) {
                gameInfo.parent_view = (ViewGroup) o;
            }
        }
        if (map.containsKey("active_view")) {
            Object o = map.get("active_view");
            // Only a Button is accepted here; any other View stored under "active_view" is
            // ignored.
            if (o != null && o instanceof Button) {
                gameInfo.active_view = (Button) o;
            }
        }

        if (map.containsKey("media_view")) {
            Object o = map.get("media_view");
            if (o != null && o instanceof FrameLayout) {
                gameInfo.media_view = (FrameLayout) o;
            }
        }

        if (map.containsKey("img_view")) {
            Object o = map.get("img_view");
            if (o != null && o instanceof ImageView) {
                gameInfo.img_view = (ImageView) o;
            }
        }

        if (map.containsKey("icon_view")) {
            Object o = map.get("icon_view");
            if (o != null && o instanceof ImageView) {
                gameInfo.icon_view = (ImageView) o;
            }
        }

        if (map.containsKey("title_view")) {
            Object o = map.get("title_view");
            if (o != null && o instanceof TextView) {
                gameInfo.title_view = (TextView) o;
            }
        }

        if (map.containsKey("subtitle_view")) {
            Object o = map.get("subtitle_view");
            if (o != null && o instanceof TextView) {
                // The map key is "subtitle_view", but the field it fills is sub_title_view.
                gameInfo.sub_title_view = (TextView) o;
            }
        }

        if (map.containsKey("text_view")) {
            Object o = map.get("text_view");
            if (o != null && o instanceof TextView) {
                gameInfo.text_view = (TextView) o;
            }
        }

        if (map.containsKey("company")) {
            gameInfo.company = TypeUtil.ObjectToString(map.get("company"));
        }

        // The track methods of FeedAdsGameInfo report through this manager; when it is null they
        // return without doing anything.
        gameInfo.manager = manager;

        return gameInfo;
    }

    /**
     * 删除路径下所有的文件
     * 
     * @param dir
     */
    public static void deleteDirWihtFile(File dir) {
        // Works depth-first: files are deleted, subdirectories recurse, and the directory itself
        // is deleted last, because File.delete removes a directory only when it is empty. A null
        // or non-existent dir does nothing.
        if (dir == null || !dir.exists())
            return;
        for (File file : dir.listFiles()) {
            if (file.isFile()) {
                UserApp.LogD(TAG, "初始化之前删除图片:" + file.getName());
                file.delete();
            } else if (file.isDirectory())
                deleteDirWihtFile(file); // 递归的方式删除文件夹
        }
        dir.delete();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // The isRecycled check prevents a second recycle, and a null bitmap is ignored.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 判断信息流广告展示方式
     * 
     * @param info
     * @return 0=未知类型
     */
    private static int getAdsShowType(FeedAdsGameInfo info) {
        // Result: 3 for a DATA ad without a picture; otherwise 1 when both icon_view and
        // title_view are null and 2 when either is set; 0 when type is none of DATA, DATA_VIEW or
        // DATA_VIEW_ADMOB. For example, a DATA ad with hasPicture true and title_view set gives 2.
        // info.type must not be null.
        int showType = 0;
        boolean isShowInAdmob = true;
        if (info.type.equals(FeedAdsType.DATA)) {
            showType = info.hasPicture ? ((info.icon_view == null && info.title_view == null) ? 1
                    : 2) : 3;
        } else if (info.type.equals(FeedAdsType.DATA_VIEW)) {
            if (info.parent_view != null) {
                isShowInAdmob = info.parent_view.getVisibility() == View.VISIBLE;
            }
            showType = (info.icon_view == null && info.title_view == null) ? 1
                    : 2;
        } else if (info.type.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
            if (info.parent_view != null
                    && info.parent_view.getVisibility() != View.GONE) {
                if (info.media_view != null) {
                    isShowInAdmob = info.media_view.getVisibility() == View.VISIBLE;
                }
            }
            showType = (info.icon_view == null && info.title_view == null) ? 1
                    : 2;
        }

        UserApp.LogD("Feed", "设置广告展示类型为:" + showType);
        return showType;
    }

    /**
     * 当且仅当列表中没有，同样的广告才会添加成功
     * 
     * @param l
     * @param e
     */
    public static void addFeedAdsGameInfo(List<FeedAdsGameInfo> l,
            FeedAdsGameInfo e) {
        // Matching uses FeedAdsGameInfo.equals(FeedAdsGameInfo). It can match only DATA ads with a
        // known button type, so view-based ads are always appended.
        boolean isHasEqualAds = false;

        // The copy is first filled with l.size() nulls because Collections.copy requires the
        // destination to be at least as long as the source; it then overwrites those slots with
        // l's elements.
        List<FeedAdsGameInfo> list_new = new ArrayList<FeedAdsGameInfo>(
                Arrays.asList(new FeedAdsGameInfo[l.size()]));
        Collections.copy(list_new, l);
        for (FeedAdsGameInfo info : list_new) {
            if (e.equals(info)) {
                isHasEqualAds = true;
                UserApp.LogD(
                        TAG,
                        String.format("两个相等的广告:\n(1).%s\n(2).%s",
                                e.toString(), info.toString()));
                break;
            }
        }

        if (!isHasEqualAds) {

            // showType is set only on entries that are actually added; a rejected duplicate keeps
            // its old value.
            e.showType = getAdsShowType(e);

            l.add(e);
        }
    }

    public static File getDiskCacheDir(Context context, String uniqueName) {
        String cachePath;
        // Uses the external cache when external storage is mounted or is not removable. If
        // getExternalCacheDir throws, for instance a NullPointerException when it returns null,
        // the internal cache is used instead.
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            try {
                cachePath = context.getExternalCacheDir().getPath();
            } catch (Exception e) {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        // uniqueName becomes a subfolder of the cache path. mkdir creates only this last level, so
        // the parent must already exist.
        File cacheDir = new File(cachePath + File.separator + uniqueName);
        if (!cacheDir.exists()) {
            cacheDir.mkdir();
        }
        return cacheDir;
    }

    public static List<FeedAdsInfo> removeDuplicateWithOrder(
            List<FeedAdsInfo> list) {
        // Keeps the first occurrence of each element in its original order. HashSet.add returns
        // false for an element equal (by equals/hashCode) to one already seen. For example, [A, B,
        // A] gives [A, B]. A new list is returned, and the input is not changed.
        Set set = new HashSet();
        List newList = new ArrayList();
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            Object element = iter.next();
            if (set.add(element))
                newList.add(element);
        }
        return newList;
    }

    public static GradientDrawable getActionBackground(int color) {
        // Fill and the 1-pixel stroke use the same color, and the corner radius is 5 pixels.
        GradientDrawable background = new GradientDrawable();
        float radius = 5;
        background.setCornerRadius(radius);
        background.setStroke(1, color);
        background.setColor(color);
        return background;
    }
}
