/*
 * Supplies the banner's image-loader hook, whose displayImage receives a context, an image path
 * and a target view.
 */
package com.king.stone.vicescreen.presenter;

import android.content.Context;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

/**
 * @explain:  图片加载
 */
public class GlideImageLoader  extends ImageLoader {
    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
    }
}
