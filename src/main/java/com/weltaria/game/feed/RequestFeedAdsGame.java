/*
 * Wraps AdsManager.requestFeedAds for one game slot. On success the ads pass through
 * removeDuplicateWithOrder, each one becomes a FeedAdsGameInfo through feedMap2Obj, takes a
 * running id, and a DATA ad gets a RelativeLayout holding its image view; the finished list then
 * goes to the delegate. Failures pass straight through.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.widget.RelativeLayout;

import com.weltaria.ad.AdsManager;
import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsInfo;
import com.weltaria.ad.FeedAdsType;

import java.util.ArrayList;
import java.util.List;

/** One feed ad request for a game slot: asks AdsManager and turns the ads into FeedAdsGameInfo. */
public class RequestFeedAdsGame {

    public interface ReuqestFeedAdsGameDelegate {
        void onRequestFeedAdSuccess(List<FeedAdsGameInfo> feedAdsGameInfos);

        void onRequestFeedAdFail(String reason, int feedAdsCount);
    }

    /**
     * Both the context the request is made with and the one the picture containers are built with.
     */
    private final Context ctx;

    public RequestFeedAdsGame(Context ctx) {
        this.ctx = ctx;
    }

    public void start(final GameAdsBtnType type, String locationId, int count,
            final ReuqestFeedAdsGameDelegate delegate) {
        final AdsManager manager = AdsManager.getInstance();
        manager.requestFeedAds(ctx, locationId, count, new AdsManagerTemplate.AdsFeedCallback() {
            @Override
            public void onRequestFeedAdSuccess(String code, List<FeedAdsInfo> feedAdsInfos) {
                List<FeedAdsGameInfo> gameInfos = new ArrayList<>();
                for (FeedAdsInfo feedAdsInfo : FeedAdsCommonFun.removeDuplicateWithOrder(feedAdsInfos)) {
                    FeedAdsGameInfo info = FeedAdsCommonFun.feedMap2Obj(type, feedAdsInfo.getContent(),
                            feedAdsInfo.index, manager);
                    // Numbered from the count already in gameInfos, so ids start at 1 and follow
                    // only the entries addFeedAdsGameInfo actually added.
                    info.gameAdsId = gameInfos.size() + 1;
                    // Only plain-data ads get a container here; other types stay as feedMap2Obj
                    // built them.
                    if (info.type.equals(FeedAdsType.DATA)) {
                        info.picture_viewGroup = new RelativeLayout(ctx);
                        // Without an image the container stays empty and hasPicture keeps whatever
                        // feedMap2Obj set.
                        if (info.img_view != null) {
                            info.picture_viewGroup.addView(info.img_view, new RelativeLayout.LayoutParams(
                                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                            info.hasPicture = true;
                        }
                    }
                    FeedAdsCommonFun.addFeedAdsGameInfo(gameInfos, info);
                }
                // Called even with an empty list, so the delegate may see success with no ads.
                delegate.onRequestFeedAdSuccess(gameInfos);
            }

            @Override
            public void onRequestFeedAdFail(String errorMsg, int code) {
                // The manager's error code arrives in the delegate's feedAdsCount parameter.
                delegate.onRequestFeedAdFail(errorMsg, code);
            }
        });
    }
}
