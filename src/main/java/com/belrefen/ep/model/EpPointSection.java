/*
 * Parses one section object from JSON: its title, plus each entry of its "list" array as an
 * EpPoint. It tallies the points by colour as they are added. Only points whose colour is one of
 * the three known values are counted; other points are still kept in pointList but add to no
 * count.
 */
package com.belrefen.ep.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A first-level knowledge section with its points. The green, red and grey counts are the numbers
 * of its points in each colour.
 */
public class EpPointSection {
	private String title;
	private int green;
	private int red;
	private int grey;
	private List<EpPoint> pointList = new ArrayList<EpPoint>();

	public void parse(JSONObject json, long courseId) {
		title = json.optString("title");
		JSONArray array = json.optJSONArray("list");
		// A missing "list" array leaves pointList empty and all three counts at 0.
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				EpPoint point = new EpPoint();
				point.parse(array.optJSONObject(i), courseId);
				if (EpPoint.COLOR_GET.equals(point.getColor())) {
					green++;
				} else if (EpPoint.COLOR_GANTAN.equals(point.getColor())) {
					red++;
				} else if (EpPoint.COLOR_DIAN.equals(point.getColor())) {
					grey++;
				}
				pointList.add(point);
			}
		}
	}

	public String getTitle() {
		return title;
	}

	public int getGreen() {
		return green;
	}

	public int getRed() {
		return red;
	}

	public int getGrey() {
		return grey;
	}

	public List<EpPoint> getPointList() {
		return pointList;
	}
}
