/*
 * Stand-in for the Banner library view com.youth.banner.Banner: a picture carousel. It shows one
 * page per image (made and filled by the ImageLoader), turns to the next page every few seconds
 * while attached, and draws a row of dots that marks the current page. Plain own code, only the
 * members the app calls (setImageLoader, setImages, setIndicatorGravity, start).
 */
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /** Indicator positions as the app passes them to setIndicatorGravity. */
    public static final int INDICATOR_LEFT = 5;
    public static final int INDICATOR_CENTER = 6;
    public static final int INDICATOR_RIGHT = 7;

    private static final long PAGE_DELAY_MS = 3000L;

    private ImageLoader imageLoader;
    private final List<Object> images = new ArrayList<>();
    private int indicatorGravity = INDICATOR_CENTER;

    private final FrameLayout pageContainer;
    private final LinearLayout indicatorLayout;
    private final List<View> pages = new ArrayList<>();
    private final List<View> dots = new ArrayList<>();
    private int currentPage = 0;
    private boolean started = false;

    private final Runnable nextPageTask = new Runnable() {
        @Override
        public void run() {
            if (pages.size() > 1) {
                showPage((currentPage + 1) % pages.size());
                postDelayed(this, PAGE_DELAY_MS);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        pageContainer = new FrameLayout(context);
        addView(pageContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorLayout = new LinearLayout(context);
        indicatorLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        addView(indicatorLayout, lp);
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        images.clear();
        if (imageUrls != null) {
            images.addAll(imageUrls);
        }
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        this.indicatorGravity = type;
        return this;
    }

    /**
     * Builds the pages and the dots from the settings made so far and starts turning pages.
     */
    public Banner start() {
        removeCallbacks(nextPageTask);
        pageContainer.removeAllViews();
        indicatorLayout.removeAllViews();
        pages.clear();
        dots.clear();
        currentPage = 0;

        Context context = getContext();
        for (Object path : images) {
            ImageView page = imageLoader != null ? imageLoader.createImageView(context) : new ImageView(context);
            if (imageLoader != null) {
                imageLoader.displayImage(context, path, page);
            }
            pageContainer.addView(page, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            pages.add(page);
        }

        int horizontal;
        if (indicatorGravity == INDICATOR_LEFT) {
            horizontal = Gravity.LEFT;
        } else if (indicatorGravity == INDICATOR_RIGHT) {
            horizontal = Gravity.RIGHT;
        } else {
            horizontal = Gravity.CENTER_HORIZONTAL;
        }
        ((LayoutParams) indicatorLayout.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        if (pages.size() > 1) {
            for (int i = 0; i < pages.size(); i++) {
                View dot = new View(context);
                LinearLayout.LayoutParams dotLp = new LinearLayout.LayoutParams(size, size);
                dotLp.setMargins(size / 2, size, size / 2, size);
                indicatorLayout.addView(dot, dotLp);
                dots.add(dot);
            }
        }
        indicatorLayout.requestLayout();

        showPage(0);
        started = true;
        if (pages.size() > 1 && isAttachedToWindow()) {
            postDelayed(nextPageTask, PAGE_DELAY_MS);
        }
        return this;
    }

    /**
     * Pages are switched only by visibility, with no ViewPager and no touch handling, so unlike
     * the library's Banner the user cannot swipe between pages here; they change only through
     * nextPageTask.
     */
    private void showPage(int index) {
        currentPage = index;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
        }
        for (int i = 0; i < dots.size(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == index ? Color.WHITE : Color.GRAY);
            dots.get(i).setBackground(shape);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started && pages.size() > 1) {
            removeCallbacks(nextPageTask);
            postDelayed(nextPageTask, PAGE_DELAY_MS);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(nextPageTask);
        super.onDetachedFromWindow();
    }
}
