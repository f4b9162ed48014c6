/*
 * Draws a circular progress ring: a thin full circle as the track and a thicker arc for progress
 * on a 0 to 100 scale. setProgress stores the value and requests a redraw, and onMeasure forces
 * the view square so the ring is a circle.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    /**圆环背景颜色 */
    private static final int COLOR_DEFAULT = 0xFFC8D0DF;
    /** 进度颜色 */
    private static final int COLOR_PROGRESS = 0xFFFFB457;
    /** 背景色 */
    private static final int COLOR_BACKGROUD = 0xFFFFFFFF;

    private static final float MAX = 100;
    /** progress画笔宽度 */
    private static final int WIDTH_PROGRESS = 16;
    /** 圆环背景画笔宽度 */
    private static final int WIDTH_DEFAULT = 8;

    private Paint mCirclePaint;

    private int mWidth;

    private int mHeight;

    private float progress;

    public CircleProgressView(Context context) {
        super(context);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        // Shrinks the longer side to the shorter one, so a 300 by 200 measure becomes 200 by 200.
        if (mWidth != mHeight){
            int min = Math.min(mWidth, mHeight);
            setMeasuredDimension(min,min);
            mWidth = mHeight = min;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR_BACKGROUD);

        drawCircle(canvas);
    }

    private void drawCircle(Canvas canvas){
        mCirclePaint.setColor(COLOR_DEFAULT);
        mCirclePaint.setStrokeWidth(WIDTH_DEFAULT);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        // The arc's bounds are inset 8 pixels, half the progress stroke width of 16, so the wide
        // progress stroke reaches exactly to the view's edge without being clipped.
        float offset = WIDTH_DEFAULT;
        RectF rectF = new RectF(offset,offset,mWidth - offset,mHeight - offset);
        canvas.drawArc(rectF, 0, 360, false, mCirclePaint);

        mCirclePaint.setColor(COLOR_PROGRESS);
        mCirclePaint.setStrokeWidth(WIDTH_PROGRESS);
        // The sweep is negative, so the arc runs counter-clockwise from the top at -90 degrees:
        // progress 25 sweeps -90 degrees and ends at the left side, and 100 closes the ring.
        float angle = - progress * 360 / MAX;
        canvas.drawArc(rectF, -90, angle, false, mCirclePaint);
    }

}
