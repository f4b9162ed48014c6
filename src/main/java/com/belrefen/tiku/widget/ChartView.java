/*
 * Draws a line chart of a float array on a fixed 0 to 120 scale, with dashed grid lines and axis
 * labels along the right edge, and reports taps on its points. onDraw lays out and paints the
 * points and caches their screen positions in mDotPoints. onTouchEvent hit-tests against that
 * cache, and if the finger goes up inside the same circle it went down in, performClick passes the
 * point's index and value to the OnItemClickListener. setValues clears the cache, so no point can
 * be tapped until the next draw.
 */
package com.belrefen.tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 折线图
 */
public class ChartView extends View {
    /** 背景色 */
    private static final int COLOR_BACKGROUND = 0xFFFFFFFF;
    /** 文字颜色 */
    private static final int COLOR_TEXT = 0xFF999999;
    /** 折线颜色 */
    private static final int COLOR_LINE = 0xFF1B9BCE;
    /** 子线颜色 */
    private static final int COLOR_SUBLINE = 0xFFCCCCCC;
    /** 圆环颜色 */
    private static final int COLOR_CICLE = 0xFFFEB155;

    /** 字体大小 */
    private static final int TEXTSIZE = 20;
    /** 文字宽度 表格的宽度要根据该值来计算 */
    private static final int TEXT_WIDTH = 48;
    /** 点的半径 */
    private static final int RADIUS = 10;
    /** y轴上下的填充值 */
    private static final int PADDING_UP_DOWN = 16;
    /** x 轴左右的填充值 */
    private static final int PADDING_LEFT_RIGHT = 36;
    /** y轴上的值 */
    private static final String[] AXIS_Y = { "120", "100", "80", "60", "40", "20", "0", };
    /** 最大值 */
    private static final float MAX_VALUE = 120;

    /** item点击回调接口 */
    private OnItemClickListener mOnItemClickListener;

    /** 折线画笔 */
    private Paint mLinePaint;
    /** 点画笔 */
    private Paint mCirclePaint;
    /** 线画笔 */
    private Paint mSublinePaint;
    /** 字画笔 */
    private Paint mTextPaint;
    /** 折线 */
    private Path mStokePath;

    /**
     * Measured width and height in pixels, cached in onMeasure and used by both drawing passes.
     */
    private int mWidth;

    private int mHeight;

    /**
     * Screen centers of the points from the last draw, in the same order as values; touch handling
     * tests against these.
     */
    private List<EndPoint> mDotPoints;

    /** 被点击的点的位置 */
    private int clickedIndex = -1;

    /** 折线点 */
    private float[] values;

    private PerformedPress mPerformedPress;

    public ChartView(Context context) {
        super(context);
        init();
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSublinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        mTextPaint.setColor(COLOR_TEXT);
        mTextPaint.setTextSize(TEXTSIZE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);

        mLinePaint.setColor(COLOR_LINE);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(3);

        setLayerType(LAYER_TYPE_SOFTWARE, mSublinePaint);
        mSublinePaint.setStyle(Paint.Style.STROKE);
        mSublinePaint.setColor(COLOR_SUBLINE);
        mSublinePaint.setStrokeWidth(1);

        mDotPoints = new ArrayList<>();
        mStokePath = new Path();
    }

    /**
     * set values for chart
     *
     * @param values
     *            100,80,70,50,30,40
     */
    public void setValues(float[] values) {
        // The array is stored as given, so later changes to it show up on the next draw.
        this.values = values;

        mDotPoints.clear();
        mStokePath.reset();
        postInvalidate();
    }

    /**
     *
     * @return values
     */
    public float[] getValues() {
        return values;
    }

    /**
     * set listener for item clicked event
     * @param l
     */
    public void setOnItemClickListener(OnItemClickListener l) {
        mOnItemClickListener = l;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
    }

    @Override
    public boolean performClick() {
        boolean superresut = super.performClick();
        // Without a valid tapped index this behaves like a plain View click; otherwise it returns
        // true even when no listener is set.
        if ( clickedIndex < 0 || values == null || clickedIndex >= values.length ) {
            return superresut;
        }

        float value = values[clickedIndex];
        if ( mOnItemClickListener != null ) {
            mOnItemClickListener.onItemClick(this, clickedIndex, value);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch ( event.getActionMasked() ) {
            case MotionEvent.ACTION_DOWN:
                // clickedIndex is set when PerformedPress runs after the tap timeout; if the
                // finger lifts sooner, the runnable is removed and its index is taken on ACTION_UP.
                clickedIndex = -1;
                // Only a press that starts inside a point's circle is consumed; returning false
                // otherwise means this view gets no further events of that gesture, so ACTION_UP
                // below only arrives after a hit.
                int idx = inIndexCircle(event.getX(), event.getY());
                if ( idx >= 0 ) {
                    mPerformedPress = new PerformedPress(idx);
                    postDelayed(mPerformedPress, ViewConfiguration.getTapTimeout());
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if ( clickedIndex < 0 && mPerformedPress != null ) {
                    removeCallbacks(mPerformedPress);
                    clickedIndex = mPerformedPress.index;
                    mPerformedPress = null;
                }
                if ( clickedIndex >= 0 ) {
                    // The release must also land within the same point's circle; a finger that
                    // slides off it ends the gesture with no click.
                    EndPoint dp = mDotPoints.get(clickedIndex);
                    if ( inCircle(dp.x, dp.y, event.getX(), event.getY()) ) {
                        return performClick();
                    }
                    break;
                } else if ( mPerformedPress != null ) {
                    removeCallbacks(mPerformedPress);
                    mPerformedPress = null;
                }
                break;
        }
        return false;
    }

    private int inIndexCircle(float tx, float ty) {
        EndPoint dp;
        // Returns the first point whose circle contains the touch, so where circles overlap the
        // lower index wins; -1 means no hit.
        for ( int i = 0, si = mDotPoints.size(); i < si; i++ ) {
            dp = mDotPoints.get(i);
            if ( inCircle(dp.x, dp.y, tx, ty) ) {
                return i;
            }
        }
        return -1;
    }

    private boolean inCircle(float x, float y, float ex, float ey) {
        // Euclidean distance from the center, with the edge counted as inside: a center at (156,
        // 96) and a touch at (162, 104) are 10 pixels apart, exactly RADIUS, and count as a hit.
        return (float) Math.sqrt(Math.pow(x - ex, 2) + Math.pow(y - ey, 2)) <= RADIUS;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR_BACKGROUND);
        drawSubline(canvas);
        drawBrokeLine(canvas);
    }

    private void drawBrokeLine(Canvas canvas) {
        if ( values == null || values.length <= 0 ) {
            return;
        }
        int size = values.length;
        // The plot area excludes both side paddings and the label column; points are spread evenly
        // across it, starting at the left padding.
        int displayWidth = mWidth - 2 * PADDING_LEFT_RIGHT - TEXT_WIDTH;
        int displayHeight = mHeight - 2 * PADDING_UP_DOWN;
        float ratio = displayHeight * 1.0f / MAX_VALUE;
        float singleWidth = 0;
        // A single value gets spacing 0 and sits at the left padding; with size 1 the spacing
        // formula would otherwise divide by zero.
        if ( size >= 2 ) {
            singleWidth = displayWidth * 1.0f / (size - 1);
        }

        mDotPoints.clear();
        mStokePath.reset();
        float x;
        float y;
        for ( int i = 0; i < size; i++ ) {
            x = PADDING_LEFT_RIGHT + i * singleWidth;
            // Worked example: width 600 and height 272 give a 480 by 240 area and a ratio of 2;
            // with five values the spacing is 120, so value 80 at index 1 lands at x 156 and y 16
            // + 40 * 2 = 96. Values above 120 or below 0 fall outside the area.
            y = PADDING_UP_DOWN + (MAX_VALUE - values[i]) * ratio;
            if ( i == 0 ) {
                mStokePath.moveTo(x, y);
            } else {
                mStokePath.lineTo(x, y);
            }

            mStokePath.lineTo(x, y);
            mDotPoints.add(new EndPoint(x, y));
        }

        canvas.drawPath(mStokePath, mLinePaint);

        EndPoint dp;
        // 实心点
        mCirclePaint.setColor(COLOR_BACKGROUND);
        mCirclePaint.setStyle(Paint.Style.FILL);
        for ( int i = 0, si = mDotPoints.size(); i < si; i++ ) {
            dp = mDotPoints.get(i);
            canvas.drawCircle(dp.x, dp.y, RADIUS + 2, mCirclePaint);
        }
        // 空心点
        mCirclePaint.setColor(COLOR_CICLE);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(3);
        for ( int j = 0, sj = mDotPoints.size(); j < sj; j++ ) {
            dp = mDotPoints.get(j);
            canvas.drawCircle(dp.x, dp.y, RADIUS, mCirclePaint);
        }
    }

    private void drawSubline(Canvas canvas) {
        PathEffect pathEffect = new DashPathEffect(new float[] {
                4, 4,
        }, 1);
        mSublinePaint.setPathEffect(pathEffect);
        // Six equal bands for seven labels, using integer division; with height 272 each band is
        // 40 pixels, which places lines at 16, 56, ... 256, the same rows the line chart uses for
        // 120 down to 0.
        int ch = (mHeight - PADDING_UP_DOWN * 2) / (AXIS_Y.length - 1);
        for ( int i = 0; i < AXIS_Y.length; i++ ) {
            int startY = ch * i + PADDING_UP_DOWN;
            canvas.drawLine(0, startY, mWidth - TEXT_WIDTH, startY, mSublinePaint);

            Rect iRect = new Rect();
            mSublinePaint.getTextBounds(AXIS_Y[i], 0, AXIS_Y[i].length(), iRect);
            // Shifts the baseline by half the font's top plus bottom so that the label is
            // vertically centered on its grid line.
            int baseline = startY - (mTextPaint.getFontMetricsInt().bottom + mTextPaint.getFontMetricsInt().top) / 2;
            canvas.drawText(AXIS_Y[i], mWidth - TEXT_WIDTH + 4, baseline, mTextPaint);
        }
    }

    /** 终点 */
    private class EndPoint {
        float x;
        float y;

        public EndPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /** item click callback */
    public interface OnItemClickListener {
        /**
         * performed Item click
         * @param view
         * @param position
         * @param value
         */
        void onItemClick(ChartView view, int position, float value);
    }

    /** 执行点击 */
    class PerformedPress implements Runnable {
        /**
         * Index of the pressed point; run copies it into clickedIndex on the UI thread once the
         * tap timeout passes.
         */
        private int index = -1;

        public PerformedPress(int idx) {
            index = idx;
        }

        @Override
        public void run() {
            clickedIndex = index;
        }
    }
}
