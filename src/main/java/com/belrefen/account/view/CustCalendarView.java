/*
 * Draws one month as a seven-column grid (weeks start on Monday) with a title row and a weekday
 * row above six date rows, and lets the user tap a day to pick it. init must run before drawing or
 * touching: it loads sizes and colours from resources and fills dateValue with the page's year,
 * month, first-cell value, day count and today's day. The three-argument init also takes sections,
 * and each day is then marked by its task status. onDraw and onTouchEvent share the cell geometry
 * in sizes. The picked day sits in dateValue[VALUE_PICKDAY], set by taps or setPickDate and read
 * by getPickDate.
 */
package com.belrefen.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Section;
import com.belrefen.util.DateUtil;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class CustCalendarView extends View {
	/**
	 * Eight drawn rows: row 0 is the title, row 1 the weekday names and rows 2 to 7 six date rows,
	 * hence the COUNT_ROW - 2 used for cell height and touch bounds.
	 */
	private final static int COUNT_ROW = 8;
	private final static int COUNT_COLUM = 7;
	/**
	 * Slot indexes into the dateValue array, which has VALUE_COUNT entries.
	 */
	private final static int VALUE_COUNT = 8;
	private final static int VALUE_TODAY = 0;
	private final static int VALUE_PICKDAY = 1;
	private final static int VALUE_BEGINDATE = 2;
	private final static int VALUE_PAGEYEAR = 3;
	private final static int VALUE_PAGEMONTH = 4;
	private final static int VALUE_THISYUE_NUM = 5;
	private final static int VALUE_LASYUE_NUM = 6;
	private final static int VALUE_NEXTYUE_NUM = 7;
	/**
	 * Slot indexes into the sizes array, all in pixels: row heights, cell size, grid origin, font
	 * size and two circle radii.
	 */
	private final static int XY_COUNT = 9;
	private final static int XY_HEADH = 0;
	private final static int XY_WEEKH = 1;
	private final static int XY_CELLH = 2;
	private final static int XY_CELLW = 3;
	private final static int XY_CELLX = 4;
	private final static int XY_CELLY = 5;
	private final static int XY_FONT = 6;
	private final static int XY_CYCLE = 7;
	private final static int XY_MARK_CYCLE = 8;

	/**
	 * Days per month in a non-leap year, indexed by the 0-based month; init raises February to 29
	 * in leap years.
	 */
	private final static int MONTHDAYS[] = { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };

	public CustCalendarView(Context context) {
		super(context);

	}

	private Paint paint;
	private int sizes[];
	private int[] dateValue;
	private Calendar calendar;
	private List<Section> sections;
	private String strYear;
	/**
	 * Prefix of year, 1-based month and a trailing dash, built by the three-argument init;
	 * getCompleteTaskStatus appends a day number to it and parses the result.
	 */
	private String date;

	private int clrDAY;
	private int clrBACK;
	private int clrLINE;
	private int clrHIGH;
	private int clrStudyNo;
	private int clrStudyDuring;
	private int clrStudyFinish;
	/*** 计划任务完成状态:完成 */
	private final static short STATUS_COMPLETE = 1;
	/*** 计划任务完成状态:没完成的正在进行的任务 */
	private final static short STATUS_WAIT = 2;
	/*** 计划任务完成状态:没完成的往期任务 */
	private final static short STATUS_NOT = 3;
	/******* 该日期没任务 */
	private final static short STATUS_NULL = 0;

	private String[] MONTHS;
	private String[] WEEKS;

	public CustCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	protected final void onDraw(Canvas canvas) {

		canvas.drawColor(clrBACK);
		// WEEKS stays null until init runs, so an uninitialised view paints only the background.
		if (null == WEEKS) {
			return;
		}

		final int h = getHeight();
		final int w = getWidth();

		/*** 周的头部红线,计算上下间距，行高,和每列的宽度 */
		sizes[XY_CELLY] = sizes[XY_HEADH] + sizes[XY_WEEKH];
		// Example: height 600, head 60 and week row 40 give a grid top of 100 and a cell height of
		// 500 / 6 = 83.
		sizes[XY_CELLH] = (h - sizes[XY_CELLY]) / (COUNT_ROW - 2);
		sizes[XY_CELLW] = getWidth() / COUNT_COLUM;
		// Subtraction binds tighter than the shift, so this is half the width left over after
		// seven cells, which centres the grid.
		sizes[XY_CELLX] = w - (sizes[XY_CELLW] * COUNT_COLUM) >> 1;

		/*** 画头部 */
		paint.setTextSize(sizes[XY_HEADH] / 2);
		// Adding a third of the text size to the row's centre gives a baseline that roughly
		// centres the text vertically.
		int y = (int) (paint.getTextSize() / 3) + (sizes[XY_HEADH] >> 1);// 字体的下边距离
		paint.setColor(clrHIGH);
		canvas.drawText(strYear, w >> 1, y, paint);

		/*** 画内容 */
		paint.setTextSize(sizes[XY_FONT]);
		// val walks the cells left to right and top to bottom; values below 1 or above the month
		// length are blank lead-in or trailing cells.
		int val = dateValue[VALUE_BEGINDATE];
		int cmystart = sizes[XY_CELLX];// 单元格起始坐标
		int cmxy = sizes[XY_HEADH];// 单元格起始坐标
		int cmh, cky, ckx;

		boolean hasline = true;
		for (int row = 1; row < COUNT_ROW; row++) {
			cmh = (row == 1) ? sizes[XY_WEEKH] : sizes[XY_CELLH];

			cky = cmxy + (cmh >> 1);// 周和日期的字体中线
			ckx = cmystart;
			y = (int) (paint.getTextSize() / 3) + cky;
			for (int colum = 0; colum < COUNT_COLUM; colum++) {
				if (row == 1) {
					paint.setColor(clrDAY);
					canvas.drawText(WEEKS[colum], (sizes[XY_CELLW] >> 1) + ckx, y, paint);
				}
				/*** 画其它每一天 */
				else {
					// Only real days of this month get drawn.
					if (val > 0 && val <= dateValue[VALUE_THISYUE_NUM]) {
						/*** 所选的日期,亮显 */
						if (dateValue[VALUE_PICKDAY] == val) {
							/*** 先画个圆 */
							paint.setColor(clrHIGH);
							canvas.drawCircle((sizes[XY_CELLW] >> 1) + ckx, (sizes[XY_CELLH] >> 1) + cmxy,
									sizes[XY_CYCLE], paint);
							// The number is then drawn in the background colour so it stands out
							// on the filled circle.
							paint.setColor(clrBACK);
						}
						/*** 不是所选的日期,但是是当期时间,要画个空心圆 */
						else if (val == dateValue[VALUE_TODAY]) {
							paint.setColor(clrHIGH);
							paint.setStyle(Paint.Style.STROKE);
							canvas.drawCircle((sizes[XY_CELLW] >> 1) + ckx, (sizes[XY_CELLH] >> 1) + cmxy,
									sizes[XY_CYCLE], paint);
							// Restores fill so later circles and text are not hollow.
							paint.setStyle(Paint.Style.FILL);
						} else {
							paint.setColor(clrDAY);
						}
						hasline = true;
						canvas.drawText(String.valueOf(val), (sizes[XY_CELLW] >> 1) + ckx, y, paint);
						/** 画完成标记 */
						if (null != sections) {
							short status = getCompleteTaskStatus(val);
							switch (status) {
							case STATUS_COMPLETE:
								paint.setColor(clrStudyFinish);
								canvas.drawCircle((sizes[XY_CELLW] >> 1) + ckx, (sizes[XY_CYCLE] >> 1) + y,
										sizes[XY_MARK_CYCLE], paint);
								break;
							case STATUS_WAIT:
								paint.setColor(clrStudyNo);
								canvas.drawCircle((sizes[XY_CELLW] >> 1) + ckx, (sizes[XY_CYCLE] >> 1) + y,
										sizes[XY_MARK_CYCLE], paint);
								break;
							case STATUS_NOT:
								paint.setColor(clrStudyDuring);
								canvas.drawCircle((sizes[XY_CELLW] >> 1) + ckx, (sizes[XY_CYCLE] >> 1) + y,
										sizes[XY_MARK_CYCLE], paint);
								break;
							}
						}
					}
					val++;
				}
				ckx += sizes[XY_CELLW];
			}// 这一行结束了

			/*** 画分隔线 */
			if (row > 0 && hasline) {
				// A line is drawn at the top of the weekday row and of each date row that holds at
				// least one day; rows after the month's end get none.
				hasline = false;
				paint.setColor(clrLINE);
				canvas.drawLine(0, cmxy, w, cmxy, paint);
			}
			cmxy += cmh;
		}

	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			// Coordinates are taken relative to the grid origin that the last onDraw stored in
			// sizes.
			int x = (int) event.getX() - sizes[XY_CELLX];
			int y = (int) event.getY() - sizes[XY_CELLY];
			if (x > 0 && y > 0) {
				int row = y / sizes[XY_CELLH];
				int colum = x / sizes[XY_CELLW];
				if (colum >= 0 && colum < COUNT_COLUM && row >= 0 && row < (COUNT_ROW - 2)) {
					// Example: begin value -1 (the 1st is a Wednesday); a tap in the first date
					// row, third column, gives 0 * 7 + 2 - 1 = 1.
					int val = row * COUNT_COLUM + colum + dateValue[VALUE_BEGINDATE];
					if (val > 0 && val <= dateValue[VALUE_THISYUE_NUM]) {
						dateValue[VALUE_PICKDAY] = val;
						// The pick is stored before performClick fires the click listener, so the
						// listener can read it through getPickDate.
						performClick();
						postInvalidate();
					}
				}
			}

		}
		// Returning true also consumes ACTION_DOWN, which Android requires before it delivers the
		// later ACTION_UP to this view.
		return true;
	}

	public final void init(int year, int month, List<Section> sections) {

		// init(year, month) recreates sizes, so the mark radius must be set after that call.
		init(year, month);
		this.sections = sections;
		date = year + "-" + month + "-";

		sizes[XY_MARK_CYCLE] = res.getDimensionPixelSize(R.dimen.rili_mark_radius);
		clrStudyNo = res.getColor(R.color.rili_study_no);
		clrStudyDuring = res.getColor(R.color.rili_study_during);
		clrStudyFinish = res.getColor(R.color.rili_study_finish);
	}

	private Resources res;

	public final void init(int year, int month) {

		res = getContext().getResources();
		WEEKS = res.getStringArray(R.array.WEEKS);
		MONTHS = res.getStringArray(R.array.MONTHS);
		float density = res.getDisplayMetrics().density;

		sizes = new int[XY_COUNT];
		sizes[XY_HEADH] = res.getDimensionPixelSize(R.dimen.rili_headH);
		sizes[XY_WEEKH] = res.getDimensionPixelSize(R.dimen.rili_weekH);
		sizes[XY_FONT] = res.getDimensionPixelSize(R.dimen.rili_font);
		/********* 圆标圈大小 */
		sizes[XY_CYCLE] = (int) (sizes[XY_FONT] + 8 * density) >> 1;
		clrDAY = res.getColor(R.color.rili_day);
		clrLINE = res.getColor(R.color.rili_line);
		clrHIGH = res.getColor(R.color.rili_hiline);
		clrBACK = res.getColor(R.color.rili_bg);

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setStyle(Paint.Style.FILL);
		paint.setStrokeWidth(2);

		/*** 赋值 */
		month -= 1;
		calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month, 1);// 当月1号
		int weeknumber = calendar.get(Calendar.DAY_OF_WEEK) - 1;// 当月1号是星期几
		// Converts Calendar's Sunday = 1 numbering to Monday = 1 through Sunday = 7.
		weeknumber = (weeknumber == 0) ? 7 : weeknumber;

		/******* 开始赋值 */
		dateValue = new int[VALUE_COUNT];
		dateValue[VALUE_PAGEYEAR] = year;
		dateValue[VALUE_PAGEMONTH] = month;
		// Example: a 1st on Wednesday gives weeknumber 3 and a begin value of -1, so the Monday
		// and Tuesday cells stay blank; a 1st on Sunday gives 7 and -5, which puts day 1 in the
		// last column.
		dateValue[VALUE_BEGINDATE] = 1 - (weeknumber - 1);// 最左侧那个
		// WEEKS must have at least eight entries; index 7 goes between the year and the month name
		// in the title.
		strYear = year + WEEKS[7] + MONTHS[month];
		dateValue[VALUE_THISYUE_NUM] = MONTHDAYS[month];
		// Gregorian leap-year rule, applied to February, which is month 1 after the shift.
		if (month == 1 && (((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0))) {
			dateValue[VALUE_THISYUE_NUM] = 29;
		}

		calendar.setTimeInMillis(System.currentTimeMillis());
		int tyear = calendar.get(Calendar.YEAR);
		int tmonth = calendar.get(Calendar.MONTH);
		int tday = calendar.get(Calendar.DAY_OF_MONTH);
		// 今天
		if (tyear == year && tmonth == month) {
			// Today is marked only when this page shows the current month.
			dateValue[VALUE_TODAY] = tday;
		} else {
			dateValue[VALUE_TODAY] = 0;
		}
		// 选择
		dateValue[VALUE_PICKDAY] = 0;
	}

	public final void setPickDate(int year, int month, int day) {

		calendar = Calendar.getInstance();
		calendar.clear();
		// The lenient Calendar normalises out-of-range parts, so the pick is kept only if the
		// normalised date falls in this page's year and month; otherwise it is cleared to 0.
		calendar.set(year, month - 1, day);

		int tyear = calendar.get(Calendar.YEAR);
		int tmonth = calendar.get(Calendar.MONTH);
		int tday = calendar.get(Calendar.DAY_OF_MONTH);
		if (tyear == dateValue[VALUE_PAGEYEAR] && tmonth == dateValue[VALUE_PAGEMONTH]) {
			dateValue[VALUE_PICKDAY] = tday;
		} else {
			dateValue[VALUE_PICKDAY] = 0;
		}
		postInvalidate();
	}

	public final int getPickDate() {
		return dateValue[VALUE_PICKDAY];
	}

	/**
	 * 根据给出日期和 section,判断任务完成状态
	 * <p>
	 * 返回结果参考 STATUS_XXX 相关字段
	 * 
	 * @param day 当月的日期
	 * @return STATUS_XXX
	 */

	@SuppressLint("SimpleDateFormat")
	private short getCompleteTaskStatus(final int day) {
		// A day counts as complete only if every class hour of every matching section has study
		// state 2; the scan skips the remaining sections once an unfinished hour is found.
		boolean isComplete = true;
		int size = sections.size();

		String currentDate = date + day;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date md = null;
		try {
			// The result is local midnight of that day; if parsing fails, currentTime stays 0.
			md = sdf.parse(currentDate);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		long currentTime = 0;
		if (md != null) {
			currentTime = md.getTime();
		}

		/*** 该日期是否有任务 */
		boolean isHaveTask = false;
		for (int j = 0; j < size; j++) {
			// 如果还有未完成任务 退出

			if (!isComplete) {
				break;
			}

			// A section belongs to this day only if its start time exactly equals that midnight
			// value.
			if (currentTime == sections.get(j).getStartTime()) {

				isHaveTask = true;
				List<ClassHour> classHours = sections.get(j).getChList();
				if (null != classHours) {

					int listSize = classHours.size();

					for (int k = 0; k < listSize; k++) {
						ClassHour classHour = classHours.get(k);
						// 学习状态 2 为已完成
						if (classHour.getStudyState() != 2) {
							isComplete = false;
						}
					}

				}

			}
		}

		if (!isHaveTask) {
			return STATUS_NULL;
		}

		// A complete day is STATUS_COMPLETE on either side of todayTime; an unfinished day before
		// it is STATUS_NOT, otherwise STATUS_WAIT.
		long todayTime = DateUtil.getTodayTime();

		/*** 如果在今天之前,未完成的为往期任务 */
		if (todayTime > currentTime) {
			return isComplete ? STATUS_COMPLETE : STATUS_NOT;
		} else {
			return isComplete ? STATUS_COMPLETE : STATUS_WAIT;
		}

	}
}
