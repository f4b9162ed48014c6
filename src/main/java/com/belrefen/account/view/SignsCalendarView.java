/*
 * Draws one month as a custom view: a header band with the year-and-month title between two arrow
 * images, a row of weekday names, then six rows of seven day cells. Days found in the sign-in map
 * get a filled circle and today gets a dot. An init overload must run before drawing, since onDraw
 * returns early until WEEKS is loaded and the other fields it reads are set there. Layout sizes
 * live in xy, refreshed on each onDraw and read back by onTouchEvent; month facts and the picked
 * day live in dateValue, which a tap updates before calling performClick so a click listener can
 * read getPickDate.
 */
package com.belrefen.account.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belrefen.account.model.SignInfo;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public final class SignsCalendarView extends View {

    private Paint mp;

    private Calendar calendar;
    /**
     * Slots of dateValue: VALUE_BEGINDATE is the day number of the first grid cell, zero or
     * negative when the month starts after Monday, and VALUE_PAGEMONTH is the zero-based month.
     */
    private static final int VALUE_TODAY = 0;
    private static final int VALUE_PICKDAY = 1;
    private static final int VALUE_BEGINDATE = 2;
    private static final int VALUE_PAGEYEAR = 3;
    private static final int VALUE_PAGEMONTH = 4;
    private static final int VALUE_THISYUE_NUM = 5;
    private static final int VALUE_LASYUE_NUM = 6;
    private static final int VALUE_NEXTYUE_NUM = 7;
    private static final int VALUE_COUNT = 8;
    /**
     * Days per month from January to December in a non-leap year, indexed by zero-based month;
     * init sets February to 29 in leap years.
     */
    private static final int[] MONTHDAYS = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    /**
     * onDraw walks rows 1 to 7: row 1 holds the weekday names and rows 2 to 7 are the six day
     * rows, enough for the 42 cells a month can span.
     */
    private static final int COUNT_ROW = 8;
    private static final int COUNT_COLUM = 7;
    private int[] dateValue;
    private String[] WEEKS;
    private String[] MONTHS;
    private String strYear;
    private String date;

    private int clrDAY;
    private int clrLINE;
    private int clrHIGH;
    private int clrBACK;
    private int[] xy;

    private static final short STATUS_NULL = 0x00;     // 无任务
    private static final short STATUS_COMPLETE = 0x01; // 已完成
    private static final short STATUS_WAIT = 0x02;     // 待完成
    private static final short STATUS_NOT = 0x03;     // 未完成

    /**
     * Slots of xy: header, weekday-row and cell heights, cell width, grid origin x and y, font
     * size, sign circle radius and mark radius.
     */
    private static final int XY_HEADH = 0;
    private static final int XY_WEEKH = 1;
    private static final int XY_CELLH = 2;
    private static final int XY_CELLW = 3;
    private static final int XY_CELLX = 4;
    private static final int XY_CELLY = 5;
    private static final int XY_FONT = 6;
    private static final int XY_CYCLE = 7;
    private static final int XY_MARK_CYCLE = 8;
    private static final int XY_COUNT = 9;

    private Resources res;

    public SignsCalendarView(Context context) {
        super(context);
    }

    public SignsCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected final void onDraw(Canvas c) {
        if (null == WEEKS)
            return;
        int vh = this.getHeight(), vw = this.getWidth();
        xy[XY_CELLY] = xy[XY_HEADH] + xy[XY_WEEKH];
        // The height below the header and weekday rows is split among the six day rows; e.g. 600
        // px tall with a 60 px header and a 40 px weekday row starts the grid at 100 and gives 500
        // / 6 = 83 px cells.
        int ch = (vh - xy[XY_CELLY]) / (COUNT_ROW - 2);
        xy[XY_CELLH] = ch;
        int cw = getWidth() / COUNT_COLUM;
        xy[XY_CELLW] = cw;
        // Half the width left over by the integer cell width centres the grid; e.g. 1000 px gives
        // 142 px cells and (1000 - 994) >> 1 = 3 px of margin.
        int left = (vw - cw * COUNT_COLUM) >> 1;
        xy[XY_CELLX] = left;
        mp.setTextSize(xy[XY_HEADH] / 2);
        // Adding a third of the text size to the middle of the band sets a baseline that makes the
        // text look vertically centred.
        int ty = (int) (mp.getTextSize() / 3);
        ty += xy[XY_HEADH] >> 1;
        mp.setColor(clrHIGH);

        int sy = xy[XY_HEADH];
        mp.setColor(clrLINE);
        c.drawText(strYear, vw >> 1, ty, mp);

        // The arrows sit 60 dp either side of the centre line, each centred vertically in the
        // header band; the right one is the left image turned 180 degrees.
        float l = 60 * mDensity;
        Bitmap left_arrow = BitmapFactory.decodeResource(res, R.drawable.iv_calendar_left);
        Bitmap right_arrow = rotaingImageView(180, left_arrow);
        c.drawBitmap(left_arrow, (vw >> 1) - l - left_arrow.getWidth(), (sy - left_arrow.getHeight()) / 2, mp);
        c.drawBitmap(right_arrow, (vw >> 1) + l, (sy - right_arrow.getHeight()) / 2, mp);

        // day starts at the first cell's value and rises by one for every day cell, so cells
        // before the 1st and after the month's end are counted but left blank.
        int day = dateValue[VALUE_BEGINDATE];
        boolean hasline = false;
        mp.setTextSize(xy[XY_FONT]);

        for (int row = 1; row < COUNT_ROW; row++) {
            int line;
            if (row == 1) {
                // Row 1 uses the weekday height and the later rows use the cell height, so sy
                // advances by the right amount after each row.
                line = xy[XY_WEEKH];
            } else {
                line = xy[XY_CELLH];
            }
            int sx = left;
            ty = (int) (mp.getTextSize() / 3);
            ty += sy + (line >> 1);
            for (int i = 0; i < COUNT_COLUM; i++) {
                if (row == 1) { // 畫週
                    mp.setColor(clrDAY);
                    c.drawText(WEEKS[i], (cw >> 1) + sx, ty, mp);
                } else {
                    if (day > 0 && day <= dateValue[VALUE_THISYUE_NUM]) {
                        if (day == dateValue[VALUE_TODAY]) {
                            mp.setColor(clrCurDate);
                            // Today gets a dot centred near the bottom edge of its cell, half a
                            // radius above the next row.
                            c.drawCircle((cw >> 1) + sx, sy + line - dotRadius / 2, dotRadius, mp);
                            mp.setStyle(Paint.Style.FILL);
                            mp.setColor(clrDAY);
                        } else {
                            mp.setColor(clrDAY);
                        }
                        String dateKey;
                        // The key is the "yyyy-MM-" prefix from init plus a two-digit day; e.g.
                        // day 7 of month 3 ends in "-03-07", so signInfoMap must use that form.
                        if (day < 10) {
                            dateKey = date + "0" + day;
                        } else {
                            dateKey = date + day;
                        }

                        if (null != signInfoMap) {
                            SignInfo signInfo = null;
                            if (null != signInfoMap) {
                                signInfo = signInfoMap.get(dateKey);
                            }

                            if (null != signInfo) {
                                // A signed day gets a filled circle at the cell centre; the number
                                // is then drawn in the background colour so it shows on top of the
                                // circle.
                                mp.setColor(clrYetSign);
                                c.drawCircle((cw >> 1) + sx, (ch >> 1) + sy, xy[XY_CYCLE], mp);
                                mp.setColor(clrBACK);
                            }
                        }
                        c.drawText(String.valueOf(day), (cw >> 1) + sx, ty, mp);
                    }
                    day++;
                }
                sx += cw;
            }
            if (row == COUNT_ROW)
                hasline = true;
            if (row > 0 && hasline) {
                hasline = false;
                mp.setColor(clrLINE);
                c.drawLine(0, sy, vw, sy, mp);
            }
            sy += line;
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent me) {
        // Only the finger lift is handled, and the cell is found from the metrics the last onDraw
        // stored in xy.
        if (me.getAction() == MotionEvent.ACTION_UP) {
            int ox = (int) me.getX() - xy[XY_CELLX];
            int oy = (int) me.getY() - xy[XY_CELLY];
            if (ox > 0 && oy > 0) {
                int rx = ox / xy[XY_CELLW];
                int ry = oy / xy[XY_CELLH];
                if (rx >= 0 && rx < COUNT_COLUM && ry >= 0 && ry < COUNT_ROW - 2) {
                    // Cell index plus the first cell's value gives the day; e.g. with the grid
                    // starting at -1, column 4 of the first row gives 0 * 7 + 4 - 1 = 3.
                    int date = ry * COUNT_COLUM + rx + dateValue[VALUE_BEGINDATE];
                    // Blank cells before the 1st or after the month's end leave the picked day
                    // unchanged.
                    if (date > 0 && date <= dateValue[VALUE_THISYUE_NUM]) {
                        dateValue[VALUE_PICKDAY] = date;
                        this.performClick();
                    }
                }
            }
        }
        // Returning true for every event consumes the gesture from ACTION_DOWN onward, which lets
        // the ACTION_UP reach this view.
        return true;
    }

    private long markTime;
    private long todayTime;

    private Map<String, SignInfo> signInfoMap;
    private float mDensity;
    private float dotRadius;

    private String actDate;

    private int clrCurDate;
    private int clrYetSign;
    private int clrStudyDuring;
    private int clrStudyNo;
    private int clrStudyFinish;

    /**
     * Calls init(year, month) first because res is only set there and the mark radius and colours
     * below read it; month is one-based.
     */
    public final void init(int year, int month, Map<String, SignInfo> map) {
        signInfoMap = map;
        this.init(year, month);

        if (month < 10) {
            // date becomes the "yyyy-MM-" prefix used for map keys and actDate a "yyyyMM" string,
            // both with the month padded to two digits.
            date = year + "-0" + month + "-";
            actDate = year + "0" + month;
        } else {
            date = year + "-" + month + "-";
            actDate = year + "" + month;
        }

        xy[XY_MARK_CYCLE] = res.getDimensionPixelSize(R.dimen.rili_mark_radius);

        clrStudyNo = res.getColor(R.color.rili_study_no);
        clrStudyDuring = res.getColor(R.color.rili_study_during);
        clrStudyFinish = res.getColor(R.color.gen_app_blue);
    }

    /**
     * Takes a one-based month, loads sizes, colours and strings, creates the Paint and fills
     * dateValue; calling it again to change pages replaces all of this state.
     */
    public final void init(int year, int month) {
        res = getContext().getResources();
        mDensity = res.getDisplayMetrics().density;
        dotRadius = res.getDimensionPixelSize(R.dimen.rili_mark_radius);
        WEEKS = res.getStringArray(R.array.WEEKS);
        MONTHS = res.getStringArray(R.array.SIGN_MONTHS);
        float sd = res.getDisplayMetrics().density;
        xy = new int[XY_COUNT];
        xy[XY_HEADH] = res.getDimensionPixelSize(R.dimen.rili_headH);
        xy[XY_WEEKH] = res.getDimensionPixelSize(R.dimen.rili_weekH);
        xy[XY_FONT] = res.getDimensionPixelSize(R.dimen.rili_font);
        // The circle radius is half of the font size plus 8 dp; e.g. a 30 px font at density 2
        // gives (30 + 16) >> 1 = 23 px.
        xy[XY_CYCLE] = ((xy[XY_FONT] + (int) (8 * sd)) >> 1);

        clrDAY = res.getColor(R.color.rili_day);
        clrLINE = res.getColor(R.color.rili_day);
        clrHIGH = res.getColor(R.color.gen_app_blue);
        clrBACK = res.getColor(R.color.rili_bg);

        clrYetSign = res.getColor(R.color.gen_app_blue);
        clrCurDate = res.getColor(R.color.gen_app_blue);

        mp = new Paint();
        mp.setAntiAlias(true);
        mp.setTextAlign(Paint.Align.CENTER);
        mp.setStyle(Paint.Style.FILL);
        mp.setStrokeWidth(2.0F);

        // From here on month is zero-based, as Calendar, MONTHDAYS and MONTHS expect.
        month--;
        calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, 1);
        int week = calendar.get(Calendar.DAY_OF_WEEK);
        // Calendar numbers the days Sunday 1 to Saturday 7; shifting down by one and mapping
        // Sunday to 7 gives Monday 1 to Sunday 7, which matches a Monday-first grid.
        week--;
        if (week <= 0)
            week = 7;
        dateValue = new int[VALUE_COUNT];
        dateValue[VALUE_PAGEYEAR] = year;
        dateValue[VALUE_PAGEMONTH] = month;
        // Puts the 1st under its weekday; e.g. a month starting on Wednesday gives week 3 and a
        // first cell of 1 - 2 = -1, so day 1 lands in the third cell.
        dateValue[VALUE_BEGINDATE] = 1 - (week - 1);
        // WEEKS needs at least eight entries: the first seven head the columns and entry 7 goes
        // between the year and the month name.
        strYear = year + WEEKS[7] + MONTHS[month];
        // 這個月天數
        dateValue[VALUE_THISYUE_NUM] = MONTHDAYS[month];
        // 如果是閏年, 2月份29天
        if (month == 1 && (year % 4 == 0 && year % 100 != 0 || year % 400 == 0))
            dateValue[VALUE_THISYUE_NUM] = 29;

        // 今天日期
        calendar.setTimeInMillis(System.currentTimeMillis()); // 讀取今天
        int nowy = calendar.get(Calendar.YEAR);
        int nowm = calendar.get(Calendar.MONTH);
        int nowd = calendar.get(Calendar.DAY_OF_MONTH);
        // Today's day is stored only when the shown page is the current month; otherwise it is 0,
        // which no day cell matches.
        if (nowy == year && nowm == month) {
            dateValue[VALUE_TODAY] = nowd;
        } else {
            dateValue[VALUE_TODAY] = STATUS_NULL;
        }
        dateValue[VALUE_PICKDAY] = STATUS_NULL; // 選中日期
    }

    /**
     * Needs init first; takes a one-based month and lets Calendar normalise out-of-range parts,
     * e.g. day 32 rolls into the next month. The day is kept only if it falls in the shown page,
     * otherwise the pick is cleared to 0, and a redraw is then posted.
     */
    public final void setPickDate(int y, int m, int d) {
        calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(y, m - 1, d);
        int nowy = calendar.get(Calendar.YEAR);
        int nowm = calendar.get(Calendar.MONTH);
        int nowd = calendar.get(Calendar.DAY_OF_MONTH);
        if (nowy == dateValue[VALUE_PAGEYEAR] && nowm == dateValue[VALUE_PAGEMONTH]) {
            dateValue[VALUE_PICKDAY] = nowd;
        } else {
            dateValue[VALUE_PICKDAY] = STATUS_NULL;
        }
        postInvalidate();
    }

    /**
     * Returns 0 when no day is picked.
     */
    public final int getPickDate() {
        return dateValue[VALUE_PICKDAY];
    }

    @SuppressLint("SimpleDateFormat")
    private short getCompleteTaskStatus(int day) {
        boolean isHaveTask = false;
        boolean isComplete = true;
        // The day is appended without padding; SimpleDateFormat still parses a one-digit day
        // against "dd".
        String currentDate = date + day;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date md = null;
        try {
            md = sdf.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = 0;
        if (md != null) {
            currentTime = md.getTime();
        }
        if (!isHaveTask) {
            return STATUS_NULL;
        } else {
            // With a task, a day before today's midnight is either complete or missed, and today
            // or a later day is either complete or waiting.
            return getTodayTime() > currentTime ? (isComplete ? STATUS_COMPLETE : STATUS_NOT) : (isComplete ? STATUS_COMPLETE : STATUS_WAIT);
        }
    }

    /**
     * Returns local midnight of today, recomputed only after more than 300000 ms (five minutes)
     * since the last refresh; markTime starts at 0, so the first call always computes it.
     */
    public final long getTodayTime() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - markTime > 300000L) { // 超过五分钟
            markTime = currentTime; // 更新标记时间
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); // 按天区分时
            // Formatting to "yyyy-MM-dd" and parsing back drops the time of day; if parsing fails,
            // the raw current time is cached instead.
            String currentDate = sdf.format(new Date(currentTime));
            Date date = null;
            try {
                date = sdf.parse(currentDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (date != null) {
                currentTime = date.getTime();
            }
            todayTime = currentTime;
        }
        return todayTime;
    }

    private Bitmap rotaingImageView(int angle, Bitmap bitmap) {
        // 旋转图片 动作
        Matrix matrix = new Matrix();
        // Passing true to createBitmap filters the rotated pixels; a 180-degree turn keeps the
        // source's width and height.
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return resizedBitmap;
    }

}
