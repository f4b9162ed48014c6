/*
 * Draws an animated pie chart of the values passed to setDatas, which turns them into slices and
 * starts a sweep from 0 to 360 degrees. Each animator tick stores the swept angle and requests a
 * redraw. onDraw paints the slices clockwise from the top, each complete up to the swept angle and
 * the one it reaches only in part. onMeasure keeps the chart a centred square sized to the shorter
 * side. With no slices it draws a white disk with a centred placeholder text instead.
 */
package com.belrefen.ep.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.text.NumberFormat;

/**
 * 简单的饼图实现，未加入可拖动部分
 */
public class PieChartView extends View implements ValueAnimator.AnimatorUpdateListener {
	
	
	/**
	 * Shortest animation length in milliseconds; setDuration never goes below it.
	 */
	private static final int DEFALUT_DURATION = 600;
	
	
	private static final boolean DEBUG = false;
	
	private static final String TAG = "PieChartView";

	private static final float START_ANGLE = -90f;
	private static final float END_ANGLE = 270f;

	/**
	 * Slice colours, used in turn by slice index: the fourth slice gets the first colour again.
	 */
	private static final int[] FILLED_COLORS = {
			0xFF75C88D
			, 0xFFFAD381
			, 0xFFED8C43
	};

	private float mDensity;
	private Paint mPaint;
	// 饼图所在的区域
	private RectF mRectF;
	private PointF mCenterPoint;
	private Path mCirclePath;
	private PathMeasure mPathMeasure;

	/**
	 * One entry per data value, rebuilt by computeData on each non-empty setDatas call and read by
	 * onDraw.
	 */
	private Arc[] mArcs;
	private float mRadius;

	private int mWidth, mHeight;

	private float[] mDatas;

	/**
	 * Angle in degrees swept so far, from 0 to 360; onDraw shows only the slices that fit inside
	 * it.
	 */
	private float mAnimValue;
	private ValueAnimator mAnimator;

	private int mDuration = DEFALUT_DURATION;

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

	private void init(Context context) {
		mDensity = getResources().getDisplayMetrics().density;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setColor(FILLED_COLORS[0]);
		mRectF = new RectF();
		mCenterPoint = new PointF();
		mCirclePath = new Path();
		mPathMeasure = new PathMeasure();
	}

	public PieChartView setDuration(int duration) {
		// Clamps short values up, so 300 gives 600; it only affects animations that setDatas
		// starts afterwards.
		mDuration = duration < DEFALUT_DURATION ? DEFALUT_DURATION : duration;
		return this;
	}

	/**
	 * A null or empty array is stored but starts no animation and leaves the old slices in place.
	 */
	public void setDatas(float[] datas) {
		mDatas = datas;
		if (mDatas != null && mDatas.length > 0) {
			computeData();
			// 开始动画
			if (mAnimator != null) {
				// Stops the running sweep so two animators do not write mAnimValue at the same
				// time.
				mAnimator.cancel();
			}
			ValueAnimator anim = ValueAnimator.ofFloat(0, 360f);
			anim.setDuration(mDuration);
			anim.addUpdateListener(this);
			anim.start();
			mAnimator = anim;
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mAnimValue = (Float) animation.getAnimatedValue();
		// postInvalidate queues a redraw and is allowed from any thread, unlike invalidate.
		this.postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();

		float x = mWidth / 2f;
		float y = mHeight / 2f;
		// The chart is a square on the shorter side: a 400x300 view gives length 300, rect
		// (50,0,350,300) and radius 150.
		int length = Math.min(mWidth, mHeight);

		// length / 2 is integer division, so an odd length of 301 gives a 300-pixel square.
		mRectF.set(x - length / 2, y - length / 2, x + length / 2, y + length / 2);
		mCenterPoint.set(x, y);
		mRadius = (float) length / 2;

		mCirclePath.reset();
		mCirclePath.addArc(mRectF, START_ANGLE, 270);
		mPathMeasure.setPath(mCirclePath, false);
	}

	private void computeData() {
		if (mDatas == null || mDatas.length <= 0) {
			mArcs = null;
		} else {
			int length = mDatas.length;
			mArcs = new Arc[length];

			float value = 0;
			// The total is the sum of all values, so each slice's share is its value over that
			// sum.
			for (float data : mDatas) {
				value += data;
			}

			float startAngle = START_ANGLE;
			// Example: values {1,1,2} have total 4, so the angles are 90, 90 and 180, starting at
			// -90, 0 and 90 degrees.
			for (int i = 0; i < length; i++) {
				float ratio = mDatas[i] / value;
				float angle = ratio * 360f;
				mArcs[i] = new Arc(startAngle, startAngle + angle, angle, ratio);
				startAngle += angle;
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mArcs == null || mArcs.length <= 0) {
			mPaint.setColor(Color.WHITE);
			// Full white disk as the background for the placeholder text.
			canvas.drawArc(mRectF, 0, 360f, true, mPaint);

			mPaint.setColor(FILLED_COLORS[FILLED_COLORS.length - 1]);
			mPaint.setTextSize(mRadius / 3f);
			mPaint.setTextAlign(Paint.Align.CENTER);
			Paint.FontMetricsInt fontMetrics = mPaint.getFontMetricsInt();
			// Puts the text's vertical middle at the rect's centre: the baseline is half of (top +
			// bottom) minus the font's top and bottom offsets.
			int baseline = (int) ((mRectF.bottom + mRectF.top - fontMetrics.bottom - fontMetrics.top) / 2);
			canvas.drawText("暂无", (int) mRectF.centerX(), baseline, mPaint);

		} else {
			float startAngle = START_ANGLE;
			float drawedAngle = 0f;
			for (int i = 0, length = mArcs.length; i < length; i++) {
				mPaint.setColor(FILLED_COLORS[i % FILLED_COLORS.length]);
				boolean isBreak = false;
				// With slices of 90, 90 and 180 and mAnimValue 200, the first two are drawn whole
				// and the third is drawn only 20 degrees from 90.
				if (mArcs[i].angle + drawedAngle <= mAnimValue) {
					canvas.drawArc(mRectF, startAngle, mArcs[i].angle, true, mPaint);
					startAngle += mArcs[i].angle;
					drawedAngle += mArcs[i].angle;

				} else {
					canvas.drawArc(mRectF, startAngle, mAnimValue - drawedAngle, true, mPaint);
					// The slice reached in part ends the pass, so its Arc.draw is never called and
					// later slices stay hidden.
					isBreak = true;
				}
				if (isBreak) {
					break;
				}
				mArcs[i].draw(canvas);
			}
		}
	}

	private int dp2px(int dp) {
		// Adds 0.5 before truncating, so positive results round to the nearest pixel.
		return (int) (dp * mDensity + 0.5f);
	}

	private void logd(String message) {
	}

	/**
	 * 饼图中的一块
	 */
	class Arc {

		float startAngle, endAngle, angle;

		private Paint mPaint;
		private Path mPath;

		private float centerX, centerY;

		private NumberFormat mFormat;

		public Arc(float startAngle, float endAngle, float angle, float ratio) {
			this.startAngle = startAngle;
			this.endAngle = endAngle;
			this.angle = angle;
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setColor(0xFF5BA3DE);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(4);

			mPath = new Path();

			mFormat = NumberFormat.getNumberInstance();
			mFormat.setMaximumFractionDigits(1);
		}

		/**
		 * Reads the centre from the outer view on each call, so the mark follows the latest
		 * measure.
		 */
		void draw(Canvas canvas) {
			centerX = mCenterPoint.x;
			centerY = mCenterPoint.y;

			// 这一块中线上、0.8 倍半径处的点
			double alpha = Math.toRadians(startAngle + angle / 2 + 90);
			float r = 0.8f * mRadius;
			float drawX = centerX + (float) (Math.sin(alpha) * r);
			float drawY = centerY - (float) (Math.cos(alpha) * r);

			mPath.reset();
			mPath.moveTo(drawX, drawY);
			canvas.drawPath(mPath, mPaint);
		}

	}

}
