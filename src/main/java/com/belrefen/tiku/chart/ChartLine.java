package com.belrefen.tiku.chart;

import java.util.List;

/**
 * One line of an MAChart: its colour and its values, left to right.
 */
public class ChartLine {

	private int color;
	private List<Float> values;
	private boolean visible = true;

	public int getColor() {
		return color;
	}

	public void setLineColor(int color) {
		this.color = color;
	}

	public List<Float> getValues() {
		return values;
	}

	public void setLineData(List<Float> values) {
		this.values = values;
	}

	public boolean isVisible() {
		return visible;
	}
}
