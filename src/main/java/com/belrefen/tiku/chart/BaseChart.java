/*
 * Draws a chart's frame in onDraw in a fixed order: border, Y grid lines and labels, X grid lines
 * and labels, then the two axes. All geometry comes from the view size and the three margins, and
 * all styling from fields the setters change. No setter calls invalidate, so a change shows on the
 * next redraw.
 */
package com.belrefen.tiku.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

/**
 * The grid a chart draws its data on: a border, the two axes, horizontal lines (latitudes) for
 * the Y titles and vertical lines (longitudes) for the X titles, and the titles themselves. The
 * plot runs from the top of the view (value max) down to height - marginBottom - marginTop (value
 * min), right of marginLeft; subclasses draw their data over it in the same frame.
 */
public class BaseChart extends View {

	/**
	 * Axes and border default to grey and grid lines to light grey.
	 */
	private int axisXColor = Color.GRAY;
	private int axisYColor = Color.GRAY;
	private int borderColor = Color.GRAY;
	private int latitudeColor = Color.LTGRAY;
	private int longitudeColor = Color.LTGRAY;
	private int latitudeFontColor = Color.BLACK;
	private int longtitudeFontColor = Color.BLACK;
	/**
	 * Font sizes go straight to Paint.setTextSize, so they are in pixels.
	 */
	private int latitudeFontSize = 12;
	private int longtitudeFontSize = 12;
	/**
	 * Margins start at 0, so by default the Y axis is the left edge.
	 */
	private int axisMarginLeft;
	private int axisMarginTop;
	private int axisMarginBottom;
	/**
	 * Title lists are held by reference and read again on each draw.
	 */
	private List<String> axisXTitles;
	private List<String> axisYTitles;
	/**
	 * All four display flags start false, so lines and titles appear only after they are enabled.
	 */
	private boolean displayAxisXTitle;
	private boolean displayAxisYTitle;
	private boolean displayLatitude;
	private boolean displayLongitude;

	public BaseChart(Context context) {
		super(context);
	}

	public BaseChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseChart(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float w = getWidth();
		float h = getHeight();
		// Both margins come off the height: h=300, bottom 30 and top 10 give 260. The X titles go
		// in the space below this line.
		float plotBottom = h - axisMarginBottom - axisMarginTop;
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);

		p.setStyle(Paint.Style.STROKE);
		p.setColor(borderColor);
		// Inset by one pixel so the right and bottom strokes land inside the view.
		canvas.drawRect(0, 0, w - 1, h - 1, p);

		// Needs at least two Y titles because the spacing divides by n - 1; a single title draws
		// nothing.
		if (axisYTitles != null && axisYTitles.size() > 1) {
			int n = axisYTitles.size();
			p.setTextSize(latitudeFontSize);
			for (int i = 0; i < n; i++) {
				// the first title stands at the bottom (value min), the last at the top (max)
				float y = plotBottom * (1 - (float) i / (n - 1));
				if (displayLatitude) {
					p.setColor(latitudeColor);
					canvas.drawLine(axisMarginLeft, y, w, y, p);
				}
				if (displayAxisYTitle) {
					p.setColor(latitudeFontColor);
					// Labels sit at the left edge on their line, with the baseline no higher than
					// latitudeFontSize so the top label is not cut off.
					canvas.drawText(axisYTitles.get(i), 0, Math.max(y, latitudeFontSize), p);
				}
			}
		}

		if (axisXTitles != null && !axisXTitles.isEmpty()) {
			int n = axisXTitles.size();
			// Each X title gets an equal slot of the width right of the margin, with its line and
			// label at the slot centre. w=420, margin 20 and n=4 give step 100 and x at 70, 170,
			// 270 and 370.
			float step = (w - axisMarginLeft) / n;
			p.setTextSize(longtitudeFontSize);
			for (int i = 0; i < n; i++) {
				float x = axisMarginLeft + step * (i + 0.5f);
				if (displayLongitude) {
					p.setColor(longitudeColor);
					canvas.drawLine(x, 0, x, plotBottom, p);
				}
				if (displayAxisXTitle) {
					p.setColor(longtitudeFontColor);
					String t = axisXTitles.get(i);
					// Centred on x by half the measured text width, with the baseline one font
					// size plus 4 px below the X axis.
					canvas.drawText(t, x - p.measureText(t) / 2, plotBottom + longtitudeFontSize + 4, p);
				}
			}
		}

		// The axes are drawn last so the grid lines do not cover them.
		p.setColor(axisXColor);
		canvas.drawLine(axisMarginLeft, plotBottom, w, plotBottom, p);
		p.setColor(axisYColor);
		canvas.drawLine(axisMarginLeft, 0, axisMarginLeft, plotBottom, p);
	}

	public int getAxisMarginLeft() {
		return axisMarginLeft;
	}

	public void setAxisMarginLeft(int axisMarginLeft) {
		this.axisMarginLeft = axisMarginLeft;
	}

	public int getAxisMarginTop() {
		return axisMarginTop;
	}

	public void setAxisMarginTop(int axisMarginTop) {
		this.axisMarginTop = axisMarginTop;
	}

	public int getAxisMarginBottom() {
		return axisMarginBottom;
	}

	public void setAxisMarginBottom(int axisMarginBottom) {
		this.axisMarginBottom = axisMarginBottom;
	}

	public void setAxisXColor(int axisXColor) {
		this.axisXColor = axisXColor;
	}

	public void setAxisYColor(int axisYColor) {
		this.axisYColor = axisYColor;
	}

	public void setBorderColor(int borderColor) {
		this.borderColor = borderColor;
	}

	public void setLatitudeColor(int latitudeColor) {
		this.latitudeColor = latitudeColor;
	}

	public void setLongitudeColor(int longitudeColor) {
		this.longitudeColor = longitudeColor;
	}

	public void setLatitudeFontColor(int latitudeFontColor) {
		this.latitudeFontColor = latitudeFontColor;
	}

	public void setLongtitudeFontColor(int longtitudeFontColor) {
		this.longtitudeFontColor = longtitudeFontColor;
	}

	public void setLatitudeFontSize(int latitudeFontSize) {
		this.latitudeFontSize = latitudeFontSize;
	}

	public void setLongtitudeFontSize(int longtitudeFontSize) {
		this.longtitudeFontSize = longtitudeFontSize;
	}

	public void setAxisXTitles(List<String> axisXTitles) {
		this.axisXTitles = axisXTitles;
	}

	public void setAxisYTitles(List<String> axisYTitles) {
		this.axisYTitles = axisYTitles;
	}

	public void setDisplayAxisXTitle(boolean displayAxisXTitle) {
		this.displayAxisXTitle = displayAxisXTitle;
	}

	public void setDisplayAxisYTitle(boolean displayAxisYTitle) {
		this.displayAxisYTitle = displayAxisYTitle;
	}

	public void setDisplayLatitude(boolean displayLatitude) {
		this.displayLatitude = displayLatitude;
	}

	public void setDisplayLongitude(boolean displayLongitude) {
		this.displayLongitude = displayLongitude;
	}
}
