/*
 * Draws a weighing-scale dial as a custom View. It has an outer 240-degree arc with large and
 * small ticks and integer labels from mMin to mMax, a gradient inner arc, a needle at the current
 * weight, the mode text, a seven-segment readout to three decimals and the unit text. init loads
 * the stored maximum and builds the labels, and onMeasure fixes the size, radius and arc
 * rectangles that onDraw relies on, so drawing needs a measure pass first. setWeigh stores a value
 * and posts a redraw; onDraw turns a negative value into its magnitude plus the isUnderZero flag,
 * which getWeigh reads back to return the signed weight. setModeText keeps a tare, taken from that
 * weight when the mode goes from ZERO to NET.
 */
package com.king.stone.supply.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.dh.library.util.ExceptionUtil;
import com.dh.library.util.SPUtil;
import com.dh.library.util.StringUtil;
import com.king.stone.supply.R;

/**
 * 仪表盘类型
 */
public class DashboardView extends View {

    /**
     * Angles are in degrees clockwise from the positive x axis, as Canvas draws them. The arc runs
     * from 150 (lower left) over the top to 390, which is 30 (lower right).
     */
    private int mStartAngle = 150;
    private int mSweepAngle = 240;

    /**
     * Scale range for the labels and the needle angle. init replaces mMax with a stored value when
     * one parses, and setWeigh drops any weight above it.
     */
    private int mMin = 0;
    private int mMax = 30;
    /**
     * With 10 sections and mPortion 2, large ticks are 24 degrees apart and one small tick sits
     * midway between each pair.
     */
    private int mSection = 10;  // number of large scales
    private int mPortion = 2;  // number of small part
    /**
     * Set in init to 3dp. mLength1 adds 8dp to it and mLength2 adds another 4dp, so the labels
     * start just inside the tick ends.
     */
    private int mStrokeWidth; // Width of ruler line
    /**
     * The largest of the four paddings, reapplied on every side in onMeasure.
     */
    private int mPadding;
    private int mRadius;
    private int mLength1; // 刻度线长度
    private int mLength2;  // Text and scale line spacing

    private String mModeText = "ZERO";
    private String mFootText = "kg";

    private Paint mPaint;
    /**
     * Both are set to half the measured width, so the dial's circle is centred in a square as wide
     * as the view. The part of the circle below the arc ends falls outside the shorter measured
     * height.
     */
    private float mCenterX, mCenterY;

    private RectF mRectFArc; // 外部圆弧所在的矩形区域
    private RectF mRectFInnerArc; //内部圆弧所在的矩形区域

    /**
     * Scratch bounds reused by every getTextBounds call in onMeasure and onDraw.
     */
    private Rect mRectText;
    // 数字文本
    private String[] mTexts;
    // 渲染颜色值
    private int[] mColors;

    /**
     * Can hold a negative value between setWeigh and the next onDraw, which replaces it with its
     * magnitude.
     */
    private float mWeight = 0.001f; // current weight
    /**
     * Read only through getTare; the dial and the readout are drawn from mWeight alone.
     */
    private float tare = 0f; // tare weight

    /**
     * Needle lengths: mPLRadius is the pointer side (outer radius less 30dp) and mPSRadius the
     * 25dp tail drawn on the opposite side of the centre.
     */
    private int mPSRadius;
    private int mPLRadius;

    /**
     * Set by onDraw when it folds a negative mWeight and cleared by setWeigh; getWeigh and the
     * minus digit depend on it.
     */
    private boolean isUnderZero = false; // check under zero

    public DashboardView(Context context) {
        this(context, null);
    }

    public DashboardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paint, arrays and labels must be ready before the first measure or draw.
        init();
    }

    // set text mode; switching from ZERO to NET takes the current weight as tare
    public void setModeText(String text) {
        // Comparisons ignore case. Only the ZERO-to-NET and NET-to-ZERO changes touch tare, which
        // is taken as the signed weight from getWeigh. The new text shows on the next redraw,
        // since nothing is invalidated here.
        if (mModeText.equalsIgnoreCase("ZERO") && text.equalsIgnoreCase("NET"))
        {
            tare = getWeigh();
        }
        else if (mModeText.equalsIgnoreCase("NET") && text.equalsIgnoreCase("ZERO"))
        {
            tare = 0;
        }
        mModeText = text;
    }

    // get text mode
    public String getModeText() {
        return mModeText;
    }

    /**
     * Returns the tare last captured by setModeText or given to setTare.
     */
    public float getTare()
    {
        return tare;
    }

    /**
     * Overwrites the tare; a later change from ZERO to NET replaces it again.
     */
    public void setTare(float newTare)
    {
        tare = newTare;
    }

    /**
     * initialization data
     */
    private void init() {
        // Runs first so that buildTexts below labels the scale with the stored maximum rather than
        // the default 30.
        maxWeighInit();

        // the width of ruler's line

        mStrokeWidth = dp2px(3);
        mLength1 = mStrokeWidth + dp2px(8);
        mLength2 = mLength1 + dp2px(4);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        // Round caps are the default for ticks and needle; onDraw switches to square caps only for
        // the gradient arc and then restores round.
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // 外部圆弧所在的矩形区域
        mRectFArc = new RectF();
        mRectFInnerArc = new RectF();

        mRectText = new Rect();

        // 文字内容
        mTexts = new String[mSection + 1];
        // One label per large tick with both ends included, so the array holds mSection + 1
        // entries.
        buildTexts();

        // Three colours for the inner arc gradient, spread over the sweep by
        // generateSweepGradient.
        mColors = new int[3];
        //渐变颜色数组，描述扫描的颜色变量，数组中的第一个 color 等于第一个伪位置，以此类推。
        // 如果未指定此伪位置,则它们均匀的方式间距分布在 [0..1] 范围内。
        mColors[0] = ContextCompat.getColor(getContext(), R.color.color_30_f89e01);
        mColors[1] = ContextCompat.getColor(getContext(), R.color.color_50_f89e01);
        mColors[2] = ContextCompat.getColor(getContext(), R.color.color_f89e01);
    }

    // load max weight from storage
    private void maxWeighInit()
    {
        // When the trimmed value is empty or Integer.parseInt rejects it, mMax keeps its current
        // value. A parse failure is only passed to ExceptionUtil.pST.
        String max_weigh = SPUtil.getSPData("SupplyMaxWeigh");
        if (!StringUtil.getValue(max_weigh).trim().isEmpty())
        {
            try
            {
                int new_weigh = Integer.parseInt(max_weigh);
                if (new_weigh != mMax)
                {
                    mMax = new_weigh;
                }
            }
            catch (Exception e) {
                ExceptionUtil.pST(e);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Get maximum padding
        mPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
        // Equal padding on all sides keeps the dial centred, and the later getPadding calls read
        // this value.
        setPadding(mPadding, mPadding, mPadding, mPadding);

        // Get the best radius

        int width = resolveSize(dp2px(260), widthMeasureSpec);
        // Width defaults to 260dp when the spec allows, and the radius leaves room for padding and
        // stroke on both sides. Example: 260dp wide with no padding and a 3dp stroke gives (260 -
        // 6) / 2 = 127dp.
        mRadius = (width - mPadding * 2 - mStrokeWidth * 2) / 2;

        // The arc ends are measured about a centre at the origin.
        mCenterX = mCenterY = 0;
        // With the centre at the origin, getCoordinatePoint returns offsets. At 150 and 390
        // degrees both y offsets are half the radius, so the height is 1.5 radii plus two strokes
        // plus padding.
        float[] point1 = getCoordinatePoint(mRadius, mStartAngle);
        float[] point2 = getCoordinatePoint(mRadius, mStartAngle + mSweepAngle);

        int height = (int) (Math.max(point1[1] + mRadius + mStrokeWidth * 2,
                point2[1] + mRadius + mStrokeWidth * 2));
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());

        // Initialize some of the display location information
        mCenterX = mCenterY = getMeasuredWidth() / 2f;
        // The outer arc's square is the view width inset by padding and stroke, so its centre
        // matches mCenterX and mCenterY.
        mRectFArc.set(getPaddingLeft() + mStrokeWidth,
                getPaddingTop() + mStrokeWidth,
                getMeasuredWidth() - getPaddingRight() - mStrokeWidth,
                getMeasuredWidth() - getPaddingBottom() - mStrokeWidth);
        // This size must match the label size in onDraw, because the measured digit height sets
        // the inner arc inset below.
        mPaint.setTextSize(sp2px(16));
        mPaint.getTextBounds("0", 0, "0".length(), mRectText);

        // The inner arc sits inside the labels: it is inset by the tick-to-label spacing, one
        // digit height and 30dp more.
        mRectFInnerArc.set(getPaddingLeft() + mLength2 + mRectText.height() + dp2px(30),
                getPaddingTop() + mLength2 + mRectText.height() + dp2px(30),
                getMeasuredWidth() - getPaddingRight() - mLength2 - mRectText.height() - dp2px(30),
                getMeasuredWidth() - getPaddingBottom() - mLength2 - mRectText.height() - dp2px(30));

        mPLRadius = mRadius - dp2px(30);
        mPSRadius = dp2px(25);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Shares the lock with setWeigh, so a new weight is not written while it is being folded.
        // Example: -2.5 becomes 2.5 with isUnderZero set, and getWeigh still returns -2.5.
        synchronized (this) {
            isUnderZero = false;
            if (mWeight < 0)
            {
                isUnderZero = true;
                mWeight = - mWeight;
            }
        }

        // Draw background color
        canvas.drawColor(ContextCompat.getColor(getContext(), R.color.color_ffffff));

        // Draw arc
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStrokeWidth);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        canvas.drawArc(mRectFArc, mStartAngle, mSweepAngle, false, mPaint);

        // Draw the starting point of the arc
        float x1, y1, x2, y2;
        // Start tick: cosValue and sinValue are for the start angle minus 180, i.e. 0.866 and -0.5
        // at 150. That puts (x1, y1) on the outer circle at the start angle and (x2, y2) mLength1
        // further in.
        double cosValue = Math.cos(Math.toRadians(mStartAngle - 180));
        double sinValue = Math.sin(Math.toRadians(mStartAngle - 180));
        x1 = (float) (mPadding + mStrokeWidth + mRadius * (1 - cosValue));
        y1 = (float) (mPadding + mStrokeWidth + mRadius * (1 - sinValue));
        x2 = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * cosValue);
        y2 = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * sinValue);

        // Instead of recomputing each tick, the canvas is turned about the centre and the same
        // line is redrawn. mSection turns give mSection + 1 large ticks, and restore undoes the
        // turns.
        canvas.save();
        canvas.drawLine(x1, y1, x2, y2, mPaint);
        // Draw large scale
        float intervalAngle = mSweepAngle * 1.0f / mSection;

        for (int i = 0; i < mSection; i++) {
            canvas.rotate(intervalAngle, mCenterX, mCenterY);
            canvas.drawLine(x1, y1, x2, y2, mPaint);
        }
        canvas.restore();

        // draw small part
        canvas.save();
        // Small ticks are half as thick and two thirds as long. The first is drawn over the start
        // tick. The loop then turns 12 degrees per step by default and skips every mPortion-th
        // step, where a large tick already stands.
        mPaint.setStrokeWidth(mStrokeWidth / 2f);
        x2 = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1 * 2 / 3f) * cosValue);
        y2 = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1 * 2 / 3f) * sinValue);
        canvas.drawLine(x1, y1, x2, y2, mPaint);
        intervalAngle = mSweepAngle * 1.0f / (mSection * mPortion);

        for (int i = 1; i < mSection * mPortion; i++) {
            canvas.rotate(intervalAngle, mCenterX, mCenterY);
            if (i % mPortion != 0) {
                canvas.drawLine(x1, y1, x2, y2, mPaint);
            }
        }
        canvas.restore();

        // Draw large scale text
        mPaint.setTextSize(sp2px(16));
        mPaint.setStyle(Paint.Style.FILL);
        intervalAngle = mSweepAngle * 1.0f / mSection;
        // Labels sit mLength2 inside the outer circle at each large-tick angle. Alignment keeps
        // the text inward: left-aligned from 135 to 225 degrees, right-aligned past 315 or under
        // 45 (390 counts, via the modulo), centred elsewhere.
        for (int i = 0; i <= mSection; i++) {
            float angle = mStartAngle + i * intervalAngle;

            float[] point = getCoordinatePoint(mRadius - mLength2, angle);

            if (angle % 360 > 135 && angle % 360 < 225) {
                mPaint.setTextAlign(Paint.Align.LEFT);
            } else if (angle % 360 >= 0 && angle % 360 < 45 || angle % 360 > 315 && angle % 360 <= 360) {
                mPaint.setTextAlign(Paint.Align.RIGHT);
            } else {
                mPaint.setTextAlign(Paint.Align.CENTER);
            }
            mPaint.getTextBounds(mTexts[i], 0, mTexts[i].length(), mRectText);
            int textHeight = mRectText.height();
            // The two labels at each end are centred vertically on their point. Labels 3 and
            // mSection - 3 (222 and 318 degrees by default) shift sideways by half a text height
            // and drop a full height, like the middle ones.
            if (i <= 1 || i >= mSection - 1) {
                canvas.drawText(mTexts[i], point[0], point[1] + textHeight / 2, mPaint);
            } else if (i == 3) {
                canvas.drawText(mTexts[i], point[0] + textHeight / 2, point[1] + textHeight, mPaint);
            } else if (i == mSection - 3) {
                canvas.drawText(mTexts[i], point[0] - textHeight / 2, point[1] + textHeight, mPaint);
            } else {
                canvas.drawText(mTexts[i], point[0], point[1] + textHeight, mPaint);
            }
        }

        //Draw arc gradient
        mPaint.setStrokeCap(Paint.Cap.SQUARE);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(dp2px(10));
        mPaint.setShader(generateSweepGradient());
        canvas.drawArc(mRectFInnerArc, mStartAngle + 1, mSweepAngle - 2, false, mPaint);
        // Cap, style and shader must be reset here: the needle, hub and digits below reuse mPaint
        // and would otherwise be painted with the gradient.
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setShader(null);

        // Draw text label
        if (!TextUtils.isEmpty(mModeText)) {
            mPaint.setTextSize(sp2px(24));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.getTextBounds(mModeText, 0, mModeText.length(), mRectText);
            // The mode text sits above the centre by three times its own height.
            canvas.drawText(mModeText, mCenterX, mCenterY - mRectText.height() * 3, mPaint);
        }

        // Draw indicator
        float currentAngle = mStartAngle + (mSweepAngle) * (mWeight - mMin) / (mMax - mMin);

        // The angle above maps the weight linearly onto the sweep: with 0..30, a weight of 15
        // gives 150 + 120 = 270, straight up. A folded negative weight points at its magnitude.
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        // The hub circle is an eighth of the radius, and the needle stroke is a third of the hub.
        int radius = mRadius / 8;
        canvas.drawCircle(mCenterX, mCenterY, radius, mPaint);

        // draw line
        mPaint.setStrokeWidth(radius / 3);
        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        float[] pointLongLine = getCoordinatePoint(mPLRadius, currentAngle);
        canvas.drawLine(pointLongLine[0], pointLongLine[1], mCenterX, mCenterY, mPaint);

        // The tail points the opposite way, 180 degrees round from the pointer.
        float[] pointShortLine = getCoordinatePoint(mPSRadius, currentAngle + 180);
        canvas.drawLine(mCenterX, mCenterY, pointShortLine[0], pointShortLine[1], mPaint);

        // draw number

        mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_f89e01));
        mPaint.setStrokeWidth(dp2px(2));
        // Digit columns are 22dp apart, counted from the centre: -3 hundreds, -2 tens, -1 units, 0
        // tenths, 1 hundredths, 2 thousandths. The decimal point follows the units column, and
        // leading columns get the all-dim -1 digit.
        int offset = dp2px(22);
        // The weight in thousandths, rounded, so a float just below a decimal still shows it.
        int milli = Math.round(mWeight * 1000);

        // The branch is picked by magnitude. Example 12.345: tens (int)(12.345 / 10) = 1, units 2,
        // tenths (int)(123.45 % 10) = 3, and milli 12345 gives 4 and 5. The minus takes the column
        // left of the leading digit in the top two branches and column -2 in the rest.
        if (mWeight >= 100)
        {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, offset * -4);
            drawDigitalTube(canvas, (int)(mWeight / 100), offset * -3);
            drawDigitalTube(canvas, (int)(mWeight / 10) % 10, offset * -2);
            drawDigitalTube(canvas, (int)(mWeight % 10), offset * -1);
            drawWeightPoint(canvas, offset * -1);
            drawDigitalTube(canvas, (int)(mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, milli / 10 % 10, offset);
            drawDigitalTube(canvas, milli % 10, offset * 2);
        }
        else if (mWeight >= 10)
        {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, offset * -3);
            else
                drawDigitalTube(canvas, -1, offset * -3);
            drawDigitalTube(canvas, (int)(mWeight / 10), offset * -2);
            drawDigitalTube(canvas, (int)(mWeight % 10), offset * -1);
            drawWeightPoint(canvas, offset * -1);
            drawDigitalTube(canvas, (int)(mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, milli / 10 % 10, offset);
            drawDigitalTube(canvas, milli % 10, offset * 2);
        }
        else if (mWeight >= 1)
        {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, offset * -2);
            else
            {
                drawDigitalTube(canvas, -1, offset * -3);
                drawDigitalTube(canvas, -1, offset * -2);
            }
            drawDigitalTube(canvas, (int)(mWeight % 10), offset * -1);
            drawWeightPoint(canvas, offset * -1);
            drawDigitalTube(canvas, (int)(mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, milli / 10 % 10, offset);
            drawDigitalTube(canvas, milli % 10, offset * 2);
        }
        else if (mWeight >= 0.1)
        {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, offset * -2);
            else
            {
                drawDigitalTube(canvas, -1, offset * -3);
                drawDigitalTube(canvas, -1, offset * -2);
            }
            drawDigitalTube(canvas, 0, offset * -1);
            drawWeightPoint(canvas, offset * -1);
            drawDigitalTube(canvas, (int)(mWeight * 10 % 10), 0);
            drawDigitalTube(canvas, milli / 10 % 10, offset);
            drawDigitalTube(canvas, milli % 10, offset * 2);
        }
        else if (mWeight >= 0.01)
        {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, offset * -2);
            else
            {
                drawDigitalTube(canvas, -1, offset * -3);
                drawDigitalTube(canvas, -1, offset * -2);
            }
            drawDigitalTube(canvas, 0, offset * -1);
            drawWeightPoint(canvas, offset * -1);
            drawDigitalTube(canvas, 0, 0);
            drawDigitalTube(canvas, (int)(mWeight * 100 % 10), offset);
            drawDigitalTube(canvas, (int)(mWeight * 1000 % 10), offset * 2);
        }
        else if (mWeight >= 0.001)
        {
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, offset * -2);
            else
            {
                drawDigitalTube(canvas, -1, offset * -3);
                drawDigitalTube(canvas, -1, offset * -2);
            }
            drawDigitalTube(canvas, 0, offset * -1);
            drawWeightPoint(canvas, offset * -1);
            drawDigitalTube(canvas, 0, 0);
            drawDigitalTube(canvas, 0, offset);
            drawDigitalTube(canvas, (int)(mWeight * 1000 % 10), offset * 2);
        }
        else
        {
            // Below 0.001 the readout shows 0.000.
            if (isUnderZero)
                drawDigitalTubeMinus(canvas, offset * -2);
            else
            {
                drawDigitalTube(canvas, -1, offset * -2);
            }
            drawDigitalTube(canvas, 0, offset * -1);
            drawWeightPoint(canvas, offset * -1);
            drawDigitalTube(canvas, 0, 0);
            drawDigitalTube(canvas, 0, offset);
            drawDigitalTube(canvas, 0, offset * 2);
        }

        //draw weigh unit text

        if (!TextUtils.isEmpty(mFootText)) {
            // The digit code leaves mPaint at whatever alpha its last segment used, so full
            // opacity is restored before the unit text.
            mPaint.setAlpha(255);
            mPaint.setTextSize(sp2px(16));
            mPaint.setTextAlign(Paint.Align.CENTER);
            mPaint.getTextBounds(mFootText, 0, mFootText.length(), mRectText);
            // The unit sits 65dp right of and 65dp below the centre.
            canvas.drawText(mFootText, mCenterX + dp2px(65), mCenterY + dp2px(65), mPaint);
        }
    }

    private void drawWeightPoint(Canvas canvas, int offset)
    {
        // Places a one-pixel-radius dot 11dp right of the column centre, halfway to the next 22dp
        // column. It sits 26dp below the digit top, level with the bottom ends of the lower
        // vertical segments.
        float x1 = mCenterX + offset;
        float y1 = mCenterY + dp2px(40);
        int length = dp2px(5);
        int width = dp2px(10);
        int point_size = 1;
        int space_size = dp2px(2);

        float x2 = x1 + length + space_size * 3;
        float y2 = y1 + space_size * 3 + width * 2;

        int alpha = 255;

        // Full opacity is set because the previous digit may have left a dim alpha.
        mPaint.setAlpha(alpha);
        canvas.drawCircle(x2, y2, point_size, mPaint);
    }

    // draw a seven-segment digit; -1 draws every segment dimmed
    private void drawDigitalTube(Canvas canvas, int number, int offset)
    {
        // The digit's top edge is 40dp below the centre. Horizontal segments are 10dp wide at 0,
        // 14 and 28dp down. Vertical ones sit 7dp either side, spanning 2 to 12dp and 16 to 26dp.
        float x = mCenterX + offset;
        float y = mCenterY + dp2px(40);
        int length = dp2px(5);
        int width = dp2px(10);
        int space_size = dp2px(2);
        int alpha;

        // high
        alpha = (number == -1 || number == 1 || number == 4)? 25:255;
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length, y, x + length, y, mPaint);

        // left_up
        alpha = (number == -1 || number == 1 || number == 2 || number == 3 || number == 7)? 25:255;
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length - space_size, y + space_size, x - length - space_size, y + space_size + width, mPaint);

        // right_up
        alpha = (number == -1 || number == 5 || number == 6)? 25:255;
        mPaint.setAlpha(alpha);
        canvas.drawLine(x + length + space_size, y + space_size, x + length + space_size, y + space_size + width, mPaint);

        // middle
        alpha = (number == -1 || number == 0 || number == 1 || number == 7)? 25:255;
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length, y + space_size * 2 + width, x + length, y + space_size * 2 + width, mPaint);

        // left_dow
        alpha = (number == -1 || number == 1 || number == 3 || number == 4 || number == 5 || number == 7 || number == 9)? 25:255;
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length - space_size, y + space_size * 3 + width, x - length - space_size, y + space_size * 3 + width * 2, mPaint);

        // right_dow
        alpha = (number == -1 || number == 2 )? 25:255;
        mPaint.setAlpha(alpha);
        canvas.drawLine(x + length + space_size, y + space_size * 3 + width, x + length + space_size, y + space_size * 3 + width * 2, mPaint);

        // down
        alpha = (number == -1 || number == 1 || number == 4 || number == 7)? 25:255;
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length, y + space_size * 4 + width * 2, x + length, y + space_size * 4 + width * 2, mPaint);
    }

    private void drawDigitalTubeMinus(Canvas canvas, int offset)
    {
        // Same geometry as drawDigitalTube, with only the middle segment at full alpha so the
        // digit reads as a minus.
        float x = mCenterX + offset;
        float y = mCenterY + dp2px(40);
        int length = dp2px(5);
        int width = dp2px(10);
        int space_size = dp2px(2);
        int alpha = 25;

        // high
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length, y, x + length, y, mPaint);

        // left_up
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length - space_size, y + space_size, x - length - space_size, y + space_size + width, mPaint);

        // right_up
        mPaint.setAlpha(alpha);
        canvas.drawLine(x + length + space_size, y + space_size, x + length + space_size, y + space_size + width, mPaint);

        // middle
        mPaint.setAlpha(255);
        canvas.drawLine(x - length, y + space_size * 2 + width, x + length, y + space_size * 2 + width, mPaint);

        // left_dow
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length - space_size, y + space_size * 3 + width, x - length - space_size, y + space_size * 3 + width * 2, mPaint);

        // right_dow
        mPaint.setAlpha(alpha);
        canvas.drawLine(x + length + space_size, y + space_size * 3 + width, x + length + space_size, y + space_size * 3 + width * 2, mPaint);

        // down
        mPaint.setAlpha(alpha);
        canvas.drawLine(x - length, y + space_size * 4 + width * 2, x + length, y + space_size * 4 + width * 2, mPaint);
    }


    /**
     * DP转换成PX
     */
    private int dp2px(int dp) {
        // Uses the system resources' display metrics and truncates toward zero. At density 2.0,
        // dp2px(3) gives 6.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Same as dp2px, except the SP unit also follows the user's font scale.
     */
    private int sp2px(int sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * 借助三角函数，计算刻度点坐标
     *
     * @param radius 半径
     * @param angle  角度
     * @return float[0]=x，float[1]=y
     */
    public float[] getCoordinatePoint(int radius, float angle) {
        // Every branch reduces to (mCenterX + r·cos a, mCenterY + r·sin a) with y growing
        // downward, so angles past 360 also work. 390 lands where 30 does, half a radius below the
        // centre.
        float[] point = new float[2];

        double arcAngle = Math.toRadians(angle); //将角度转换为弧度
        if (angle < 90) {
            point[0] = (float) (mCenterX + Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY + Math.sin(arcAngle) * radius);
        } else if (angle == 90) {
            point[0] = mCenterX;
            point[1] = mCenterY + radius;
        } else if (angle > 90 && angle < 180) {
            arcAngle = Math.PI * (180 - angle) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY + Math.sin(arcAngle) * radius);
        } else if (angle == 180) {
            point[0] = mCenterX - radius;
            point[1] = mCenterY;
        } else if (angle > 180 && angle < 270) {
            arcAngle = Math.PI * (angle - 180) / 180.0;
            point[0] = (float) (mCenterX - Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY - Math.sin(arcAngle) * radius);
        } else if (angle == 270) {
            point[0] = mCenterX;
            point[1] = mCenterY - radius;
        } else {
            arcAngle = Math.PI * (360 - angle) / 180.0;
            point[0] = (float) (mCenterX + Math.cos(arcAngle) * radius);
            point[1] = (float) (mCenterY - Math.sin(arcAngle) * radius);
        }
        return point;
    }

    /**
     * 生成SweepGradient
     *
     * @return SweepGradient
     */
    private SweepGradient generateSweepGradient() {

        // Positions are fractions of a full turn: the first colour at 0, the second at 140 degrees
        // and the last at the sweep's 240. The matrix turns the gradient's zero to 147 degrees,
        // three short of the arc start, so the colours fall at 147, 287 and 387 degrees.
        SweepGradient sweepGradient = new SweepGradient(mCenterX, mCenterY, mColors, new float[]{0, 140 / 360f, mSweepAngle / 360f});

        //旋转渲染
        Matrix matrix = new Matrix();
        matrix.setRotate(mStartAngle - 3, mCenterX, mCenterY);
        sweepGradient.setLocalMatrix(matrix);

        return sweepGradient;
    }

    /**
     * 获取最小值
     */
    public int getMin() {
        return mMin;
    }

    /**
     * 设置最小值
     */
    public void setMin(int min) {
        // Stores the minimum only; the labels follow it after the next buildTexts, which setMax
        // triggers.
        mMin = min;
    }

    /**
     * 获取最大值
     */
    public int getMax() {
        return mMax;
    }

    /**
     * 设置最大值
     */
    public void setMax(int max) {
        this.mMax = max;
        // Rebuilds the scale labels and redraws the pointer against the new max.
        buildTexts();
        postInvalidate();
    }

    /**
     * Fills the scale labels from mMin to mMax. Each label is truncated to an integer on its own,
     * so the last one is always mMax. With 0..30 and 10 sections this gives 0, 3, ... 30.
     */
    private void buildTexts() {
        for (int i = 0; i < mTexts.length; i++) {
            // The product i * range is done in long. With 0..25 the labels run 0, 2, 5, 7, 10 and
            // so on.
            mTexts[i] = String.valueOf(mMin + i * (long) (mMax - mMin) / mSection);
        }
    }

    /**
     * 获取当前重量
     */
    public float getWeigh() {
        // Undoes onDraw's fold: after a negative value has been drawn, mWeight holds the magnitude
        // and the flag restores the sign.
        if (isUnderZero)
        {
            return 0f - mWeight;
        }
        return mWeight;
    }

    /**
     * 设置当前重量
     */
    public synchronized void setWeigh(float weigh) {
        // Skips a value equal to the signed current weight and any value above mMax, so
        // out-of-range readings leave the dial as it was. The flag is cleared because a negative
        // value stays as given until onDraw folds it, and postInvalidate lets callers on any
        // thread trigger the redraw.
        if (getWeigh() == weigh || weigh > mMax) {
            return;
        }
        mWeight = weigh;
        isUnderZero = false;
        postInvalidate();
    }
}
