/*
 * Turns one annotation JSON object into a drawable shape and draws it onto a Canvas inside a
 * target Rect. Only two kinds are built: a pencil stroke, or a rectangle whose status is DRAW_END.
 * Coordinates are kept as a flat x,y array of page percentages and scaled to the Rect on each
 * paint call. Instances are created only through obtain. Every pen draw resets and reuses the one
 * static Path.
 */
package com.belrefen.zhibo.bbb.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 页面标注信息
 * @see PPTInfo
 */
public final class BoardPath {
	/** 类型 - 画笔 */
	public static final byte TYPE_PEN 		= 1;
	
	/** 类型 - 矩形 */
	public static final byte TYPE_RECT 		= 2;
	
	/** 类型：画笔、矩形 */
	public byte shape;

	/**	画笔颜色 */
	private int color;
	
	/**	画笔粗细 */
	private float thickness;
	
	/** 点坐标信息源数据 */
	private float[] points;
		
	/** 矩形形状或画笔路径的画笔 */
	private Paint paint;
	
	/** 共享的曲线集合 */
	private static Path penPath;

	public final void paint(Canvas c, Rect r) {
		paint.setColor(color);

		// Stroke width is scaled against a 1024-pixel reference width and clamped at 0.5;
		// thickness 4 on a 512-wide Rect gives 2.0, and thickness 1 on a 256-wide Rect gives 0.25,
		// which is raised to 0.5.
		float stroke = thickness * r.width() / 1024f;
		if (stroke < 0.5)
			stroke = 0.5f;
		paint.setStrokeWidth(stroke);

		int px;
		int py;
		switch (shape) {
			case TYPE_PEN:
				// At least four values, that is two points, are needed to form a line.
				if (points != null && points.length > 3) {

					if (penPath == null)
						penPath = new Path();
					else
						penPath.reset();

					// Each value is a percentage of the Rect, offset by its left or top edge; x=50
					// on an 800-wide Rect with left 10 maps to 410. An odd trailing value is
					// skipped by the i + 1 bound.
					for (int i = 0; i + 1 < points.length; i += 2) {
						px = (int) (points[i + 0] * r.width() / 100);
						px += r.left;
						py = (int) (points[i + 1] * r.height() / 100);
						py += r.top;
						if (i == 0)
							penPath.moveTo(px, py);
						else
							penPath.lineTo(px, py);
					}

					c.drawPath(penPath, paint);
				}
				break;

			// 矩形
			case TYPE_RECT:
				// Values are x1, y1, x2, y2; initPen has already ordered them so that the first
				// pair is the top-left corner.
				if (points == null || points.length < 4)
					break;
				px = (int) (points[0] * r.width() / 100);
				px += r.left;
				int pr = (int) (points[2] * r.width() / 100);
				pr += r.left;

				py = (int) (points[1] * r.height() / 100);
				py += r.top;
				int pb = (int) (points[3] * r.height() / 100);
				pb += r.top;
				c.drawRect(px, py, pr, pb, paint);
				break;
			default: break;
		}
	}
	
	/**
	 * @param js 图片标注JSON数据
	 * @return 返回转码后的标注信息
	 */
	public static final BoardPath obtain(JSONObject js) {
		// Returns null for any type other than "pencil" or "rectangle", and for a rectangle whose
		// status is not DRAW_END; a pencil is accepted in any status.
		BoardPath path = null;
		byte t = 0;
		
		String st = js.optString("type");
		String ss = js.optString("status");
		if( st.equals("rectangle")) {
			if (ss.equals("DRAW_END")) {
				t = TYPE_RECT;
			} else {
				return path;
			}
		}
		else if( st.equals("pencil") ) t = TYPE_PEN;
		
		if( t>0 ) {
			path = new BoardPath();
			path.shape = t;
			// A failure inside initPen is swallowed, so the shape is still returned with its
			// points null or only partly filled; if points is null, paint draws nothing.
			try {
				path.initPen(js);
			} catch (Exception e) {}
		}
		return path;
	}
	
	private BoardPath() {
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
	}
	
	private final void initPen(JSONObject js) throws Exception {
		
		// OR-ing in 0xFF000000 forces full opacity, so 0xFF0000 becomes 0xFFFF0000.
		color = 0xFF000000 | js.optInt("color");
		thickness = js.optInt("thickness");
		
		JSONArray ja = js.optJSONArray("points");
		points = new float[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			points[i] = (float) ja.getDouble(i);
		}
		
		// Swaps the corners so that points[0] <= points[2] and points[1] <= points[3];
		// (80,10,20,60) becomes (20,10,80,60). Fewer than four values throw here, and obtain
		// catches it.
		if (shape == TYPE_RECT) {
			float tmp;
			if (points[0] > points[2]) {
				tmp = points[2];
				points[2] = points[0];
				points[0] = tmp;
			}

			if (points[1] > points[3]) {
				tmp = points[3];
				points[3] = points[1];
				points[1] = tmp;
			}
		}
	}
}
