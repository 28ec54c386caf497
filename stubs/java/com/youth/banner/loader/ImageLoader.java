/*
 * Stand-in for the Banner library class com.youth.banner.loader.ImageLoader: the picture loader a
 * Banner asks to make one ImageView per page and to put a picture (the path object handed to
 * Banner.setImages) into it. Plain own code, only what the app calls.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    /**
     * Puts the picture named by path into imageView.
     */
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    /**
     * Makes the view of one banner page.
     */
    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
