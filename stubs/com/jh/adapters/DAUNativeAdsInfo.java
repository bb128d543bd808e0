/*
 * Stand-in for the third-party ad SDK (com.jh.*), which cannot be had here: not the SDK itself.
 */
package com.jh.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.jh.utils.DAULogger;
import com.weltaria.ad.FeedAdsType;

import java.util.HashMap;

/**
 * One native ad built from its zone and a running number. A zone with BIG gives an AdMob view,
 * one with VIDEO a media view, any other plain data with two images. Pictures are solid colours.
 */
public class DAUNativeAdsInfo {
    private static final int[] COLORS = {Color.rgb(229, 57, 53), Color.rgb(30, 136, 229),
            Color.rgb(67, 160, 71), Color.rgb(251, 140, 0)};

    private final HashMap<String, Object> content = new HashMap<>();
    private final String title;

    public DAUNativeAdsInfo(Context ctx, String zone, int number) {
        title = zone + " ad " + number;
        int color = COLORS[number % COLORS.length];
        content.put("title", title);
        if (zone.contains("BIG")) {
            content.put("type", FeedAdsType.DATA_VIEW_ADMOB);
            content.put("company", "admob");
            FrameLayout parent = new FrameLayout(ctx);
            putView(parent, "media_view", solidFrame(ctx, color));
            putView(parent, "icon_view", solidImage(ctx, COLORS[(number + 1) % COLORS.length]));
            putView(parent, "title_view", text(ctx, title));
            putView(parent, "subtitle_view", text(ctx, "From " + zone + " " + number));
            Button action = new Button(ctx);
            action.setText("Install");
            putView(parent, "active_view", action);
            content.put("parent_view", parent);
        } else if (zone.contains("VIDEO")) {
            content.put("type", FeedAdsType.DATA_VIEW);
            content.put("company", "demo");
            FrameLayout parent = new FrameLayout(ctx);
            putView(parent, "media_view", solidFrame(ctx, color));
            content.put("parent_view", parent);
        } else {
            String url = "https://ads.example/" + zone + "/" + number;
            content.put("type", FeedAdsType.DATA);
            content.put("company", "demo");
            content.put("sub_title", "From " + zone + " " + number);
            content.put("icon_url", url + "/icon.png");
            content.put("img_url", url + "/img.png");
            content.put("img_view", solidImage(ctx, color));
            content.put("icon_view", solidImage(ctx, COLORS[(number + 1) % COLORS.length]));
        }
    }

    private void putView(ViewGroup parent, String key, View view) {
        parent.addView(view);
        content.put(key, view);
    }

    private static FrameLayout solidFrame(Context ctx, int color) {
        FrameLayout frame = new FrameLayout(ctx);
        frame.setBackgroundColor(color);
        return frame;
    }

    private static ImageView solidImage(Context ctx, int color) {
        ImageView image = new ImageView(ctx);
        image.setImageDrawable(new ColorDrawable(color));
        return image;
    }

    private static TextView text(Context ctx, String text) {
        TextView view = new TextView(ctx);
        view.setText(text);
        return view;
    }

    public HashMap<String, Object> getContent() {
        return content;
    }

    public void attachAdView(View adView) {
        DAULogger.LogDByDebug("DAUNativeAdsInfo impression " + title);
    }

    public void onClickAd(View adView) {
        DAULogger.LogDByDebug("DAUNativeAdsInfo click " + title);
    }

    public void onRemoveAd(View adView) {
        DAULogger.LogDByDebug("DAUNativeAdsInfo removed " + title);
    }
}
