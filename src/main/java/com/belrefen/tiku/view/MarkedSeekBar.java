/*
 * Draws a horizontal seek bar with a bitmap thumb, labelled marker dots at chosen values and an
 * optional bubble above the thumb showing the current value, and turns touches into integer
 * progress between min and max. Chainable setters store sizes (converted from dp), colors, range
 * and markers; render() requests a new layout so onMeasure recomputes the track ends and pixels
 * per step that both onDraw and onTouchEvent rely on. A drag starts only near the thumb, while a
 * touch elsewhere held for at least 100 ms becomes, on release, a click that jumps to the nearest
 * step. Listener callbacks report drags, programmatic changes and clicks.
 */
package com.belrefen.tiku.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.tiku.R;

/**
 * 描述<br>
 * 包涵特殊点的进度条
 */

public class MarkedSeekBar extends View {
    private static final String TAG = "ProgressView";

    /**
     * Default marker dot radius in dp; dp2px turns it into pixels for mDotRadius.
     */
    private static final int DEAFULT_DOT_RADIS = 4;
    private int mDotRadius;

    private static final int DEFAULT_TEXT_SIZE = 12;
    private int textSize;

    private static final int DEFAULT_TEXT_MARGIN = 4;//dp
    private int textMargin;

    private static final int DEFAULT_LINE_HEIGHT = 1;
    private int lineStrokeWidth;

    /**
     * Default thumb radius in dp; mRadius holds it in pixels and sizes the thumb bitmap, the touch
     * hit area and the bubble.
     */
    private static final int DEFAULT_RADIUS = 20 / 2;
    private int mRadius;

    private static final int DEFAULT_TEXT_COLOR = 0xffb0b2b8;
    private int defaultTextColor = DEFAULT_TEXT_COLOR;

    private static final int SELECTED_TEXT_COLOR = 0xff35c25e;
    private int selectedTextColor = SELECTED_TEXT_COLOR;

    /**
     * Height of one text line (descent minus ascent), measured in onMeasure; drawText adds it to a
     * label's top edge to get the baseline.
     */
    private int textBaseLine;

    /**
     * Inclusive progress range; setEdge requires min < max, which keeps the divisor used for mStep
     * above zero.
     */
    private int min = 1;
    private int max = 60;

    private int mHeight;
    private int mWidth;

    /**
     * Current value; the setters replace an out-of-range value with min, and onDraw places the
     * thumb at lineLeft + mStep * (progress - min).
     */
    private int progress = 30;

    private int lineLeft, lineRight;//线左右边缘点的位置坐标
    //整个线的长度
    private int mTotalLength;
    //进度条每步的像素
    private float mStep;

    //绘制边缘点
    private boolean drawEdgeDot = true;

    private Paint mPaint;
    private Paint textPaint;

    /**
     * Values that get a marker dot and label, null draws none; mSpecialTexts supplies the labels
     * only when its length matches, otherwise the numbers themselves are shown.
     */
    private int[] mSpecialValues = new int[]{5, 10, 20, 30};
    private String[] mSpecialTexts;

    /**
     * Thumb image, scaled by initRoll so its width equals 2 * mRadius.
     */
    private Bitmap mRollTarget;


    private static final int COLOR_BUBBLE = 0xFF35C25E;
    private boolean enableBubble;
    private RectF mBubbleRect;
    private Paint mBubblePaint;
    /**
     * Height in pixels reserved above the track when the bubble is on: the thumb diameter plus 8
     * px, so a 30 px radius gives 68.
     */
    private int mBubbleHeight;
    private Path mBubblePath;

    public MarkedSeekBar(Context context) {
        super(context);
        init(context);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MarkedSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Read first in init, because every dp2px call made by the setters depends on it.
     */
    private float density;

    private void init(Context context) {
        density = getResources().getDisplayMetrics().density;

        // These setters run before textPaint exists, which is why setTextSize checks it for null;
        // setRadius also builds the thumb bitmap at the new radius.
        setRadius(DEFAULT_RADIUS).setDotRadius(DEAFULT_DOT_RADIS)
                .setTextMargin(DEFAULT_TEXT_MARGIN)
                .setTextSize(DEFAULT_TEXT_SIZE);
        lineStrokeWidth = dp2px(DEFAULT_LINE_HEIGHT);

        Log.d(TAG, "init: mRadius = " + mRadius + "; mDotRadius = " + mDotRadius + "; lineStrokeWidth = " + lineStrokeWidth + "; textMargin = " + textMargin + "; textSize = " + textSize);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(defaultTextColor);
        textPaint.setTextSize(textSize);

        mBubbleRect = new RectF();
        mBubblePath = new Path();
        mBubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBubblePaint.setColor(COLOR_BUBBLE);

        initRoll();
    }

    private void initRoll() {
        // Scales uniformly by 2 * mRadius / width, so a 90 px wide image with a 30 px radius is
        // scaled by 60 / 90 ≈ 0.67 and the height keeps the image's aspect ratio.
        Bitmap mBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.roll_circle);
        Matrix mMatrix = new Matrix();
        float scale2 = mRadius * 2f / mBitmap.getWidth();
        mMatrix.postScale(scale2, scale2);
        mRollTarget = Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), mMatrix, true);
    }

    /**
     * fromUser is true only while dragging; setProgress and setProgressSmoth report false, and a
     * click is reported through onClickProgress instead of onProgressChanged.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(MarkedSeekBar seekbar, int progress, boolean fromUser);

        void onStartTracking(MarkedSeekBar seekbar);

        void onStopTracking(MarkedSeekBar seekbar);

        void onClickProgress(MarkedSeekBar seekbar, int progress);
    }

    private OnProgressChangedListener mProgressChangedListener;

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        mProgressChangedListener = listener;
    }

    public MarkedSeekBar setEnableBubble(boolean enable) {
        enableBubble = enable;
        return this;
    }

    public MarkedSeekBar setRadius(int radius) {
        mRadius = dp2px(radius);
        // The extra (2 + 2) << 1 = 8 is in raw pixels and is not scaled by density.
        mBubbleHeight = mRadius * 2 + ((2 + 2) << 1);
        initRoll();
        return this;
    }

    public MarkedSeekBar setDotRadius(int dotRadius) {
        mDotRadius = dp2px(dotRadius);
        return this;
    }

    public MarkedSeekBar setProgressBarHeight(int height) {
        lineStrokeWidth = dp2px(height);
        return this;
    }

    /**
     * Only stores the range; mStep is recomputed in onMeasure, so call render() afterwards for the
     * new range to take effect on screen. Equal or inverted bounds throw.
     */
    public MarkedSeekBar setEdge(int min, int max) {
        if (min >= max) {
            throw new IllegalArgumentException("min max less than max");
        }

        this.min = min;
        this.max = max;

        if (progress < min || progress > max) {
            progress = min;
        }
        return this;
    }

    public MarkedSeekBar setTextMargin(int margin) {
        textMargin = dp2px(margin);
        return this;
    }

    public MarkedSeekBar setTextColor(int defaultC, int selectedC) {
        // Zero means use the default, so fully transparent black cannot be chosen; the colors are
        // applied per label in drawText at the next draw.
        defaultTextColor = defaultC == 0 ? DEFAULT_TEXT_COLOR : defaultC;
        selectedTextColor = selectedC == 0 ? SELECTED_TEXT_COLOR : selectedC;
        return this;
    }

    public MarkedSeekBar setTextSize(int textSize) {
        this.textSize = dp2px(textSize);
        if (textPaint != null) {
            textPaint.setTextSize(this.textSize);
        }
        return this;
    }

    public MarkedSeekBar setDrawEdgeDot(boolean drawEdge) {
        drawEdgeDot = drawEdge;
        return this;
    }

    /**
     * 设置特殊点
     *
     * @param specialValues 特殊点
     * @param specialTexts  显示文字
     * @return 当前进度条
     */
    public MarkedSeekBar setSpecialDot(int[] specialValues, String[] specialTexts) {
        // Keeps the passed array references, so later changes to those arrays appear at the next
        // draw.
        this.mSpecialValues = specialValues;
        this.mSpecialTexts = specialTexts;
        return this;
    }

    public MarkedSeekBar setInitProgress(int progress) {
        this.progress = progress < min || progress > max ? min : progress;
        return this;
    }

    /**
     * Requests a layout so onMeasure recalculates height, track ends and step after the size and
     * range setters, which neither measure nor redraw by themselves.
     */
    public void render() {
        requestLayout();
    }

    public void setProgress(int progress) {
        if (progress < min || progress > max) {
            progress = min;
        }
        this.progress = progress;
        postInvalidate();
        if (mProgressChangedListener != null) {
            mProgressChangedListener.onProgressChanged(this, progress, false);
        }
    }

    /**
     * Animates from the current value to the target over 300 ms, writing each intermediate int
     * into progress and redrawing; the listener receives the final value once, right when the
     * animation starts rather than when it ends.
     */
    public void setProgressSmoth(int progress) {
        int preProgress = this.progress;
        if (progress < min || progress > max) {
            progress = min;
        }

        ValueAnimator mAnimator = ValueAnimator.ofInt(preProgress, progress);
        mAnimator.setDuration(300);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                MarkedSeekBar.this.progress = ((Integer) animation.getAnimatedValue()).intValue();
                postInvalidate();
            }
        });
        mAnimator.start();

        if (mProgressChangedListener != null) {
            mProgressChangedListener.onProgressChanged(this, progress, false);
        }
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // ascent is negative, so the difference is the full text height: ascent -28 and descent 7
        // give 35.
        textBaseLine = fontMetricsInt.descent - fontMetricsInt.ascent;

        mWidth = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Stacks top padding, thumb diameter, label gap, label height, 4 spare pixels and bottom
        // padding, plus the bubble when enabled; the width follows the parent's spec.
        mHeight = getPaddingTop() + getPaddingBottom() + (mRadius << 1) + textMargin + textBaseLine + 4;
        if (enableBubble)
            mHeight += mBubbleHeight;
        setMeasuredDimension(mWidth, mHeight);

        //左右边缘只占一半的圆，增强美观
        lineLeft = (int) (getPaddingLeft() + (mRadius * 1.5f));
        lineRight = (int) (mWidth - getPaddingRight() - (mRadius * 1.5f));

        mTotalLength = lineRight - lineLeft;
        // Pixels per unit: width 600, no padding and radius 30 give lineLeft 45, lineRight 555 and
        // length 510, so the range 1..60 gives 510 / 59 ≈ 8.64 px.
        mStep = mTotalLength * 1.0f / (max - min);
    }

    /**
     * X of the last ACTION_DOWN, used for the click position and the move threshold.
     */
    private float startX;
    /**
     * True while a drag that began on the thumb is in progress; set on ACTION_DOWN and cleared on
     * ACTION_UP.
     */
    private boolean shouldResponseTouch = false;
    /**
     * Set by shouldResponseTask once a touch away from the thumb has lasted 100 ms, and consumed
     * by ACTION_UP.
     */
    private boolean shouldResponseClick = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        // Keeps parent views from taking over the gesture once this view has received it.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = event.getX();
                // Thumb center x for the current progress, the reference for the hit test below.
                float rollSpaceLeft = lineLeft + (progress - min) * mStep;
                if (Math.abs(startX - rollSpaceLeft) <= mRadius * 2) {//点击范围比原来大一倍，增强可触摸到点的概念
                    shouldResponseTouch = true;
                    if (mProgressChangedListener != null) {
                        mProgressChangedListener.onStartTracking(this);
                    }
                } else {//点到外面了，但是有可能是手抖动了一下，也需要延时响应
                    // If ACTION_UP arrives before this runs, the task is removed and the touch
                    // does nothing, so a quick tap off the thumb is ignored.
                    postDelayed(shouldResponseTask, 100);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                if (shouldResponseTouch) {
                    if (moveX < lineLeft) {
                        moveX = lineLeft;
                    } else if (moveX > lineRight) {
                        moveX = lineRight;
                    }
                    // Truncates, so the value changes only once the finger passes a full step:
                    // with lineLeft 100, mStep 10 and min 1, x = 136 gives 3.6 + 1 = 4.6, so 4.
                    progress = (int) ((moveX - lineLeft) / mStep + min);
                    invalidate();
                    if (mProgressChangedListener != null) {
                        mProgressChangedListener.onProgressChanged(this, progress, true);
                    }
                } else {
                    if (moveX - startX > mRadius * 2) {//手指移动距离大于自身的两倍时，则不响应点击事件,避免噪声点
                        removeCallbacks(shouldResponseTask);
                        shouldResponseClick = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(shouldResponseTask);
                if (shouldResponseTouch) {
                    if (mProgressChangedListener != null) {
                        mProgressChangedListener.onStopTracking(this);
                    }
                    shouldResponseTouch = false;
                } else if (shouldResponseClick) {
                    shouldResponseClick = false;
                    // Adding half a step rounds to the nearest value: with lineLeft 100, mStep 10
                    // and min 1, x = 136 gives (36 + 5) / 10 + 1 = 5.1, so 5. A result outside the
                    // range becomes min.
                    progress = (int) ((startX - lineLeft + mStep / 2) / mStep + min);
                    if (progress < min || progress > max) {
                        progress = min;
                    }
                    invalidate();
                    if (mProgressChangedListener != null) {
                        mProgressChangedListener.onClickProgress(this, progress);
                    }
                }
                break;
        }
        // Consumes every event while enabled so the view keeps receiving the rest of the gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Vertical center of the track and thumb, pushed down by the bubble's height when the
        // bubble is enabled.
        int lineHeight = getPaddingTop() + mRadius;

        if (enableBubble)
            lineHeight += mBubbleHeight;

        //绘制线
        mPaint.setStrokeWidth(lineStrokeWidth);
        mPaint.setColor(Color.LTGRAY);
        canvas.drawLine(lineLeft, lineHeight, lineRight, lineHeight, mPaint);


        //绘制上面的文字
        int textDrawH = lineHeight + mRadius + textMargin;
        if (drawEdgeDot) {
            //绘制两边的点
            canvas.drawCircle(lineLeft + mDotRadius, lineHeight, mDotRadius, mPaint);
            canvas.drawCircle(lineRight - mDotRadius, lineHeight, mDotRadius, mPaint);

            //绘制末端数字
            drawText(canvas, min + "", lineLeft + mDotRadius, textDrawH, progress == min);

            drawText(canvas, max + "", lineRight - mDotRadius, textDrawH, progress == max);
        }

        //绘制特殊点
        if (mSpecialValues != null) {
            mPaint.setColor(Color.LTGRAY);
            for (int i = 0; i < mSpecialValues.length; i++) {
                int value = mSpecialValues[i];
                // Uses the thumb's mapping, so a marker lines up with the thumb exactly when
                // progress equals its value, which is also when its label is highlighted.
                int pointLeft = (int) (lineLeft + mStep * (value - min));
                canvas.drawCircle(pointLeft, lineHeight, mDotRadius, mPaint);
                String text;
                if (mSpecialTexts == null || mSpecialTexts.length != mSpecialValues.length) {
                    text = value + "";
                } else {
                    text = mSpecialTexts[i];
                }
                drawText(canvas, text, pointLeft, textDrawH, progress == value);
            }
        }

        //绘制滑动点
        int slideLeft = (int) (lineLeft + mStep * (progress - min));
        // The bitmap is 2 * mRadius wide, so offsetting by mRadius centers it on (slideLeft,
        // lineHeight).
        canvas.drawBitmap(mRollTarget, slideLeft - mRadius, lineHeight - mRadius, null);

        //绘制气泡
        if (!enableBubble)
            return;
        mBubblePath.reset();
        // One path holds a 12 px wide, 10 px tall triangle with its tip on the top of the thumb
        // and a rounded rectangle 3 radii wide reaching up mBubbleHeight above the thumb, filled
        // in the bubble color.
        mBubblePath.moveTo(slideLeft - 6, lineHeight - mRadius - 10);
        mBubblePath.lineTo(slideLeft + 6, lineHeight - mRadius - 10);
        mBubblePath.lineTo(slideLeft, lineHeight - mRadius);
        mBubblePath.lineTo(slideLeft - 6, lineHeight - mRadius - 10);
        mBubbleRect.set(slideLeft - 1.5f * mRadius, lineHeight - mRadius - mBubbleHeight, slideLeft + 1.5f * mRadius, lineHeight - mRadius - 10);
        mBubblePath.addRoundRect(mBubbleRect, 8f, 8f, Path.Direction.CW);

        canvas.drawPath(mBubblePath, mBubblePaint);
        textPaint.setColor(Color.WHITE);
        // Text is two thirds of the rectangle's height, mBubbleHeight - 10; the baseline formula
        // centers the glyph box vertically in the rectangle, and the size is restored afterwards
        // while drawText resets the color for the labels.
        textPaint.setTextSize((mBubbleHeight - 10) * 2 / 3);
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        int baseLine = (int) (mBubbleRect.bottom + mBubbleRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(progress + "", slideLeft, baseLine, textPaint);
        textPaint.setTextSize(textSize);
    }


    /**
     * textPaint is center-aligned, so the text is centered on middleLoc with its top at textH.
     */
    private void drawText(Canvas canvas, String text, int middleLoc, int textH, boolean selected) {
        textPaint.setColor(selected ? selectedTextColor : defaultTextColor);
        int drawY = textH + textBaseLine;
        canvas.drawText(text, middleLoc, drawY, textPaint);
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel: density 3 turns 4 dp into (int) 12.5 = 12 px, and density
        // 1.5 turns 1 dp into 2 px.
        return (int) (density * dp + 0.5f);
    }

    /**
     * Posted by ACTION_DOWN off the thumb and removed by ACTION_UP or a long enough move; once it
     * runs, the next ACTION_UP is treated as a click.
     */
    private Runnable shouldResponseTask = new Runnable() {
        @Override
        public void run() {
            shouldResponseClick = true;
        }
    };
}
