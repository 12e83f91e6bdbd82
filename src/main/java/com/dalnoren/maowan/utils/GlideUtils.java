/*
 * Loads an image URL into an ImageView through Glide, skipping the load when there is nowhere
 * valid to load it.
 */
package com.dalnoren.maowan.utils;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

/**
 * 图片加载
 */
public class GlideUtils {

    public static void into(Context context, String url, ImageView imageView, int placeholder) {
        if (context == null || imageView == null) return;
        //页面已关闭时不加载
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;
        // One drawable serves while loading, on failure and for a null url (fallback).
        RequestOptions options = new RequestOptions()
                .placeholder(placeholder)
                .error(placeholder)
                .fallback(placeholder);
        Glide.with(context).load(url).apply(options).into(imageView);
    }
}
