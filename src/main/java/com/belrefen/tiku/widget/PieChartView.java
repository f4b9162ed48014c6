/*
 * Draws a pie chart from float values as shaded sectors, starting at twelve o'clock and going
 * clockwise, and animates the sweep from 0 to 360 degrees. setDatas turns the values into Arc
 * angles through computeData and starts a ValueAnimator. The animator's updates store the current
 * sweep in mAnimValue and trigger a redraw. onDraw then fills every sector that lies fully within
 * that sweep, plus one partial sector. onMeasure builds a square bounding box centred in the view.
 * Arc can also draw a leader line and a percentage label, using the outer view's measured size,
 * centre and radius.
 */
package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belrefen.tiku.R;

import java.text.NumberFormat;

public class PieChartView extends View implements ValueAnimator.AnimatorUpdateListener {

    private static final String TAG = "PieChartView";
    private static final boolean DEBUG = false;

    /**
     * Default animation length in milliseconds, and also the minimum accepted.
     */
    private static final int DEFALUT_DURATION = 600;

    /**
     * Sector colours are chosen by index modulo 5, so a sixth sector reuses white.
     */
    private static final int[] FILLED_COLORS = {0xffffffff, 0xffc1c1c1, 0xffcccccc, 0xffd8d8d8, 0xffededed};
    private static final int DEFALUT_TEXT_SIZE = 14;
    /**
     * Canvas angles count clockwise from three o'clock, so -90 is the top of the circle.
     */
    private static final float START_ANGLE = -90;
    private static final float END_ANGLE = 360 + START_ANGLE;

    private Paint mPaint;
    private Paint mLinePaint;
    private float[] mDatas;
    private float mDensity;
    private int textSize;
    private Arc[] mArcs;
    private float mRadius;
    private RectF mRectF;
    private PointF mCenterPoint;
    private Path mCirclePath;
    private PathMeasure mPathMeasure;
    /**
     * Current animated sweep in degrees, from 0 to 360; it caps how much of the pie onDraw fills.
     */
    private float mAnimValue;
    private ValueAnimator mAnimator;
    private int mDuration = DEFALUT_DURATION;
    private int mWidth;
    private int mHeight;

    public PieChartView(Context context) {
        super(context);
        init(context);
    }

    public PieChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PieChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context ctx) {
        mDensity = getResources().getDisplayMetrics().density;
        textSize = dp2px(DEFALUT_TEXT_SIZE);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(FILLED_COLORS[0]);
        mRectF = new RectF();
        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(0xffffffff);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(4);
        mCenterPoint = new PointF();
        mCirclePath = new Path();
        mPathMeasure = new PathMeasure();
    }

    /**
     * 动画时长，不小于 DEFALUT_DURATION
     *
     * @param duration ms
     */
    public PieChartView setDuration(int duration) {
        // Values below the minimum are raised to it; for example, 300 becomes 600.
        this.mDuration = duration < DEFALUT_DURATION ? DEFALUT_DURATION : duration;
        return this;
    }

    public void setDatas(float[] _datas) {
        this.mDatas = _datas;
        // A null or empty array is stored, but it leaves the current arcs and animation as they
        // are.
        if (mDatas != null && mDatas.length > 0) {
            computeData();
            // Cancelling the old animator keeps two animators from writing mAnimValue at once.
            if (mAnimator != null) {
                mAnimator.cancel();
            }
            ValueAnimator anim = ValueAnimator.ofFloat(0, 360);
            anim.setDuration(mDuration);
            anim.addUpdateListener(this);
            anim.start();
            mAnimator = anim;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        mAnimValue = (float) animation.getAnimatedValue();
        // postInvalidate schedules a redraw and can be called from any thread.
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        float left = mWidth / 2f;
        float top = mHeight / 2f;
        // The smaller side sets the square's size. For example, 400x300 gives a centre of
        // (200,150), a rect from (50,0) to (350,300) and a radius of 150. size/2 uses integer
        // division, so an odd size makes the rect one pixel narrower than 2·mRadius.
        int size = Math.min(mWidth, mHeight);
        mRectF.set(left - size / 2, top - size / 2, left + size / 2, top + size / 2);
        mCenterPoint.set(left, top);
        mRadius = size / 2f;
        mCirclePath.reset();
        mCirclePath.addArc(mRectF, START_ANGLE, END_ANGLE);
        mPathMeasure.setPath(mCirclePath, false);
    }

    private void computeData() {
        if (mDatas != null && mDatas.length > 0) {
            final int length = mDatas.length;
            mArcs = new Arc[length];
            float totalValue = 0;
            // If the values sum to zero, each ratio below is 0/0 and becomes NaN.
            for (float data : mDatas) {
                totalValue += data;
            }
            float startAngle = START_ANGLE;
            float ratio, angle;
            for (int i = 0; i < length; i++) {
                // For example, [1,3] gives ratios 0.25 and 0.75 and angles 90 and 270, so the arcs
                // run from -90 to 0 and from 0 to 270.
                ratio = mDatas[i] / totalValue;
                logd("computeData: ratio = " + ratio);
                angle = ratio * 360;
                mArcs[i] = new Arc(startAngle, startAngle + angle, angle, ratio);
                startAngle += angle;
            }
        } else {
            mArcs = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mArcs == null || mArcs.length <= 0) {
            return;
        }
        float startAngle = START_ANGLE;
        float drawedAngle = 0;
        boolean isEnd = false;
        int length = mArcs.length;
        for (int i = 0; i < length; i++) {
            mPaint.setColor(FILLED_COLORS[i % FILLED_COLORS.length]);
            // For example, with angles [90,270] and mAnimValue 200, the first sector is drawn
            // whole. Because 90+270 > 200, the second gets a partial sweep of 110 from angle 0,
            // and drawing then stops.
            if (mArcs[i].angle + drawedAngle <= mAnimValue) {
                canvas.drawArc(mRectF, startAngle, mArcs[i].angle, true, mPaint);
                startAngle += mArcs[i].angle;
                drawedAngle += mArcs[i].angle;
            } else {
                canvas.drawArc(mRectF, startAngle, mAnimValue - drawedAngle, true, mPaint);
                isEnd = true;
            }
            // The white centre dot is drawn after each sector so it stays on top; this switches
            // mLinePaint from the STROKE style set in init to FILL.
            mLinePaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, 6, mLinePaint);
            if (isEnd) {
                return;
            }
        }
    }

    /**
     * Inner class, so it reads the outer view's centre, radius, size and text size at draw time.
     */
    class Arc {

        private float mLineStartX;
        private float mLineStartY;
        float startAngle;
        private float mLineEndX;
        private float mLineEndY;
        float endAngle;
        float angle;
        private float ratio;
        private Paint mPaint;
        private Paint mTextPaint;
        private Path mPath;
        private NumberFormat mFormat;
        private float centerX;
        private float centerY;

        public Arc(float startAngle, float endAngle, float angle, float ratio) {
            this.startAngle = startAngle;
            this.endAngle = endAngle;
            this.angle = angle;
            this.ratio = ratio;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(getResources().getColor(R.color.white));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(4);
            mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mTextPaint.setTextSize(textSize);
            mTextPaint.setColor(getResources().getColor(R.color.white));
            mPath = new Path();
            mFormat = NumberFormat.getNumberInstance();
            // Percentages show at most one decimal, formatted with the default locale's
            // separators.
            mFormat.setMaximumFractionDigits(1);
            logd("centerX = " + centerX + "; centerY = " + centerY);
        }

        void draw(Canvas canvas) {
            centerX = mCenterPoint.x;
            centerY = mCenterPoint.y;
            // Adding 90 measures the mid-angle from the top, so sin gives the x offset and -cos
            // the y offset. For example, a mid-angle of -90 gives 0 rad, and the line starts at
            // (cx, cy - 0.8r).
            double angle1 = Math.toRadians(startAngle + angle / 2 + 90);
            float length1 = mRadius * 1.2f;
            float length2 = mRadius * 0.8f;
            mLineStartX = centerX + (float) (Math.sin(angle1) * length2);
            mLineStartY = centerY - (float) (Math.cos(angle1) * length2);
            mLineEndX = centerX + (float) (Math.sin(angle1) * length1);
            mLineEndY = centerY - (float) (Math.cos(angle1) * length1);
            // Keeps the elbow of the leader line inside the view, 2 px from the top or bottom
            // edge.
            if (mLineEndY < 0) {
                mLineEndY = 2;
            } else if (mLineEndY > mHeight) {
                mLineEndY = mHeight - 2;
            }
            mPath.reset();
            mPath.moveTo(mLineStartX, mLineStartY);
            mPath.lineTo(mLineEndX, mLineEndY);
            float lineEndX;
            // A horizontal run of one radius heads toward the sector's side and is clamped to 4 px
            // from the view edge. The label is aligned to the run's outer end.
            if (mLineStartX > centerX) {
                lineEndX = mLineEndX + mRadius;
                if (lineEndX > mWidth) {
                    lineEndX = mWidth - 4;
                }
                mPath.lineTo(lineEndX, mLineEndY);
                drawText(canvas, lineEndX, mLineEndY, true);
            } else {
                lineEndX = mLineEndX - mRadius;
                if (lineEndX <= 0) {
                    lineEndX = 4;
                }
                mPath.lineTo(lineEndX, mLineEndY);
                drawText(canvas, lineEndX, mLineEndY, false);
            }
            canvas.drawPath(mPath, mPaint);
        }

        private void drawText(Canvas canvas, float x, float y, boolean isRight) {
            String text = mFormat.format(ratio * 100) + "%";
            mTextPaint.setTextAlign(isRight ? Paint.Align.RIGHT : Paint.Align.LEFT);
            // The label goes 12 px above the line unless that would leave less than 8 px above it;
            // in that case it goes below, at y + textSize + 8.
            if (y - textSize < 8) {
                canvas.drawText(text, x, y + textSize + 8, mTextPaint);
            } else {
                canvas.drawText(text, x, y - 12, mTextPaint);
            }
        }
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel; for example, 14 dp at density 2.75 is 38.5 + 0.5, which
        // gives 39 px.
        return (int) (dp * mDensity + 0.5f);
    }

    private void logd(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

}
