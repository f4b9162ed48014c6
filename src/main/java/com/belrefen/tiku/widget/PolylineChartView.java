/*
 * Draws an animated line chart of scores with a date label under each point, or a placeholder
 * picture and message when there are no scores. setScore stores the data and, for two or more
 * scores, starts a zero-to-one animator whose updates set mAnimatorValue and redraw. requestLayout
 * leads to onMeasure, which lays out the chart rectangles and calls compute to turn scores into
 * pixel points and a path. onDraw then draws a growing part of that path, a gradient fill under
 * it, and the dots and labels the line has reached.
 */
package com.belrefen.tiku.widget;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.belrefen.tiku.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PolylineChartView extends View implements AnimatorUpdateListener {

	private static final String TAG = "PolylineChartView";
	private static final boolean DEBUG = false;
	/**
	 * Shortest animation time in milliseconds; setDuration raises any smaller value to this.
	 */
	private static final int DEFALUT_DURATION = 600;
	private static final int LINE_WIDTH = 2;
	private static final int DOT_RADIUS = 4;
	private static final int TEXT_SIZE = 13;
	private static final int HORIZONTAL_PADDING = 20;
	private static final int PADDING_TOP = 12;
	private static final int PADDING_BOTTOM = 36;
	private static final int COLOR_LINE = 0xFFFFFFFF;
	private static final int COLOR_COORDINATE = 0xFFFFFFFF;
	private int textSize;
	private int lineWidth;
	private int dotRadius;
	private float mDensity;
	private int mHorizontalPadding;
	private int mContainerPaddingTop;
	private int mContainerPaddingBottom;
	private int mDuration = DEFALUT_DURATION;
	
	/**
	 * Scores and their date labels, kept at equal, non-zero length by setScore.
	 */
	private float[] mScores;
	private String[] mDates;
	/**
	 * Scratch paths rebuilt on each frame: the visible part of the line, and that part closed down
	 * to the chart bottom for the fill.
	 */
	private Path mWorkLinePath;
	private Path mWorkPolygonPath;
	/**
	 * Animation progress from 0 to 1, used as the fraction of the line's length to draw.
	 */
	private float mAnimatorValue;
	
	private int mWidth;
	private int mHeight;
	private int mLineColor = COLOR_LINE;
	private Paint mTextPaint;
	private Paint mLinePaint;
	private Paint mDotPaint;
	private Paint mFillPaint;
	private SimpleDateFormat mDateFormat;

	/**
	 * Pixel position of each score, filled by compute in score order.
	 */
	private List<Point> mPoints;

	private Path mPath;
	private PathMeasure mPathMeasure;
	private Rect mCoordinateRect;
	/**
	 * Full length of mPath, measured once per compute so each frame only multiplies it by the
	 * progress.
	 */
	private float mLength;
	private Rect mCanvasRect;

	private void logd(String msg) {
		if (DEBUG) {
			Log.d(TAG, msg);
		}
	}

	public PolylineChartView(Context context) {
		super(context);
		init(context);
	}

	public PolylineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PolylineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Density must be read before any dp2px call below, because dp2px multiplies by it.
		mDensity = getResources().getDisplayMetrics().density;
		mHorizontalPadding = dp2px(HORIZONTAL_PADDING);
		mContainerPaddingTop = dp2px(PADDING_TOP);
		mContainerPaddingBottom = dp2px(PADDING_BOTTOM);
		
		setTextSize(TEXT_SIZE)
		.setDotRadius(DOT_RADIUS)
		.setLineWidth(LINE_WIDTH);
		
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setStyle(Style.STROKE);
		mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mDotPaint.setColor(0xFFFFFFFF);
		mDotPaint.setStrokeWidth(20f);
		mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		mPoints = new ArrayList<Point>(6);
		mPath = new Path();
		mPathMeasure = new PathMeasure();
		mWorkLinePath = new Path();
		mWorkPolygonPath = new Path();
		mCoordinateRect = new Rect();
		mCanvasRect = new Rect();
	}
	
	public PolylineChartView setDuration(int duration) {
		// A duration of 300 is raised to 600; 900 is kept.
		mDuration = duration < DEFALUT_DURATION? DEFALUT_DURATION : duration;
		return this;
	}

	public PolylineChartView setLineWidth(int lineWidth) {
		this.lineWidth = dp2px(lineWidth);
		return this;
	}

	public PolylineChartView setLineColor(int lineColor) {
		this.mLineColor = lineColor;
		return this;
	}
	
	public PolylineChartView setDotRadius(int dotRadius) {
		this.dotRadius = dp2px(dotRadius);
		return this;
	}

	public PolylineChartView setTextSize(int textSize) {
		this.textSize = dp2px(textSize);
		return this;
	}

	/**
	 * set scores
	 * @param scores
	 * @param dates
	 */
	public void setScore(float[] scores, long[] dates) {
		// Input that is null, empty or of unequal lengths is ignored and the current chart stays.
		if (scores != null 
				&& dates != null
				&& scores.length > 0
				&& scores.length == dates.length) {
			if (mDateFormat == null)
				mDateFormat = new SimpleDateFormat("M/d");
			String[] ds = new String[dates.length];
			for (int i = 0; i < dates.length; ++i) {
				// Each date is taken as seconds and multiplied by 1000 for Date, then shown as
				// month/day.
				ds[i] = mDateFormat.format(new Date(dates[i] * 1000));
			}
			setScore(scores, ds);
		}
	}
	
	/**
	 * set scores
	 * @param scores
	 * @param dates
	 */
	public void setScore(float[] scores, String[] dates) {
		if (scores != null 
				&& dates != null
				&& scores.length > 0
				&& scores.length == dates.length) {
			this.mScores = scores;
			this.mDates = dates;
			// A single score gets no animator, since its drawing in onDraw does not use the
			// progress value.
			if (scores.length > 1) {
				ValueAnimator mAnimator = ValueAnimator.ofFloat(0f, 1.0f);
				mAnimator.setDuration(mDuration);
				mAnimator.addUpdateListener(this);
				mAnimator.start();
			}
			// Points are computed in onMeasure, so a layout pass is needed before onDraw can see
			// the new data.
			requestLayout();
		}
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animation) {
		mAnimatorValue = (Float) animation.getAnimatedValue();
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mWidth = getMeasuredWidth();
		mHeight = getMeasuredHeight();
		// Chart area inside fixed side, top and bottom margins; the bottom margin leaves room for
		// the date labels.
		mCoordinateRect.set(mHorizontalPadding, mContainerPaddingTop + getPaddingTop(), mWidth - mHorizontalPadding, mHeight - mContainerPaddingBottom - getPaddingBottom());
		mCanvasRect.set(mCoordinateRect.left, mCoordinateRect.top + mHorizontalPadding - 20, mCoordinateRect.right, mCoordinateRect.bottom - 20);
		if (DEBUG) {
			logd(mCoordinateRect.toString());
			logd(mCanvasRect.toString());
		}
		compute();
	}

	private void compute() {
		if (mScores == null || mScores.length == 0) {
			return;
		}
		
		mPath.reset();
		mPoints.clear();

		// With one score, the vertical range is the 20-wide band holding it: 73 gives (93/20) cut
		// to 4, so 80 and 60. A score on a multiple of 20, such as 60, gives 80 and 60 with min
		// equal to the score, so the band widens to 100 and 40 and keeps the dot off the bottom
		// edge.
		if (mScores.length == 1) {
			//only one score
			//case mScores[0] % 20 = 0
			int max = (int) ((mScores[0] + 20) / 20) * 20;
			int min = max - 20;
			if (min == mScores[0]) {
				max += 20;
				min -= 20;
			}
			
			
			float stepY = 1.0f * (mCanvasRect.bottom - mCanvasRect.top) / (max - min);
			int y = mCanvasRect.bottom - (int) ((mScores[0] - min) * stepY);
			mPoints.add(new Point(mCanvasRect.left, y));
		}else {
			// Bounds start from the first score rounded outward, then grow with each later score.
			int max = (int) Math.ceil(mScores[0]);
			int min = (int) Math.floor(mScores[0]);
			//get max and min
			for (int i = 1; i < mScores.length; ++i) {
				if (mScores[i] > max) {
					max = (int) Math.ceil(mScores[i]);
				}else if (mScores[i] < min) {
					min = (int) Math.floor(mScores[i]);
				}
			}

			logd("max = " + max + "; min = " + min);

			//round the bounds outward to multiples of 20
			max = (int) Math.ceil((float) max / 20) * 20;
			min = (int) Math.floor((float) min / 20) * 20;
			if (max == min) {
				max += 20;
				min -= 20;
			}

			float stepY = 1.0f * (mCanvasRect.bottom - mCanvasRect.top) / (max - min);
			// Points are spread evenly from the left edge to the right edge; length is at least 2
			// here.
			float stepX = 1.0f * (mCanvasRect.right - mCanvasRect.left) / (mScores.length - 1);

			for (int i = 0; i < mScores.length; ++i) {
				int x = (int) (i * stepX) + mCanvasRect.left;
				// Screen y grows downward, so a score's height above min is subtracted from the
				// bottom.
				int y = mCanvasRect.bottom - (int) ((mScores[i] - min) * stepY);
				mPoints.add(new Point(x, y));

				if (i == 0) {
					mPath.moveTo(x, y);
				}else {
					mPath.lineTo(x, y);
				}
			}

			mPathMeasure.setPath(mPath, false);
			mLength = mPathMeasure.getLength();
		}
	}

	private int dp2px(int dp) {
		// Adds 0.5 before truncating to round to the nearest pixel: 4dp at density 2.0 gives 8.
		return (int) (mDensity * dp + 0.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
//屏幕底部线
		mLinePaint.setStrokeWidth(LINE_WIDTH);
		mLinePaint.setColor(0xffffffff);
		// A line across the bottom edge is drawn in every state.
		canvas.drawLine(0,getHeight(),getWidth(),getHeight(),mLinePaint);
		int size = mPoints.size();

		if (size == 0) {
			final Bitmap bitmap= BitmapFactory.decodeResource(getResources(), R.drawable.abilitys_empty_icon);
			canvas.drawBitmap(bitmap, getWidth()/2 - bitmap.getWidth()/2, mCoordinateRect.bottom/2 - bitmap.getHeight() - 20, mLinePaint);


			mLinePaint.setStrokeWidth(dp2px(3));
			mLinePaint.setColor(0xffffffff);
			canvas.drawLine(0,mCoordinateRect.bottom/2, getWidth(), mCoordinateRect.bottom/2, mLinePaint);
			// Five dots spaced a quarter of (width - 20) apart, from x = 10 to x = width - 10.
			int cirTemp = (getWidth() - 20)/4;
			for (int i = 0; i < 5; i++) {
				canvas.drawCircle(cirTemp*i + 10, mCoordinateRect.bottom/2, 10, mDotPaint);
			}
			mTextPaint.setTextSize(28);
			mTextPaint.setColor(0xffffffff);
			mTextPaint.setTextAlign(Align.CENTER);
			int baseline1 = (getHeight()/2) + 60;
			canvas.drawText(getResources().getString(R.string.tk_ablity_weak_empty), mCanvasRect.centerX(), baseline1, mTextPaint);

		}else if (mPoints.size() == 1) {
			//coordinate
			mTextPaint.setColor(0xffffffff);
			mTextPaint.setTextSize(textSize);
			mTextPaint.setTextAlign(Align.CENTER);
			Point p = mPoints.get(0);
			canvas.drawCircle(p.x, p.y, 10, mDotPaint);
			canvas.drawText(mScores[0]+"", p.x, p.y - 20, mTextPaint);
		
			canvas.drawText(mDates[0], p.x, mHeight - 12, mTextPaint);
		} else {
			//line
			mLinePaint.setStrokeWidth(lineWidth);
			mLinePaint.setColor(mLineColor);
			mWorkLinePath.reset();

			// Distance along the path reached at this frame; getSegment copies only that part into
			// mWorkLinePath.
			float stop = mLength * mAnimatorValue;
			mPathMeasure.getSegment(0.0f, stop, mWorkLinePath, true);
			
			canvas.drawPath(mWorkLinePath, mLinePaint);

			Point firstPoint = mPoints.get(0);
			float[] coords = new float[]{0.0f, 0.0f};
			// Position of the line's tip, used to close the fill and to decide which dots to show.
			mPathMeasure.getPosTan(stop, coords, null);
			
			mWorkPolygonPath.reset();
			// The fill is skipped until the tip has moved right of the first point, when the area
			// would be empty.
			if (coords[0] > firstPoint.x) {
				mWorkPolygonPath.set(mWorkLinePath);
				mWorkPolygonPath.lineTo(coords[0], mCanvasRect.bottom);
				mWorkPolygonPath.lineTo(mCanvasRect.left, mCanvasRect.bottom);
				mWorkPolygonPath.lineTo(mCanvasRect.left, firstPoint.y);

				// Vertical gradient from opaque white at the top to transparent at the chart
				// bottom.
				Shader mShader = new LinearGradient(0 ,0 , 0, mCanvasRect.bottom, new int[] {0xffffffff,0x00ffffff}, null, Shader.TileMode.MIRROR);
				mFillPaint.setShader(mShader);
				canvas.drawPath(mWorkPolygonPath, mFillPaint);
			}
	
			mTextPaint.setTextAlign(Align.CENTER);
			mTextPaint.setTextSize(textSize);
			//dot
			for (int i = 0; i < size; ++i) {
				Point p = mPoints.get(i);
				// The extra pixel allows for points rounded to whole pixels, so a dot right at the
				// tip still shows.
				if (p.x <= coords[0] + 1) {
					canvas.drawCircle(p.x, p.y, dotRadius, mDotPaint);
					mTextPaint.setColor(0xffffffff);
					canvas.drawText(getScoreText(mScores[i]), p.x, p.y - 20, mTextPaint);
					canvas.drawText(mDates[i], p.x, mHeight - 32, mTextPaint);
				}
			}
		}
	}

	private String getScoreText(float score) {
		// A whole score prints with no decimals: 80.0 shows as "80", while 72.5 stays "72.5".
		return (int) score == score ? "" + (int) score : "" + score;
	}

}
