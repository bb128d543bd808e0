/*
 * Keeps a synchronized pool of feed ad entries for one location id, fetched through
 * RequestFeedAdsGame, and lays a chosen entry's views into a container supplied by the game.
 * gameRequestAds starts the first fetch and stores the context, button type and count that every
 * later refill reuses. canLoadAds must run before showAds, because it picks the entry that showAds
 * then draws through the shared info field. removeAds drops a shown entry. A miss in canLoadAds
 * and every removeAds call run checkList, which counts unshown entries on the UI thread and
 * requests more when too few remain, guarded by requestFinish.
 */
package com.weltaria.game.feed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.weltaria.ad.AdsManagerTemplateBase;
import com.weltaria.ad.FeedAdsType;
import com.weltaria.common.UserApp;
import com.weltaria.common.utils.CommonUtil;
import com.weltaria.game.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Each instance serves one location id. It holds one context, one button type and one chosen entry
 * at a time, so a separate instance is needed for each ad location.
 */
public class FeedAdsGame {
    public static final String TAG = "Feed "+ FeedAdsGame.class.getSimpleName();

    /**
     * Request callbacks append entries here and removeAds takes them out. canLoadAds and checkList
     * treat entries with status UNKNOW as not yet shown. removeAds only drops entries whose status
     * is neither UNKNOW nor CLOSE.
     */
    private List<FeedAdsGameInfo> feedAdsList = Collections.synchronizedList(new ArrayList<FeedAdsGameInfo>());

    /**
     * Set by every requestAds call and cast to Activity wherever it is used, so it must be an
     * Activity or those casts throw.
     */
    private Context ctx;
    /**
     * Number of entries asked for per request; checkList also uses it to derive how many unshown
     * entries to keep.
     */
    private int count = 0;

    /**
     * Chosen by a successful canLoadAds and drawn by showAds. It is only ever assigned, never
     * reset, so after the first hit it keeps the last chosen entry even when a later canLoadAds
     * returns 0.
     */
    private FeedAdsGameInfo info;
    /**
     * The container, rect helper and color helper come from the latest showAds call and are read
     * by every show routine below.
     */
    private ViewGroup parentView;
    private FeedAdsGameColorUtil gameColorUtil;
    private FeedAdsGameRectUtils gameRectUtils;

    // 只为在检查和请求的时候用
    private GameAdsBtnType type;
    /**
     * Checked on every request; when it is null or empty, no request is made and requestFinish is
     * set back to true.
     */
    private String locationId;
    /**
     * True when no request is pending. It is cleared before each request and set again by both
     * request callbacks, or by requestAds when it returns before requesting.
     */
    private boolean requestFinish = true;

    /**
     * Starts with no pending request; ctx, type and count stay unset until gameRequestAds runs, so
     * canLoadAds returns 0 and checkList does nothing before that.
     */
    public FeedAdsGame(String locationId) {
        this.locationId = locationId;
        requestFinish = true;
    }

    /**
     * 请求广告
     * @param ctx
     * @param type
     * @param count
     */
    public void gameRequestAds(Context ctx, GameAdsBtnType type, int count) {
        // Flag check and set happen before requestAds, so a second call while a request is pending
        // does nothing at all, not even storing the new context, type or count.
        if(requestFinish) {
            requestFinish = false;
            requestAds(ctx, type, count);
        }
    }

    /**
     * Makes one fetch for the stored type and count. Each early return restores requestFinish, so
     * a rejected call never leaves the flag stuck at false.
     */
    private void requestAds(Context ctx, final GameAdsBtnType type, int count) {
        // These fields are stored before the checks, so checkList reuses the latest values even
        // when this call returns early.
        this.ctx = ctx;
        this.type = type;
        this.count = count;
        // Throws ClassCastException when the context is not an Activity; a finishing Activity
        // counts as no context.
        if(this.ctx == null || ((Activity)this.ctx).isFinishing()) {
            requestFinish = true;
            return ;
        }
        if(locationId == null || locationId.length() == 0) {
            requestFinish = true;
            return;
        }
        // Only zero is rejected here; any other count, negative included, is passed on to the
        // request.
        if(count == 0) {
            requestFinish = true;
            return;
        }

        UserApp.LogD(TAG, String.format("开始请求%s广告,数量:%d", type.toString(), count));

        // A fresh request object per call; nothing holds it after start, so its callbacks are the
        // only link back to this class.
        RequestFeedAdsGame request = new RequestFeedAdsGame(this.ctx);
        request.start(type, locationId, count, new RequestFeedAdsGame.ReuqestFeedAdsGameDelegate() {
            @Override
            public void onRequestFeedAdSuccess(List<FeedAdsGameInfo> feedAdsGameInfos) {
                // The flag is cleared before the entries are appended. New entries are added to
                // the end without any check for duplicate ids.
                requestFinish = true;
                UserApp.LogD(TAG, String.format("%s广告请求成功:%d", type.toString(), feedAdsGameInfos.size()));
                feedAdsList.addAll(feedAdsGameInfos);
            }

            @Override
            public void onRequestFeedAdFail(String reason, int feedAdsCount) {
                // A failure adds nothing and schedules nothing; the next attempt happens only when
                // canLoadAds misses or removeAds runs checkList.
                UserApp.LogD(TAG, String.format("%s广告请求失败:%d", type.toString(), feedAdsCount));
                requestFinish = true;
            }
        });
    }

    /**
     * Returns the non-zero showType of the first unshown entry whose gameAdsId equals adsId and
     * stores that entry in info; returns 0 otherwise. Example: with entries (id 3, UNKNOW,
     * showType 0) and (id 3, UNKNOW, showType 2), asking for 3 skips the first and returns 2.
     */
    public int canLoadAds(int adsId) {
        int showType = 0;
        if(this.ctx == null || ((Activity) this.ctx).isFinishing()) {
            UserApp.LogD(TAG, "ctx为空");
            return showType;
        }
        // When AdsManagerTemplateBase.canShowNative refuses, the result is 0 and, unlike a miss in
        // the loop, checkList is not run.
        if (!AdsManagerTemplateBase.canShowNative(this.ctx)) {
            UserApp.LogD(TAG, "间隔时间不足，不展示广告");
            return showType;
        }
        // The size is read once; the loop then reads entries by index from the synchronized list.
        int listSize = feedAdsList.size();
        for (int i = 0; i < listSize; i++) {
            FeedAdsGameInfo ads_info = feedAdsList.get(i);
            // Status is compared by enum ordinal, so only entries exactly in the UNKNOW state are
            // candidates; null entries are skipped.
            if(ads_info != null && ads_info.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()) {
                if(ads_info.gameAdsId == adsId) {
                    int type = ads_info.showType;
                    if(type != 0) {
                        showType = type;
                        info = ads_info;
                        break;
                    }
                }
            }
        }
        // Only a miss triggers the refill check; a hit leaves the pool as it is.
        if(showType == 0) {
            checkList();
        }
        return showType;
    }

    /**
     * Draws the entry chosen by the last successful canLoadAds, not one looked up by adsId, and
     * stores the container and helpers for the show routines.
     */
    public void showAds(int adsId, ViewGroup view, FeedAdsGameRectUtils gameRectUtils, FeedAdsGameColorUtil gameColorUtil) {
        this.parentView = view;
        this.gameRectUtils = gameRectUtils;
        this.gameColorUtil = gameColorUtil;
        if(info == null) {
            UserApp.LogE(TAG, "游戏load返回0时，不能addView");
            return;
        }
        UserApp.LogD(TAG, String.format("即将展示%d号广告", info.gameAdsId));
        
       // Only DATA, DATA_VIEW and DATA_VIEW_ADMOB are handled; an entry of any other type logs the
       // intent and adds nothing.
       if(info.type.equals(FeedAdsType.DATA)) {
            showAdsData(info);
        } else if(info.type.equals(FeedAdsType.DATA_VIEW)) {
            showAdsDataView(info);
        } else if(info.type.equals(FeedAdsType.DATA_VIEW_ADMOB)) {
            /**
             * 如果为大广告位使用新布局
             */
            if(gameRectUtils.newBigAds() && info.isBigGameAds()) {
                // The new layout needs both the helper's newBigAds flag and a big entry; any other
                // case falls back to the fixed proportional template.
                showAdsDataViewAdmobNew(info);
            } else {
                showAdsDataViewAdmob(info);
            }
            // In this branch the show tracking and click listener go on the outer container, after
            // either layout routine and even when that routine returned early. The other two
            // branches attach them inside their own routines.
            info.trackShow(view);
            addAdsClickListener(info, view, view);
       
       } 
    }

    public void removeAds(int adsId, ViewGroup view) {
        UserApp.LogD(TAG, String.format("移除%d号广告", adsId));
        // A non-positive adsId removes nothing but still runs the refill check. Only the first
        // shown or clicked match is removed.
        if(adsId > 0) {
            for (FeedAdsGameInfo ads_info : feedAdsList) {
                if (ads_info != null && (ads_info.status.ordinal() != FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()
                        && ads_info.status.ordinal() != FeedAdsGameInfo.GameAdsStatus.CLOSE.ordinal())) {
                    if (ads_info.gameAdsId == adsId) {
                        // The close is tracked on the given view before the entry leaves the pool.
                        ads_info.trackClose(view);
                        // The loop breaks right after the removal, so the for-each iterator is
                        // never advanced over the changed list and no
                        // ConcurrentModificationException can follow.
                        feedAdsList.remove(ads_info);
                        break;
                    }
                }
            }
        }
        // Runs whether or not anything was removed, so the pool is topped up after every removal
        // request.
        checkList();
    }

    /**
     * The listener goes on view, but the click is tracked against trackView. The log prints the
     * entry's index field, not its gameAdsId.
     */
    public void addAdsClickListener(final FeedAdsGameInfo info, ViewGroup view, final ViewGroup trackView) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserApp.LogD(TAG, String.format("点击%d号广告", info.index));
                info.trackClick(trackView);
            }
        });
    }

    // get 内置广告
    private void showAdsData(FeedAdsGameInfo info){
        UserApp.LogD(TAG, String.format("Data广告位类型"));
        if(info.isBigGameAds()) {
            // Big entries get a new FrameLayout root that fills the parent, and the picture, icon,
            // action and text views are stacked inside it.
            info.ads_root_view = new FrameLayout(ctx);
            parentView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            
            if(gameRectUtils.newBigAds())
            {
            	// Picture-only layout, used when the entry has neither an icon view nor a title
            	// view.
            	if(	info.icon_view == null &&
            		info.title_view == null)
            	{
            		//新版本信息流,仅有图模式
                    FrameLayout.LayoutParams params = gameRectUtils.getAdsViewLayoutParams(Cocos2dxAdsViewHelper.VNPicture);
            		UserApp.LogD(TAG, "新版本信息流广告,只有主图 ");
            		//如果图片为空，icon显示在最中间
                    if(!info.hasPicture && info.icon_view != null) {
                        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                RelativeLayout.LayoutParams.MATCH_PARENT);
                        picParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                        int dsc = CommonUtil.dip2px(ctx, 10);
                        info.icon_view.setPadding(dsc, dsc, dsc, dsc);
                        info.picture_viewGroup.addView(info.icon_view, picParams);
                    }
            		// The picture group is placed with the helper's VNPicture params, and both
            		// tracking and clicks are bound to the picture group instead of the root.
            		info.ads_root_view.addView(info.picture_viewGroup, params);
            		info.trackShow(info.picture_viewGroup);
            		addAdsClickListener(info, info.picture_viewGroup, info.picture_viewGroup);
            	}
            	else
            	{
            		// At least one of icon or title exists here, so the root carries the picture
            		// plus a text strip.
            		UserApp.LogD(TAG, "新版本信息流广告,主图  + 底图");
            		info.ads_root_view.addView(info.picture_viewGroup, 
            				gameRectUtils.getAdsViewLayoutParams(Cocos2dxAdsViewHelper.VNPicture));
            		
            		//icon部分
            		FrameLayout.LayoutParams icon_params = gameRectUtils.getIconLayout(ctx);
            		if(info.icon_view != null) {
            			int dsc = CommonUtil.dip2px(ctx, 4);
                        info.icon_view.setPadding(dsc, dsc, dsc, dsc);
            			info.ads_root_view.addView(info.icon_view, icon_params);
            		}

            		// The action params are read whether or not an action view exists, because
            		// their width is passed to the title and subtitle layouts.
            		FrameLayout.LayoutParams action_params = gameRectUtils.getActionLayout();
            		if(info.active_view != null) {
            			int bg_color = gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VBCAction);
            			int text_color = gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCAction);
            			info.active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(bg_color));
            			info.active_view.setTextColor(text_color);
            			info.ads_root_view.addView(info.active_view, action_params);
            		}

            		if(info.title_view != null) {
            			// Start offset is the icon width when an icon is shown, else 0. For
            			// example, with a 120 px wide icon, getTitleLayout receives 120 and the
            			// action width.
            			int start = 0;
            			if(info.icon_view != null) {
            				start = icon_params.width;
            			}
            			info.title_view.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCTitle));
            			FrameLayout.LayoutParams title_params = gameRectUtils.getTitleLayout(ctx, start, action_params.width);
            			info.ads_root_view.addView(info.title_view, title_params);
            		}

            		if(info.sub_title_view != null) {
            			int start = 0;
            			if(info.icon_view != null) {
            				start = icon_params.width;
            			}
            			// The subtitle uses the same VCTitle color as the title; there is no
            			// separate subtitle color.
            			info.sub_title_view.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCTitle));
            			FrameLayout.LayoutParams sub_title_params = gameRectUtils.getSubTitleLayout(ctx, start, action_params.width);
            			info.ads_root_view.addView(info.sub_title_view, sub_title_params);
            		}
            		info.trackShow(info.ads_root_view);
                    addAdsClickListener(info, info.ads_root_view, info.ads_root_view);
            	}
            }
            else
            {
            	// Older layout: the picture group fills the root, and only an icon may be added
            	// into it when there is no picture.
            	FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
        				FrameLayout.LayoutParams.MATCH_PARENT);
        		UserApp.LogD(TAG, "旧版本信息流广告 ");
        		//如果图片为空，icon显示在最中间
                if(!info.hasPicture && info.icon_view != null) {
                    RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
                    picParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                    int dsc = CommonUtil.dip2px(ctx, 10);
                    info.icon_view.setPadding(dsc, dsc, dsc, dsc);
                    info.picture_viewGroup.addView(info.icon_view, picParams);
                }
        		info.ads_root_view.addView(info.picture_viewGroup, params);
        		info.trackShow(info.ads_root_view);
                addAdsClickListener(info, info.ads_root_view, info.ads_root_view);
            }
        }
		else {
	        // Entries that are not big skip the wrapper: the picture group itself becomes the root
	        // and fills the parent.
	        info.ads_root_view = info.picture_viewGroup;
	        parentView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
	                RelativeLayout.LayoutParams.MATCH_PARENT));
	        info.trackShow(info.ads_root_view);
	        addAdsClickListener(info, info.ads_root_view, info.ads_root_view);
        }
    }
    //get 自定义布局
    private void showAdsDataView(FeedAdsGameInfo info){
        UserApp.LogD(TAG, String.format("Data-View广告位类型"));

        // The measured size is used first, then the layout params size. MATCH_PARENT (-1) and
        // WRAP_CONTENT (-2) are not zero, so they pass this check as negative sizes.
        int viewW = parentView.getWidth();
        int viewH = parentView.getHeight();
        if(viewW == 0 || viewH == 0)
        {
        	viewW = parentView.getLayoutParams().width;
        	viewH = parentView.getLayoutParams().height;
        }
        // A container with no usable size shows nothing, and no show or click tracking is
        // attached.
        if(viewW == 0 || viewH == 0)
        {
        	UserApp.LogD(TAG, "添加广告View, 布局广告时宽高为空，直接返回了。");
        	return ;
        }
        if(info.gameAdsBtnType.equals(GameAdsBtnType.OVER_SCENE_VIDEO)) {
            int widthPadding = CommonUtil.dip2px(ctx, 4);
            int heightPadding = CommonUtil.dip2px(ctx, 6);
            // The container is inset on each side, and the rest is split 84% media to 16% bottom
            // bar. Example: a 400x300 container with insets of 8 and 12 gives a 384x276 area,
            // media 384x231 and bar 384x44, truncated by the int casts.
            int adWidth = viewW - widthPadding * 2;
            int adHeight = viewH - heightPadding * 2;
            RelativeLayout.LayoutParams mediaViewLy = new RelativeLayout.LayoutParams(adWidth, (int)(adHeight * 0.84f));
            mediaViewLy.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);

            info.ads_root_view = new RelativeLayout(ctx);
            info.ads_root_view.addView(info.parent_view, mediaViewLy);

            RelativeLayout bottom = new RelativeLayout(ctx);
            RelativeLayout.LayoutParams bottomLy = new RelativeLayout.LayoutParams(adWidth, (int)(adHeight * 0.16f));
            bottomLy.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            info.ads_root_view.addView(bottom, bottomLy);

            TextView title = new TextView(ctx);
            title.setText(info.title);
            title.setId(502);
            title.setSingleLine();
            title.setTextColor(Color.parseColor("#212025"));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            title.setMaxEms(6);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setMaxLines(1);
            // The title takes 70% of the bar width, and the button below takes 25% with a 2.5%
            // right margin, so they do not overlap.
            RelativeLayout.LayoutParams titleLy = new RelativeLayout.LayoutParams((int)(adWidth * 0.7f), RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleLy.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            titleLy.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            bottom.addView(title, titleLy);

            Button playButton = new Button(ctx);
            playButton.setId(504);
            playButton.setText("play");
            playButton.setTextSize(8);
            playButton.setTextColor(Color.parseColor("#212025"));
            // Not clickable, so the button does not consume touches and taps reach the click
            // listener set on the container.
            playButton.setClickable(false);
            int buttonVerticalPadding = CommonUtil.dip2px(ctx, 3);
            int buttonHorizontalPadding = CommonUtil.dip2px(ctx, 5);
            playButton.setPadding(buttonHorizontalPadding, buttonVerticalPadding, buttonHorizontalPadding, buttonVerticalPadding);

            int strokeColor = Color.parseColor("#CCCCCC");
            int fillColor = Color.parseColor("#FFFFFF");
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setCornerRadius(2);
            gd.setStroke(1, strokeColor);

            playButton.setBackgroundDrawable(gd);
            RelativeLayout.LayoutParams playButtonLy = new RelativeLayout.LayoutParams((int)(adWidth * 0.25f), RelativeLayout.LayoutParams.WRAP_CONTENT);
            playButtonLy.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            playButtonLy.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            playButtonLy.rightMargin = (int)(adWidth * 0.025f);
            bottom.addView(playButton, playButtonLy);

            // The container's padding equals the insets subtracted above, so the MATCH_PARENT root
            // fits the reduced area.
            parentView.setPadding(widthPadding, heightPadding, widthPadding, heightPadding);
            parentView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            info.trackShow(parentView);
            addAdsClickListener(info, parentView, parentView);
        } else {
            // The media keeps the container's own layout params unless the helper has a VNPicture
            // rect. The cast requires those params to be FrameLayout params.
            FeedAdsGameRect rect = gameRectUtils.getAdsViewRect(Cocos2dxAdsViewHelper.VNPicture);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)parentView.getLayoutParams();
            if(rect != null) {
                params = gameRectUtils.getAdsViewLayoutParams(Cocos2dxAdsViewHelper.VNPicture);
            }

            info.ads_root_view = new FrameLayout(ctx);
            info.ads_root_view.addView(info.parent_view, params);
            parentView.addView(info.ads_root_view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,

                    RelativeLayout.LayoutParams.MATCH_PARENT));

            // Icon, action and text views are only overlaid for big entries under the new layout
            // whose showType is not 1.
            if(gameRectUtils.newBigAds() && info.isBigGameAds() && info.showType != 1) {
                FrameLayout.LayoutParams icon_params = gameRectUtils.getIconLayout(ctx);
                if(info.icon_view != null) {
                    int dsc = CommonUtil.dip2px(ctx, 4);
                    info.icon_view.setPadding(dsc, dsc, dsc, dsc);
                    info.ads_root_view.addView(info.icon_view, icon_params);
                }

                FrameLayout.LayoutParams action_params = gameRectUtils.getActionLayout();
                if(info.active_view != null) {
                    int bg_color = gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VBCAction);
                    int text_color = gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCAction);
                    info.active_view.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(bg_color));
                    info.active_view.setTextColor(text_color);
                    info.ads_root_view.addView(info.active_view, action_params);
                }

                if(info.title_view != null) {
                    int start = 0;
                    if(info.icon_view != null) {
                        start = icon_params.width;
                    }
                    info.title_view.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCTitle));
                    FrameLayout.LayoutParams title_params = gameRectUtils.getTitleLayout(ctx, start, action_params.width);
                    info.ads_root_view.addView(info.title_view, title_params);
                }

                if(info.sub_title_view != null) {
                    int start = 0;
                    if(info.icon_view != null) {
                        start = icon_params.width;
                    }
                    info.sub_title_view.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCTitle));
                    FrameLayout.LayoutParams sub_title_params = gameRectUtils.getSubTitleLayout(ctx, start, action_params.width);
                    info.ads_root_view.addView(info.sub_title_view, sub_title_params);
                }
            }
            // Show tracking and clicks are bound to the outer container, so taps anywhere in it
            // count.
            info.trackShow(parentView);
            addAdsClickListener(info, parentView, parentView);

        }
    }

    /**
     * 在右下角添加“广告”标识
     * @param ctx
     * @param viewGroup
     */
    private void addAdsText(final Context ctx, final ViewGroup viewGroup) {
        // Adds a small grey label taken from the api_ad string resource at the bottom right of the
        // given group, which must accept FrameLayout params to position it.
        final String text = ctx.getResources().getString(R.string.api_ad);
        final TextView ad_textView = new TextView(ctx);
        ad_textView.setText(text);
        ad_textView.setBackgroundColor(Color.argb(180, 30, 30, 30));
        ad_textView.setTextColor(Color.rgb(180, 180, 180));
        ad_textView.setTextSize(9);

        int dsc = 0;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        params.setMargins(0, 0, dsc, dsc);
        viewGroup.addView(ad_textView, params);
    }

    /**
     * New-layout template: positions come from the rect helper, not from fixed ratios. It needs a
     * live Activity, a big entry and a non-zero container size, and otherwise returns without
     * adding anything.
     */
    private void showAdsDataViewAdmobNew(FeedAdsGameInfo info) {
        if(ctx == null || ((Activity)ctx).isFinishing()){
            UserApp.LogD(TAG, "ctx为空");
            return ;
        }

        if(!info.isBigGameAds()) {
            UserApp.LogD(TAG, "Admob只支持大图广告");
            return ;
        }

        int viewW = parentView.getWidth();
        int viewH = parentView.getHeight();
        if(viewW == 0 || viewH == 0)
        {
            viewW = parentView.getLayoutParams().width;
            viewH = parentView.getLayoutParams().height;
        }
        if(viewW == 0 || viewH == 0)
        {
            UserApp.LogD(TAG, "添加广告View, 布局广告时宽高为空，直接返回了。");
            return ;
        }

        //主图部分

        FrameLayout.LayoutParams params_media = gameRectUtils.getAdsViewLayoutParams(Cocos2dxAdsViewHelper.VNPicture);

        // 加 padding
        int x = params_media.leftMargin;
        // The media margins become padding on parent_view, and every child margin below is reduced
        // by the same amount. Because FrameLayout places a child at padding plus margin, positions
        // stay the same: media margins 20,30 become padding 20,30 and margins 0,0, and an icon at
        // 20,200 gets 0,170 and is still drawn at 20,200.
        int y = params_media.topMargin;
        info.parent_view.setPadding(x, y, 0, 0);

        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告-新版本");
        FrameLayout mediaView = info.media_view;
        ImageView iconView = info.icon_view;
        TextView titleView = info.title_view;
        TextView desView = info.sub_title_view;
        Button actionView = info.active_view;

        if(info.isCompanyAds("admob")) {
            // 更新为数据中的位置，减去前面加的 padding
            params_media.leftMargin -= x;
            params_media.topMargin -= y;
            mediaView.setLayoutParams(params_media);

            // The label is added inside the media view, so it sits in the media's bottom right
            // corner.
            addAdsText(ctx, mediaView);

            FrameLayout.LayoutParams params_icon = gameRectUtils.getIconLayout(ctx);
            FrameLayout.LayoutParams params_action = gameRectUtils.getActionLayout();

            if(iconView!=null)
            {
                params_icon.leftMargin -= x;
                params_icon.topMargin -= y;
                iconView.setLayoutParams(params_icon);

                // Removing and then adding applies the new params and moves the view to the end of
                // the child list, so it is drawn above the media. Removing a view that is not a
                // child does nothing.
                info.parent_view.removeView(iconView);
                info.parent_view.addView(iconView);
            }



            if(actionView != null)
            {
                info.parent_view.removeView(actionView);

                params_action.leftMargin -= x;
                params_action.topMargin -= y;

                actionView.setBackgroundDrawable(FeedAdsCommonFun.getActionBackground(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VBCAction)));
                actionView.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCAction));
                // The padding is cleared so the helper's action size alone decides the button box,
                // and the text is reset from the entry at 10 sp.
                actionView.setPadding(0, 0, 0, 0);

                actionView.setLayoutParams(params_action);
                actionView.setText(info.getClickButtonTxt(ctx));
                actionView.setTextSize(10);
                info.parent_view.addView(actionView);
            }
            if(titleView!=null)
            {
                int start = 0;
                if(iconView != null) {
                    start = params_icon.width;
                }
                FrameLayout.LayoutParams params_title = gameRectUtils.getTitleLayout(ctx, start, params_action.width);
                params_title.gravity = Gravity.LEFT;
                params_title.leftMargin -= x;
                // After the padding correction, the title is moved a further 2 dp right so it does
                // not touch the icon edge.
                params_title.leftMargin += CommonUtil.dip2px(ctx, 2);
                params_title.topMargin -= y;
                titleView.setLayoutParams(params_title);

                titleView.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCTitle));
                info.parent_view.removeView(titleView);
                info.parent_view.addView(titleView);
                titleView.getPaint().setFakeBoldText(true);
                titleView.setSingleLine();
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                titleView.setMaxEms(30);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setMaxLines(1);
            }
            if(desView != null)
            {

                int start = 0;
                if(iconView != null) {
                    start = params_icon.width;
                }
                desView.setTextColor(gameColorUtil.getAdsViewColor(Cocos2dxAdsViewHelper.VCTitle));
                FrameLayout.LayoutParams params_des = gameRectUtils.getSubTitleLayout(ctx, start, params_action.width);
                // The subtitle uses the same offset rules as the title: start after the icon,
                // minus the padding, plus 2 dp.
                params_des.gravity = Gravity.LEFT;
                params_des.leftMargin -= x;
                params_des.leftMargin += CommonUtil.dip2px(ctx, 2);
                params_des.topMargin -= y;
                desView.setLayoutParams(params_des);

                info.parent_view.removeView(desView);
                info.parent_view.addView(desView);

                desView.setSingleLine();
                desView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                desView.setMaxEms(30);
                desView.setEllipsize(TextUtils.TruncateAt.END);
                desView.setMaxLines(1);
            }
        }
        else if(info.isCompanyAds("vungle")) {
            // The second provider case does not use the helper: its media view fills the whole
            // container size found above, at the top left.
            FrameLayout.LayoutParams params_media1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params_media1.leftMargin = 0;
            params_media1.topMargin = 0;
            params_media1.width = viewW;
            params_media1.height = viewH;

            params_media1.gravity = Gravity.LEFT | Gravity.TOP;
            mediaView.setLayoutParams(params_media1);
        }
        // parent_view is added at the container's pixel size, whichever provider branch ran or
        // neither.
        parentView.addView(info.parent_view, new RelativeLayout.LayoutParams(
                viewW, viewH));
    }

    /**
     * 内置模板
     * @param info
     */
    private void showAdsDataViewAdmob(FeedAdsGameInfo info) {
        // Fixed proportional template: media over the top 80% of the container and icon, title and
        // action in the bottom 20%, with the same Activity, big entry and size checks as the new
        // layout.
        if(ctx == null || ((Activity)ctx).isFinishing()){
            UserApp.LogD(TAG, "ctx为空");
            return ;
        }

        if(!info.isBigGameAds()) {
            UserApp.LogD(TAG, "Admob只支持大图广告");
            return ;
        }

        int viewW = parentView.getWidth();
        int viewH = parentView.getHeight();
        if(viewW == 0 || viewH == 0)
        {
            viewW = parentView.getLayoutParams().width;
            viewH = parentView.getLayoutParams().height;
        }
        if(viewW == 0 || viewH == 0)
        {
            UserApp.LogD(TAG, "添加广告View, 布局广告时宽高为空，直接返回了。");
            return ;
        }

        UserApp.LogD(TAG, "添加广告View, 开始重新布局Admob广告");
        FrameLayout mediaView = info.media_view;
        ImageView iconView = info.icon_view;
        TextView titleView = info.title_view;
        TextView desView = info.sub_title_view;
        Button actionView = info.active_view;

        if(info.isCompanyAds("admob")) {
            // Example for a 500x400 container where margin is 16 px: media 500x304 at top 16; icon
            // 84x64 at 16,328; title with icon 300x80 at 100,320; action 50x40 at 425,340.
            int margin = CommonUtil.dip2px(ctx, 8);
            int marginLR = 0;
            int cirY = margin;

            FrameLayout.LayoutParams params_media = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            params_media.leftMargin = marginLR;
            params_media.topMargin = cirY;
            params_media.width = viewW;
            params_media.height = (int) (viewH * 0.8f) - margin;

            params_media.gravity = Gravity.LEFT | Gravity.TOP;
            mediaView.setLayoutParams(params_media);

            if(iconView != null) {
                FrameLayout.LayoutParams params_icon = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params_icon.leftMargin = margin;
                params_icon.topMargin = margin / 2 + (int) (viewH * 0.8f);
                params_icon.width = (int) (viewW * 0.2f) - margin;
                params_icon.height = (int) (viewH * 0.2f) - margin;

                params_icon.gravity = Gravity.LEFT;
                iconView.setLayoutParams(params_icon);
            }
            if(titleView != null) {
                int topMargin = (int) (viewH * 0.8f);
                FrameLayout.LayoutParams params_title = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                // Without an icon, the title moves to the left margin and widens to 80% of the
                // width minus the margin.
                if(iconView ==null) {
                    params_title.leftMargin = margin;
                    params_title.topMargin = topMargin + margin;
                    params_title.width = (int) (viewW * 0.8f) - margin;
                    params_title.height = (int) (viewH * 0.2f) - margin;
                }
                else {
                    params_title.leftMargin = (int) (viewW * 0.2f);
                    params_title.topMargin = topMargin;
                    params_title.width = (int) (viewW * 0.6f);
                    params_title.height = (int) (viewH * 0.2f);
                }
                params_title.gravity = Gravity.LEFT;
                titleView.setLayoutParams(params_title);

                titleView.setTextColor(Color.parseColor("#444444"));
                titleView.setMaxEms(30);
                titleView.setEllipsize(TextUtils.TruncateAt.END);
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
                titleView.setGravity(Gravity.CENTER_VERTICAL);
                titleView.setMaxLines(1);
            }
            if(actionView != null) {
                FrameLayout.LayoutParams params_action = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params_action.leftMargin = (int) (viewW * 0.85f);
                params_action.topMargin = (int) (viewH * 0.85f);
                params_action.width = (int) (viewW * 0.1f);
                params_action.height = (int) (viewH * 0.1f);

                params_action.gravity = Gravity.LEFT;
                actionView.setLayoutParams(params_action);
            }
            if(desView != null) {
                // The description is hidden in this template; only the media, icon, title and
                // action are shown.
                desView.setVisibility(View.GONE);
            }
        }else if(info.company.toLowerCase().contains("vungle")) {
            FrameLayout.LayoutParams params_media = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            params_media.leftMargin = 0;
            params_media.topMargin = 0;
            params_media.width = viewW;
            params_media.height = viewH;

            params_media.gravity = Gravity.LEFT | Gravity.TOP;
            mediaView.setLayoutParams(params_media);
        }
        // The container background is set to white before the entry's views are added.
        parentView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        parentView.addView(info.parent_view, new RelativeLayout.LayoutParams(
                viewW, viewH));

    }

    //检查广告列表，未展示的广告不足时就去拉
    private void checkList() {
        // Does nothing until requestAds has stored a live Activity. The count runs on that
        // Activity's UI thread, so it is posted, not done at once.
        if(ctx == null || ((Activity)ctx).isFinishing() ){
            return ;
        }
        ((Activity)ctx).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //循环所有数据
                int unLoadCount = 0;
                int listSize = feedAdsList.size();
                for (int i = 0; i < listSize; i++) {
                    FeedAdsGameInfo ads_info = feedAdsList.get(i);
                    if(ads_info != null && ads_info.status.ordinal() == FeedAdsGameInfo.GameAdsStatus.UNKNOW.ordinal()) {
                        unLoadCount++;
                    }
                }
                //判断条件，是否拉去
                int keepCount = 0;
                // keepCount is count-1 for the two OVER_SCENE types and 0 for the rest. With count
                // 3 and a big scene type, a refill starts once two or fewer unshown entries
                // remain; other types wait until none remain.
                if(type.ordinal() == GameAdsBtnType.OVER_SCENE_BIG.ordinal() || type.ordinal() == GameAdsBtnType.OVER_SCENE_VIDEO.ordinal()) {
                    keepCount = count-1;
                }
                UserApp.LogD(TAG, String.format("%s位置核对广告,未展示%d条，保持最少:%d, 最大需要%d条,是否正在请求广告:%b",
                        type.toString(), unLoadCount, keepCount, count, !requestFinish));

                // The flag is checked and set inside the same posted task, so a second check that
                // runs before the request ends sees it false and does not request again.
                if(unLoadCount <= keepCount && requestFinish) {
                    requestFinish = false;
                    //去拉数据
                    requestAds(ctx, type, count);
                }
            }
        });
    }

}
