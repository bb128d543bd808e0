/*
 * Singleton that owns up to four FeedAdsGame loaders, one per scene number: 0 start, 1 over, 2 big
 * picture, 3 video. Each init method creates its loader when it is missing and triggers the first
 * request only once, guarded by a flag. canLoadAdsData, addAdsView and removeAds then route by
 * scene to the matching loader. canLoadAdsData returns 0 for a scene that is unknown or not yet
 * initialised, so an init method must run before a show type is requested.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.view.ViewGroup;

import com.weltaria.common.UserApp;

public class FeedAdsGameUtils {
    public final static String TAG = "Feed " + FeedAdsGameUtils.class.getSimpleName();

    public final static String ADZCODE_NATIVE_BIG = "NATIVE_BIG";
    public final static String ADZCODE_NATIVE_OVER = "NATIVE_OVER";
    public final static String ADZCODE_NATIVE_START = "NATIVE_START";
    public final static String ADZCODE_NATIVE_VIDEO = "NATIVE_VIDEO";

    private FeedAdsGame startFeedAds;
    private FeedAdsGame overFeedAds;
    private FeedAdsGame bigFeedAds;
    private FeedAdsGame videoFeedAds;

    private boolean isInitFeedAds = false; // 标记信息流广告是否初始化
    private boolean isInitBigFeedAds = false;
    private boolean isInitVideoFeedAds = false;

    private static FeedAdsGameUtils instance = null;

    public static FeedAdsGameUtils getInstance() {
        // Lazily creates the single instance on the first call.
        if (instance == null)
            instance = new FeedAdsGameUtils();
        return instance;
    }

    /**
     * Replaces the start, over and big loaders with loaders for the given keys. It does not touch
     * the init flags or the video loader.
     */
    public void init(String startAdsKey, String overAdsKey, String bigAdsKey) {
        this.startFeedAds = new FeedAdsGame(startAdsKey);
        this.overFeedAds = new FeedAdsGame(overAdsKey);
        this.bigFeedAds = new FeedAdsGame(bigAdsKey);
    }

    /**
     * 初始化游戏信息的信息流广告
     *
     * @param startMaxCount 开始场景最大展示数量
     * @param overMaxCount 结束场景最大展示数量
     */
    public void initFeedAds(Context context, int startMaxCount, int overMaxCount) {
        UserApp.LogD(TAG, String.format("游戏初始化信息流广告，开始场景最大展示%d条,结束场景最大展示%d条", startMaxCount, overMaxCount));
        // The ADZCODE keys are used only when init has not already supplied these loaders.
        if (startFeedAds == null) startFeedAds = new FeedAdsGame(ADZCODE_NATIVE_START);
        if (overFeedAds == null) overFeedAds = new FeedAdsGame(ADZCODE_NATIVE_OVER);

        // Both requests happen at most once per instance; on later calls the counts are only
        // logged.
        if (!isInitFeedAds) {
            startFeedAds.gameRequestAds(context, GameAdsBtnType.START_SCENE_ICON, startMaxCount);
            overFeedAds.gameRequestAds(context, GameAdsBtnType.OVER_SCENE_ICON, overMaxCount);
            isInitFeedAds = true;
        }
    }

    /**
     * 游戏结束初始化大图
     */
    public void initGameOverBigAds(Context context) {
        UserApp.LogD(TAG, "游戏初始化游戏大图");
        if (bigFeedAds == null) bigFeedAds = new FeedAdsGame(ADZCODE_NATIVE_BIG);
        if (!isInitBigFeedAds) {
            // The big-picture loader always requests with OVER_SCENE_BIG and a count of 2.
            bigFeedAds.gameRequestAds(context, GameAdsBtnType.OVER_SCENE_BIG, 2);
            isInitBigFeedAds = true;
        }
    }

    /**
     * 初始化视频广告
     */
    public void initVideoAds(Context context) {
        UserApp.LogD(TAG, "游戏初始化豆腐块视频广告");
        if (videoFeedAds == null) videoFeedAds = new FeedAdsGame(ADZCODE_NATIVE_VIDEO);
        if (!isInitVideoFeedAds) {
            videoFeedAds.gameRequestAds(context, GameAdsBtnType.OVER_SCENE_VIDEO, 2);
            isInitVideoFeedAds = true;
        }
    }

    /**
     * 挑选广告展示信息，如果有返回展示方式，没有就返回不展示
     *
     * @param scene 展示场景（0=开始 1=结束 2=大图 3=视频）
     * @param index 广告位下标
     * @return 展示方式，0=不展示
     */
    public int canLoadAdsData(Context context, int scene, int index) {
        // For example, scene 2 before initGameOverBigAds has isInit false, so the result stays 0
        // and canLoadAds is never called.
        FeedAdsGame mFeedAds = getFeedAdsGame(scene);

        boolean isInit = isInitFeedAds(scene);
        int showType = 0;
        if (mFeedAds != null && isInit)
            showType = mFeedAds.canLoadAds(index);

        UserApp.LogD(TAG, String.format("%d号广告展示方式:%d, scene=%d , isInit = %b", index, showType, scene, isInit));
        return showType;
    }

    /**
     * 展示信息流广告
     *
     * @param scene
     * @param index
     * @param parentViewGroup
     */
    public void addAdsView(final Context context, int scene, int index,
            final ViewGroup parentViewGroup, FeedAdsGameRectUtils mActivityRectUtils, FeedAdsGameColorUtil mColorUtil) {

        FeedAdsGame feedAdsGame = getFeedAdsGame(scene);
        // An unknown scene, or a scene whose loader is still null, is silently ignored.
        if (feedAdsGame != null) {
            feedAdsGame.showAds(index, parentViewGroup, mActivityRectUtils, mColorUtil);
        }
    }

    public void removeAds(int scene, int index, ViewGroup parent_root_view) {

        FeedAdsGame feedAdsGame = getFeedAdsGame(scene);
        if (feedAdsGame != null) {
            feedAdsGame.removeAds(index, parent_root_view);
        }
    }

    /**
     * 根据场景获取FeedAdsGame
     * 
     * @param scene
     * @return
     */
    private FeedAdsGame getFeedAdsGame(int scene) {
        FeedAdsGame feedAdsGame = null;
        // Scene 3 stays null until initVideoAds runs; any number outside 0 to 3 gives null.
        if (scene == 0) {
            feedAdsGame = startFeedAds;
        } else if (scene == 1) {
            feedAdsGame = overFeedAds;
        } else if (scene == 2) {
            feedAdsGame = bigFeedAds;
        } else if (scene == 3) {
            feedAdsGame = videoFeedAds;
        } else {
            feedAdsGame = null;
        }
        return feedAdsGame;
    }

    /**
     * 根据场景判断信息流广告是否已初始化
     * 
     * @param scene
     * @return
     */
    private boolean isInitFeedAds(int scene) {
        boolean isInit = false;
        // Scenes 0 and 1 share isInitFeedAds because initFeedAds requests both together.
        if (scene == 0) {
            isInit = isInitFeedAds;
        } else if (scene == 1) {
            isInit = isInitFeedAds;
        } else if (scene == 2) {
            isInit = isInitBigFeedAds;
        } else if (scene == 3) {
            isInit = isInitVideoFeedAds;
        } else {
            isInit = false;
        }
        return isInit;
    }
}
