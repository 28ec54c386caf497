/*
 * Draws everything in onDraw from three pieces of state: the clamped progress, the finish flag
 * derived from it, and the sweep position. setProgress and reset change state and invalidate;
 * while loading with some progress, each onDraw moves the band and posts the next frame, so the
 * sweep runs by itself and stops once progress reaches 100 or is 0. The text is drawn twice, the
 * second copy white and clipped to the filled width, so its colour changes where the fill passes
 * under it.
 */
package com.dh.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Download progress bar: a rounded frame filled up to the progress (0-100), with the percentage
 * in the middle and a light band that sweeps over the filled part while loading. At 100 it
 * reads "下载完成" and the sweep stops.
 */
public class FlikerProgressBar extends View {

    /**
     * Progress is kept on a 0-100 scale; the fill covers progress / MAX_PROGRESS of the inner
     * width.
     */
    private static final float MAX_PROGRESS = 100f;
    /**
     * 40 ms between sweep frames, about 25 frames a second.
     */
    private static final long FLIKER_FRAME_DELAY = 40;

    /**
     * The paints are created once and reused, so onDraw allocates none.
     */
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint flikerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final Rect textRect = new Rect();

    private int loadingColor = Color.parseColor("#40c4ff");
    private int finishColor = Color.parseColor("#4caf50");
    private float borderWidth;
    private float radius;

    private float progress;
    private boolean isFinish;
    /**
     * Left edge of the light band in px; after passing the fill's right edge it restarts just left
     * of the bar.
     */
    private float flikerLeft;

    public FlikerProgressBar(Context context) {
        this(context, null);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlikerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Gives a 1 dp border and a 4 dp corner radius, converted to px.
        float density = context.getResources().getDisplayMetrics().density;
        borderWidth = density;
        radius = 4 * density;

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(borderWidth);
        progressPaint.setStyle(Paint.Style.FILL);
        flikerPaint.setStyle(Paint.Style.FILL);
        // scaledDensity makes the 14 sp text follow the user's font size setting.
        textPaint.setTextSize(14 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * 设置进度（0-100），超出范围的值被截断
     */
    public void setProgress(float progress) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > MAX_PROGRESS) {
            progress = MAX_PROGRESS;
        }
        this.progress = progress;
        // Only 100 after clamping counts as finished; 99.9 still sweeps.
        isFinish = progress >= MAX_PROGRESS;
        invalidate();
    }

    /**
     * 重置为 0，重新开始
     */
    public void reset() {
        progress = 0;
        isFinish = false;
        // The band starts again from the left edge.
        flikerLeft = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // Before layout the size is 0 and there is nothing to draw.
        if (width <= 0 || height <= 0) {
            return;
        }
        int color = isFinish ? finishColor : loadingColor;
        // A stroke is centred on its path, so insetting by half the stroke width keeps the whole
        // border inside the view.
        float half = borderWidth / 2;

        // 边框
        borderPaint.setColor(color);
        rectF.set(half, half, width - half, height - half);
        canvas.drawRoundRect(rectF, radius, radius, borderPaint);

        // 进度
        float progressRight = borderWidth + (width - 2 * borderWidth) * progress / MAX_PROGRESS;
        // progressRight maps progress into the inner width: with width 200, border 2 and progress
        // 50 it is 2 + 196 × 50 / 100 = 100.
        if (progress > 0) {
            progressPaint.setColor(color);
            rectF.set(borderWidth, borderWidth, progressRight, height - borderWidth);
            canvas.drawRoundRect(rectF, radius, radius, progressPaint);
        }

        // 闪光：一条亮带在已完成部分从左向右移动
        if (!isFinish && progress > 0) {
            // The band is as wide as the bar is tall, or an eighth of the width if that is larger:
            // a 400 × 30 bar gives max(30, 50) = 50.
            float bandWidth = Math.max(height, width / 8f);
            // The gradient goes from transparent to half-white and back across exactly the band,
            // so it fades at both edges; a new shader is made each frame to follow flikerLeft.
            flikerPaint.setShader(new LinearGradient(flikerLeft, 0, flikerLeft + bandWidth, 0,
                    new int[]{Color.TRANSPARENT, Color.argb(120, 255, 255, 255), Color.TRANSPARENT},
                    null, Shader.TileMode.CLAMP));
            canvas.save();
            // Clipping to the filled area keeps the band off the unfilled part.
            canvas.clipRect(borderWidth, borderWidth, progressRight, height - borderWidth);
            canvas.drawRect(flikerLeft, borderWidth, flikerLeft + bandWidth, height - borderWidth, flikerPaint);
            canvas.restore();
            // The band moves 1/50 of the width per frame: with width 400, 8 px every 40 ms.
            flikerLeft += width / 50f;
            if (flikerLeft > progressRight) {
                // Restarting one band width to the left lets the band slide in rather than appear
                // at once.
                flikerLeft = -bandWidth;
            }
            // Each frame schedules the next; once progress is 100 or 0 this branch is skipped and
            // no further frames are posted.
            postInvalidateDelayed(FLIKER_FRAME_DELAY);
        }

        // 文字：已完成部分上为白色，其余为进度颜色
        String text = isFinish ? "下载完成" : "下载中 " + (int) progress + "%";
        textPaint.getTextBounds(text, 0, text.length(), textRect);
        // Centred horizontally on the measured text width.
        float textX = (width - textPaint.measureText(text)) / 2;
        // Text bounds are relative to the baseline, so subtracting their centre from mid-height
        // centres the glyphs vertically.
        float textY = height / 2f - textRect.centerY();
        textPaint.setColor(color);
        canvas.drawText(text, textX, textY, textPaint);
        // The white copy is only needed once the fill reaches the text's left edge.
        if (progressRight > textX) {
            canvas.save();
            // Clips the white copy to the filled width, from the left edge of the view to
            // progressRight.
            canvas.clipRect(0, 0, progressRight, height);
            textPaint.setColor(Color.WHITE);
            canvas.drawText(text, textX, textY, textPaint);
            canvas.restore();
        }
    }
}
