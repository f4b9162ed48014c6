/*
 * Draws line series over the background drawn by BaseChart. Each visible ChartLine's Float values
 * are plotted left to right: each point gets a dot, its value as an integer label, and a segment
 * to the previous point. The caller must set minValue, maxValue, maxPointNum and lineData before
 * drawing, since they set the vertical scale and horizontal spacing. Nothing is drawn while
 * lineData is null.
 */
package com.belrefen.tiku.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;

import com.belrefen.util.pub.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 趋势背景图
 */
public class MAChart extends BaseChart {
	private List lineData;
	private int maxValue;
	private int minValue;
	private int maxPointNum;

	public float currentX;
	public float currentY;
	ArrayList pointBuffer;

	public MAChart(Context context) {
		super(context);
	}

	public MAChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MAChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (lineData == null)
			return;

		drawLines(canvas);
	}

	protected void drawLines(Canvas canvas) {

		Paint mPaintLine = null;

		// Points are 1 + dx apart. Example: width 700, left margin 50 and 10 points give (640 /
		// 10) - 1 = 63, so the step is 64. The first point sits half a gap in, at 50 + 31.5 =
		// 81.5.
		float dx = (super.getWidth() - super.getAxisMarginLeft() - getMaxPointNum()) / getMaxPointNum() - 1.0F;

		// 每条线
		for (int i = 0; i < lineData.size(); i++) {
			ChartLine data = (ChartLine) lineData.get(i);
			if (!data.isVisible())
				continue;
			// init paint
			mPaintLine = new Paint();
			mPaintLine.setColor(data.getColor());
			mPaintLine.setAntiAlias(true);
			// 各个点
			List aixX = data.getValues();
			float x = super.getAxisMarginLeft() + dx / 2.0F;
			currentX = x;
			if (aixX != null) {
				PointF lastPoint = null;
				for (int j = 0; j < aixX.size(); j++) {
					// The value is mapped between min and max, so max lands at y 0 and min at the
					// full plot height. With min 0, max 100, value 75 and a plot height of 400: (1
					// - 0.75) * 400 = 100.
					float y = (1 - (((Float) aixX.get(j)).floatValue() - getMinValue())
							/ (getMaxValue() - getMinValue()))
							* (super.getHeight() - super.getAxisMarginBottom() - super.getAxisMarginTop());

					// After drawing, currentX holds the starting x of the last visible line and
					// currentY holds the y of the last point drawn.
					currentY = y;
					// 画点
					Paint Point = new Paint();

					Point.setColor(0xFF00FF00);

					Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FAKE_BOLD_TEXT_FLAG);
					int width = Utils.getScreenSize(getContext()).x;

					// Screen width picks the label size and dot radius. A 720 px wide screen falls
					// in the 800 band: text 18, radius 5.
					if (width <= 320) {
						paint.setTextSize(10);
						canvas.drawCircle(x, y, 2, Point);
					} else if (width <= 480) {
						paint.setTextSize(12);
						canvas.drawCircle(x, y, 3, Point);
					} else if (width <= 600) {
						paint.setTextSize(15);
						canvas.drawCircle(x, y, 4, Point);

					} else if (width <= 800) {
						paint.setTextSize(18);
						canvas.drawCircle(x, y, 5, Point);
					} else {
						paint.setTextSize(22);
						canvas.drawCircle(x, y, 6, Point);

					}
					float ay = ((Float) aixX.get(j)).floatValue();
					// The label shows the value truncated to int, 10 px left of and 5 px above the
					// point. When that would be at or above the top edge, it falls back to y 20.
					canvas.drawText(new StringBuilder().append((int) ay)
							.toString(), x - 10, (y - 5) > 0 ? (y - 5) : 20,
							paint);

					// /画从上一点 到该点的连线
					if (j > 0) {
						// lastPoint is set at the end of every iteration, so it is non-null
						// whenever j > 0.
						canvas.drawLine(lastPoint.x, lastPoint.y, x, y,
								mPaintLine);
					}
					// update lastPoint
					lastPoint = new PointF(x, y);
					x = x + 1 + dx;
				}
			}
		}
	}

	public List getLineData() {
		return lineData;
	}

	public int getMaxPointNum() {
		return maxPointNum;
	}

	public int getMaxValue() {
		return maxValue;
	}

	public int getMinValue() {
		return minValue;
	}

	public void setLineData(List lineData) {
		this.lineData = lineData;
	}

	public void setMaxPointNum(int maxPointNum) {
		this.maxPointNum = maxPointNum;
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}
}
