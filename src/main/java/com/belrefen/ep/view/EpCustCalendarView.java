/*
 * Draws a month calendar by hand and turns taps into day picks or arrow clicks. init(y, m) must
 * run first: it loads strings, sizes, colours and the paint, and fills dateValue with the
 * first-cell offset, month length, today and picked day. Until then, onDraw paints only the
 * background, because WEEKS is null. The three-argument init also stores a map keyed by yyyy-MM-dd
 * and enables a dot under each day whose array is non-empty. onDraw recomputes cell sizes into xy,
 * and onTouchEvent uses them to map a tap to a day; the tap sets the view's tag before
 * performClick so a click listener can tell the cases apart.
 */
package com.belrefen.ep.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.belrefen.util.MyLog;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * COMPONENT：日历控件 DESCRIPTION：自定义的View控件，实现日历的基础功能
 */
public final class EpCustCalendarView extends View {
	// 常量定义
	/*** 周列数*/
	private static final int COUNT_COLUM = 7;
	/*** 行数*/
	private static final int COUNT_ROW = 8;
	/*** 月天数*/
	private static final int MONTHDAYS[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30,
			31, 30, 31 };
	/**
	 * Tag values set before performClick, distinguishing a day pick from the left or right header
	 * arrow.
	 */
	public static final short ITEM_CLICK = 0;
	public static final short RIGHT_CLICK = 1;
	public static final short LFET_CLICK = 2;
	
	// 变量
	/** 年显示文本 */
	private String strYear;
	/*** 周显示文本 */
	private String WEEKS[];
	/**  日期数据*/
	private int dateValue[];

	/**
	 * Year plus zero-padded month prefix of a yyyy-MM-dd key, set by the three-argument init;
	 * getIsPast appends the day.
	 */
	private String date;
	/*** 关键数据索引 */
	private static final int VALUE_TODAY = 0x00, VALUE_PICKDAY = 0x01,
			VALUE_BEGINDATE = 0x02, VALUE_PAGEYEAR = 0x03,
			VALUE_PAGEMONTH = 0x04, VALUE_THISYUE_NUM = 0x05,  VALUE_COUNT = 0x08;
	/** 关键坐标索引 */
	private static final int XY_HEADH = 0x00, XY_WEEKH = 0x01, XY_CELLH = 0x02,
			XY_CELLW = 0x03, XY_CELLX = 0x04, XY_CELLY = 0x05, XY_FONT = 0x06,
			XY_CYCLE = 0x07, XY_MARK_CYCLE = 0x08, XY_COUNT = 0x09;
	/*** 坐标值集合 */
	private int xy[];
	// 状态常量
	private static final short STATUS_NULL = 0x00;
	/**
	 * Dot states returned by getIsPast; STATUS_NULL means no dot is drawn.
	 */
	private static final short STATUS_GRAY = 0x04;
	private static final short STATUS_GREEN = 0x05;
	// 其他
	/*** 画笔 */
	private Paint mp;
	/*** 日历 */
	private Calendar calendar;
	/*** 颜色 */
	private int clrBACK, clrDAY, clrHIGH, clrWHITE, clrGray, clrGreen;
	private Resources res;
	private String[] MONTHS;
	private Map<String, JSONArray> mapData;

	/**
	 * Parses in the default time zone, so each key parses to that day's local midnight.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	public EpCustCalendarView(Context ctx) {
		super(ctx);
	}

	public EpCustCalendarView(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected final void onDraw(Canvas c) {
		// 背景
		c.drawColor(clrBACK);
		// 无数据不绘图
		if (WEEKS == null)
			return;
		// The six week rows share the height left below the header and weekday row, and XY_CELLY
		// records where they start. The width splits into seven columns, and cx centres the
		// leftover pixels: a width of 1083 gives cw 154 and cx (1083 - 1078) >> 1 = 2.
		final int vh = getHeight(), vw = getWidth();
		// 重设cell高
		xy[XY_CELLH] = (vh - (xy[XY_CELLY] = xy[XY_HEADH] + xy[XY_WEEKH])) / 6;
		// 重设cell宽
		final int cw = getWidth() / COUNT_COLUM, cx = vw - cw * COUNT_COLUM >> 1, ch = xy[XY_CELLH];
		xy[XY_CELLW] = cw;
		// 重设cell起始x坐标
		xy[XY_CELLX] = cx;
		// 绘制历首横格
		mp.setColor(0xff76c88d);
		mp.setStyle(Paint.Style.FILL);
		float[] radii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
		RectF oval3 =  new RectF(0, 0, vw, xy[XY_WEEKH]);
		Path path = new Path();
		path.addRoundRect(oval3, radii, Path.Direction.CW);
		c.drawPath(path, mp);
		// 绘制左右箭头
		mp.setColor(clrWHITE);
		mp.setStyle(Paint.Style.FILL);
		int lineV = xy[XY_WEEKH] >> 1;
		Path sanJiao = new Path();
		sanJiao.moveTo((lineV) - 5, lineV - 5);
		sanJiao.lineTo((lineV) - 5 + 15, lineV - 15 - 5);
		sanJiao.lineTo((lineV) - 5 + 15, lineV + 15 - 5);
		c.drawPath(sanJiao, mp);

		Path rightSanjiao = new Path();
		rightSanjiao.moveTo(vw - (lineV) + 5, lineV - 5);
		rightSanjiao.lineTo(vw - (lineV) + 5 - 15, lineV + 15 - 5);
		rightSanjiao.lineTo(vw - (lineV) + 5 - 15, lineV - 15 - 5);
		c.drawPath(rightSanjiao, mp);
		// 绘制年文本

		mp.setTextSize(xy[XY_HEADH] / 2);
		// Moving the baseline down by a third of the text size roughly centres the title
		// vertically in the header.
		final int ty = (int) (mp.getTextSize() / 3) + (xy[XY_HEADH] >> 1);
		mp.setColor(clrWHITE);
		c.drawText(strYear, vw >> 1, ty, mp);
		// 绘制星期文本及区分行
		int day = dateValue[VALUE_BEGINDATE];
		int sx, sy = xy[XY_HEADH];
		mp.setTextSize(xy[XY_FONT]);
		// Row 1 is the weekday row and rows 2 to 7 are the six week rows; sy starts below the
		// header, which the loop does not draw.
		for (int l = 1; l < COUNT_ROW; l++) {
			final int line = l == 1 ? xy[XY_WEEKH] : xy[XY_CELLH];
			sx = cx;
			final int mty = sy + (line >> 1) + (int) (mp.getTextSize() / 3);
			for (int i = 0; i < COUNT_COLUM; i++) {
				if (l == 1) {
					mp.setColor(clrDAY);
					c.drawText(WEEKS[i], (cw >> 1) + sx, mty, mp);
				} else {
					// Only days 1 to the month length are drawn, but day still advances on blank
					// cells so each cell keeps its weekday.
					if (day > 0 && day <= dateValue[VALUE_THISYUE_NUM]) {
						// picked day mark
						if (dateValue[VALUE_PICKDAY] == day) {
							mp.setColor(clrHIGH);
							c.drawCircle((cw >> 1) + sx, (ch >> 1) + sy,
									xy[XY_CYCLE], mp);
							// The picked day's number is drawn in the background colour so it
							// shows on the filled circle; a picked day that is also today gets
							// only the filled circle.
							mp.setColor(clrBACK);

						} else if (day == dateValue[VALUE_TODAY]) {
							mp.setColor(clrHIGH);
							mp.setStyle(Paint.Style.STROKE);
							c.drawCircle((cw >> 1) + sx, (ch >> 1) + sy,
									xy[XY_CYCLE], mp);
							// Restores FILL because the shared paint is used by everything drawn
							// later.
							mp.setStyle(Paint.Style.FILL);
						} else {
							mp.setColor(clrDAY);

						}
						c.drawText(String.valueOf(day), (cw >> 1) + sx, mty, mp);
						// dateObjectList is non-null only after the three-argument init, so it
						// switches the dots on; the dot states themselves come from mapData.
						if(dateObjectList!=null){
							short status = 0;
							try {
								status = getIsPast(day);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							switch (status) {
								case STATUS_GRAY: {
									mp.setColor(clrGray);
									// The dot sits ten pixels plus half the day circle's radius
									// below the text baseline.
									c.drawCircle((cw >> 1) + sx, (xy[XY_CYCLE] >> 1) + mty  + 10, xy[XY_MARK_CYCLE],
											mp);
								}
								break;
								case STATUS_GREEN: {
									mp.setColor(clrGreen);
									c.drawCircle((cw >> 1) + sx, (xy[XY_CYCLE] >> 1) + mty + 10, xy[XY_MARK_CYCLE],
											mp);
								}
								break;
							}
						}

					}
					day++;
				}
				sx += cw;
			}
			sy += line;
		}
	}

	@Override
	public final boolean onTouchEvent(MotionEvent me) {
		// Only the finger-up event acts. Returning true for every event keeps the gesture coming
		// to this view, so the up event arrives.
		if (me.getAction() == MotionEvent.ACTION_UP) {
			int ox = (int) me.getX() - xy[XY_CELLX], oy = (int) me.getY()
					- xy[XY_CELLY];
			// The tap is measured from the grid origin stored by the last onDraw, then divided by
			// the cell size to get a column and a week row.
			if (ox > 0 && oy > 0) {

				ox = ox / xy[XY_CELLW];
				oy = oy / xy[XY_CELLH];

				if (ox >= 0 && ox < COUNT_COLUM && oy >= 0
						&& oy < COUNT_ROW - 2) {
					// Example: with a first-cell offset of -1, a tap in week row 0, column 2 gives
					// 0 * 7 + 2 - 1 = 1. Blank cells give values outside 1 to the month length and
					// are ignored.
					int date = oy * COUNT_COLUM + ox
							+ dateValue[VALUE_BEGINDATE];
					if (date > 0 && date <= dateValue[VALUE_THISYUE_NUM]) {
						dateValue[VALUE_PICKDAY] = date;
						setTag(Short.valueOf(ITEM_CLICK));
						performClick();
						postInvalidate();
					}
				}
			}
			final int w = getWidth();
			// xy[0] is the header height. A tap in the header's left square counts as the left
			// arrow, and one in its right square as the right arrow. These taps lie above the
			// grid, so they never also pick a day.
			if (xy[0] > me.getY() && xy[0] > me.getX()) {
				setTag(Short.valueOf(LFET_CLICK));
				MyLog.e("onTouchEvent :: " + " left");
				performClick();
				postInvalidate();
			}else if (xy[0] > me.getY() && w - xy[0] < me.getX()) {
				MyLog.e("onTouchEvent :: " + " right");
				setTag(Short.valueOf(RIGHT_CLICK));
				performClick();
				postInvalidate();
			}
			MyLog.e("onTouchEvent :: " + me.getX() + " # " + me.getY());
		}
		return true;
	}

	/**
	 * 初始化日历及学习标记数据
	 *
	 * @param y
	 *            年
	 * @param m
	 *            月
	 */
	public final void init(int y, int m,
			Map<String, JSONArray> mapData) {
		// init(y, m) must run first because it reallocates xy, which would wipe the mark radius
		// set below.
		init(y, m);
		this.mapData = mapData;
		initMapData(mapData);
		// Months below 10 get a leading zero so the prefix matches the map's yyyy-MM-dd keys.
		if(m < 10){
			date = y + "-0" + m + "-";
		}else{
			date = y + "-" + m + "-";
		}

		xy[XY_MARK_CYCLE] = res.getDimensionPixelSize(R.dimen.rili_mark_radius);

		clrGray = res.getColor(R.color.rili_study_no);
		clrGreen = res.getColor(R.color.rili_study_finish);
	}
	
	/**
	 * Pairs one map key with its array; initMapData builds one for each entry.
	 */
	class DateObject{
		private String dateStr;

		private JSONArray value;

		public void setDateStr(String dateStr) {
			this.dateStr = dateStr;
		}

		public String getDateStr(){
			return dateStr;
		}

		public JSONArray getValue() {
			return value;
		}

		public void setValue(JSONArray value) {
			this.value = value;
		}
	}

	List<DateObject> dateObjectList;

	private void initMapData(Map<String, JSONArray> mapData) {
        // Built even when mapData is null, so onDraw still enters the dot branch, and getIsPast
        // then returns STATUS_NULL.
        dateObjectList = new ArrayList<>();
		if(mapData != null){
			for(Map.Entry<String,JSONArray> map: mapData.entrySet()){
				DateObject dateObject = new DateObject();
				dateObject.setDateStr(map.getKey());
				dateObject.setValue(map.getValue());
				dateObjectList.add(dateObject);
			}
		}
	}

	/**
	 * 初始化日历
	 * @param y
	 * @param m
	 */
	public final void init(int y, int m) {
		res = this.getContext().getResources();
		// strings
		WEEKS = res.getStringArray(R.array.WEEKS);
		MONTHS = res.getStringArray(R.array.MONTHS);
		final float density = res.getDisplayMetrics().density;
		// sizes
		xy = new int[XY_COUNT];

		xy[XY_HEADH] = res.getDimensionPixelSize(R.dimen.rili_headH);
		xy[XY_WEEKH] = res.getDimensionPixelSize(R.dimen.rili_weekH);
		xy[XY_FONT] = res.getDimensionPixelSize(R.dimen.rili_font);
		// The day circle's radius is half of the font size plus 8 dp; a 42-pixel font at density 3
		// gives (42 + 24) >> 1 = 33.
		xy[XY_CYCLE] = (xy[XY_FONT] + (int) (8 * (density))) >> 1;

		// colors
		clrDAY = res.getColor(R.color.rili_day);
		clrHIGH = res.getColor(R.color.rili_hiline);
		clrBACK = res.getColor(R.color.rili_bg);
		clrWHITE = res.getColor(R.color.white);
		// tools
		mp = new Paint();
		mp.setAntiAlias(true);
		mp.setTextAlign(Paint.Align.CENTER);
		mp.setStyle(Paint.Style.FILL);
		mp.setStrokeWidth(2f);
		// values
		final int dayFlag = 1;
		// Converts the one-based month argument to Calendar's zero-based month, which MONTHS,
		// MONTHDAYS and VALUE_PAGEMONTH also use.
		m--;
		calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(y, m, dayFlag);
		// 星期取得
		int begindate = calendar.get(Calendar.DAY_OF_WEEK) - 1;
		if (begindate <= 0)
			begindate = 7;
		dateValue = new int[VALUE_COUNT];
		// WEEKS needs at least eight entries: the first seven label the columns and the eighth
		// goes between the year and the month name.
		String descp = WEEKS[7];
		dateValue[VALUE_PAGEYEAR] = y;
		dateValue[VALUE_PAGEMONTH] = m;
		// The first cell holds day 2 - begindate. A month starting on Wednesday gives begindate 3
		// and offset -1, so the cells read -1, 0, 1 and day 1 lands in the third column.
		dateValue[VALUE_BEGINDATE] = dayFlag - (begindate - 1);
		strYear = y + descp + MONTHS[m];
		int yday = MONTHDAYS[m];
		// February gains a day in Gregorian leap years, which are divisible by 4 but not by 100,
		// or divisible by 400.
		if ((m == 1) && ((y % 4 == 0 && y % 100 != 0) || (y % 400 == 0)))
			yday++;
		dateValue[VALUE_THISYUE_NUM] = yday;
		// today mark
		calendar.setTimeInMillis(System.currentTimeMillis());
		final int _y = calendar.get(Calendar.YEAR), _m = calendar
				.get(Calendar.MONTH), _d = calendar.get(Calendar.DAY_OF_MONTH);
		// Today is marked only when the page shows the current month; 0 never matches a drawn day.
		dateValue[VALUE_TODAY] = ((_y == y) && (_m == m)) ? _d : 0;
		// date pick
		dateValue[VALUE_PICKDAY] = 0;
	}


	/**
	 * Requires init first. Calendar normalises out-of-range values, so a day past the month's end
	 * rolls into the next month, fails the page check and clears the pick to 0.
	 */
	public final void setPickDate(int y, int m, int d) {
		calendar = Calendar.getInstance();
		calendar.clear();
		m--;
		calendar.set(y, m, d);
		final int _y = calendar.get(Calendar.YEAR), _m = calendar
				.get(Calendar.MONTH), _d = calendar.get(Calendar.DAY_OF_MONTH);
		dateValue[VALUE_PICKDAY] = ((_y == this.dateValue[VALUE_PAGEYEAR]) && (_m == this.dateValue[VALUE_PAGEMONTH])) ? _d
				: 0;
		postInvalidate();
	}

	public final int getPickDate() {
		return dateValue[VALUE_PICKDAY];
	}

	/**
	 * 获取各个状态
	 * @param calendarDay
	 * @return
	 */
	private short getIsPast(int calendarDay) throws ParseException {
		long calendarLong ;
		long nowLong;
		Date now = new Date();
		// A day is past when its local midnight is earlier than this moment minus 24 hours. In
		// effect, yesterday and earlier come out gray, and today and later come out green.
		nowLong = now.getTime() - 24*60*60*1000;
		String currentDate;
		if(calendarDay < 10){
			currentDate = date + "0" + calendarDay;
		}else{
			currentDate = date + calendarDay;
		}
		Date calendarDate = sdf.parse(currentDate);
		calendarLong = calendarDate.getTime();

		if(mapData != null){
			// Only a key with a non-empty array gets a dot.
			if(mapData.get(currentDate) != null && mapData.get(currentDate).size() > 0){
				if(nowLong > calendarLong ){
					//过去的
					return STATUS_GRAY;
				} else {
					return STATUS_GREEN;
				}
			}

		}
		return STATUS_NULL;
	}
}
