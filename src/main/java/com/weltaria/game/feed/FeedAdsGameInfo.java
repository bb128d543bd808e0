/*
 * Holds one feed ad entry used by the game. It carries the slot data (index, slot button type,
 * source type, company), the text and image URLs used by DATA ads, and the bound views used by
 * view-based types. feedMap2Obj fills it. addFeedAdsGameInfo uses equals on it and stores its
 * showType. The track methods report show, click and close through the stored manager and update
 * status.
 */
package com.weltaria.game.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplate;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.game.R;

public class FeedAdsGameInfo {

    public enum GameAdsStatus {
        UNKNOW, // 未知
        SHOW, // 展示
        CLICK, // 点击
        CLOSE// 关闭(隐藏)
    }

    /**
     * Passed to manager.trackFeedAds to identify which entry a report refers to.
     */
    public int index = 0; // 信息流广告条目下标
    public AdsManagerTemplate manager = null;
    public int gameAdsId = 0; // 广告位编号
    public GameAdsBtnType gameAdsBtnType = GameAdsBtnType.UNKNOW;
    public FeedAdsType type = FeedAdsType.DATA;
    public String company = "unknow"; // 广告所属公司
    public GameAdsStatus status = GameAdsStatus.UNKNOW;
    public String flag = null;
    public String click_button_txt = null;
    /**
     * Set by addFeedAdsGameInfo to 0, 1, 2 or 3 according to type, hasPicture and which views are
     * bound.
     */
    public int showType = 0; // 信息流广告显示类型
    public ViewGroup ads_root_view = null; // 视图根节点
    public ViewGroup picture_viewGroup = null; // 图片放置位置
    public boolean hasPicture = false; // 是否有图片
    public String img_url = "";
    public String icon_url = "";
    public String title = "";
    public String sub_title = "";
    public String action_button_txt = "";

    public ViewGroup parent_view = null;
    public FrameLayout media_view = null;
    public Button active_view = null;
    public ImageView img_view = null;
    public ImageView icon_view = null;
    public TextView title_view = null;
    public TextView sub_title_view = null;

    @Deprecated
    public TextView text_view = null;

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(String.format("%d号广告位, 下标(index):%d, status:%s, 公司:%s",
                gameAdsId, index, status.toString(), company));
        // DATA ads log their title strings; other types read the current text of the bound
        // TextViews.
        if (type.equals(FeedAdsType.DATA)) {
            if (!TextUtils.isEmpty(title))
                sb.append(",title:" + title);
            if (!TextUtils.isEmpty(sub_title))
                sb.append(",sub_title:" + sub_title);
        } else {
            if (title_view != null)
                sb.append(",title:" + title_view.getText().toString());
            if (sub_title_view != null)
                sb.append(",sub_title:" + sub_title_view.getText().toString());
        }
        return sb.toString();
    }

    /**
     * This overloads equals instead of overriding Object.equals, so it is chosen only where the
     * argument's static type is FeedAdsGameInfo, as in addFeedAdsGameInfo. Every non-DATA ad
     * returns false, even when compared with itself.
     */
    public boolean equals(FeedAdsGameInfo other) {
        if (other == null) {
            return false;
        }

        if (type.equals(FeedAdsType.DATA)) {
            if (!gameAdsBtnType.equals(GameAdsBtnType.UNKNOW)) {
                // Big over-scene ads are matched by img_url, and all other known button types by
                // icon_url.
                if (gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_BIG))
                    return img_url.equals(other.img_url);
                else
                    return icon_url.equals(other.icon_url);
            } else {
                return false;
            }
        }
        return false;

    }

    /**
     * 向控制台上传信息流广告展示信息
     */
    public void trackShow(View adsTitleView) {
        // Without a manager, status stays unchanged. Otherwise status is set before the report is
        // sent.
        if (manager == null)
            return;
        status = GameAdsStatus.SHOW;
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_SHOW, index, adsTitleView);
        UserApp.LogD(FeedAdsGameUtils.TAG, "上报展示:" + toString());

    }

    /**
     * 向控制台上传信息流广告点击信息
     */

    public void trackClick(View adsTitleView) {
        if (manager == null)
            return;
        status = GameAdsStatus.CLICK;
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLICK, index, adsTitleView);
        UserApp.LogD(FeedAdsGameUtils.TAG, "上报点击:" + toString());
    }

    /**
     * 关闭信息流
     */
    public void trackClose(View adsTitleView) {
        if (manager == null)
            return;
        status = GameAdsStatus.CLOSE;
        manager.trackFeedAds(AdsManagerTemplate.TrackType.TRACK_CLOSE, index, adsTitleView);
        UserApp.LogD(FeedAdsGameUtils.TAG, "上报关闭:" + toString());

    }

    public boolean isBigGameAds() {
        // Comparing ordinals gives the same result as comparing the enum constants directly.
        return gameAdsBtnType.ordinal() == GameAdsBtnType.OVER_SCENE_BIG
                .ordinal();
    }

    /**
     * 是否是该公司的广告的判定
     * 
     * @param comparedEle
     * @return
     */
    public boolean isCompanyAds(String comparedEle) {
        // Only partly case-insensitive: the result is true when company contains comparedEle as
        // given, or when company's all-lower or all-upper form equals it exactly. For company
        // "Feed": "ee" matches by contains, "feed" by lower case and "FEED" by upper case, but
        // "fEED" fails.
        if (company.contains(comparedEle)) {
            return true;
        }

        if (company.toLowerCase().equals(comparedEle)) {
            return true;
        }

        if (company.toUpperCase().equals(comparedEle)) {
            return true;
        }
        return false;
    }

    public String getClickButtonTxt(Context context) {
        // Falls back to the ads_action_txt string resource when click_button_txt is null or empty.
        String default_btn_action_txt = this.click_button_txt;
        if (TextUtils.isEmpty(default_btn_action_txt))
            default_btn_action_txt = context.getResources().getString(
                    R.string.ads_action_txt);
        return default_btn_action_txt;
    }
}
