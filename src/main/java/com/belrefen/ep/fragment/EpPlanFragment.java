/*
 * Lets the user set a study plan (start, finish and exam dates plus weekdays) and sends it to the
 * server. onInit builds the four rows and two popups, a weekday chooser and a date picker, and
 * getBundle then fills the rows from a passed EpPlanDate. A row click stores itemType and opens
 * the date popup, whose change listener writes the formatted date into that row and its
 * milliseconds into times. After each click, onClick re-checks whether every row shows a value.
 * Commit checks that the dates ascend, fills updateArgs, and chains an update request and then a
 * calendar request through onTaskBack.
 */
package com.belrefen.ep.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.model.EpPlanDate;
import com.belrefen.ep.task.EpGetCalendarReq;
import com.belrefen.ep.task.EpUpdatePlanReq;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class EpPlanFragment extends AbsGreenTitledFragment implements INetEventListener{

    /**
     * Indices shared by ids, times and updateArgs; the weekday row, index 3, has no constant and
     * no times slot.
     */
    private final int ITEM_WHEN_STUDY = 0;
    private final int ITEM_WHEN_DONE = 1;
    private final int ITEM_WHEN_EXAM = 2;
    private MaskPopManager planPop, datePop;
    private View planRoot;
    private DatePicker datePicker;
    /**
     * 周计划组
     */
    private final int[] weekIds = {R.id.sunday, R.id.monday, R.id.tuesday, R.id.wednesday, R.id.thursday, R.id.friday, R.id.saturday};
    private final int ITEMS = 4;
    /**
     * Row order matters: indices 0..2 match the ITEM_ constants and times slots, and the week
     * commit and getTime reach the weekday row by its last position.
     */
    private int[] ids = {R.id.gp_when_study, R.id.gp_when_done, R.id.gp_exam_time, R.id.gp_in_week};
    private String[] planItems;
    /**
     * Weekday labels in the same order as weekIds, so one saved weekday number indexes both
     * arrays, and getTime turns each label found back into its index.
     */
    private String[] weekDayName;
    private EpPlanDate epPlaneDate;
    /**
     * 当前日历时间
     */
    private int cy, cm, cd;
    private Button btnCommit;
    /**
     * Values for EpUpdatePlanReq: three "yyyy-MM-dd" strings, then a comma-joined list of weekday
     * indices, all filled by getTime.
     */
    private String[] updateArgs;
    /**
     * Epoch milliseconds of start, finish and exam; 0 until a date is parsed or picked, and read
     * only by the commit ordering check.
     */
    private long[] times = new long[3];
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private EpUpdatePlanReq epUpdateReq;
    /**
     * Request codes that onTaskBack uses to tell the two network callbacks apart.
     */
    private final short REQUEST_UPDATE_DATE = 1;
    private EpGetCalendarReq epGetCalendarReq;
    private final short REQUEST_GET_REQ = 2;

    /**
     * 日期/时间选择完成项
     */
    private int itemType = 0;

    @Override
    protected int getBody() {
        return R.layout.fm_ep_plan;
    }

    @Override
    public void onClose() {
    }

    @Override
    public void onInit() {
        // One slot per row in ids.
        updateArgs = new String[4];
        initTitleAndBack(R.string.ep_plan, null);
        planItems = getResources().getStringArray(R.array.PLAN_ITEM);
        for (int i = 0; i < ITEMS; i++) {
            View itemView = root.findViewById(ids[i]);
            itemView.setOnClickListener(this);
            TextView tvPlanName = itemView.findViewById(R.id.tv_plan_name);
            tvPlanName.setText(planItems[i]);
            //默认隐藏日期
            itemView.findViewById(R.id.tv_date).setVisibility(View.GONE);
        }
        Button commit = root.findViewById(R.id.btn_commit);
        commit.setOnClickListener(this);
        // Stays disabled until every row shows a value; onClick re-evaluates this after each
        // click.
        commit.setEnabled(false);
        // Color.WHITE is 0xFFFFFFFF, so subtracting 0x646464 gives 0xFF9B9B9B, the grey used for
        // the disabled state here and in onClick.
        commit.setTextColor(Color.WHITE - 0x646464);
        //周计划&日期
        planPop = new MaskPopManager(getActivity(), (short) 9, false, true);
        planRoot = planPop.getPopupWindow();
        weekDayName = getResources().getStringArray(R.array.WEEK_DAYS);
        // Each weekday cell's tv_day is the selectable view; the tv_day case in onClick toggles
        // it.
        for (int i = 0; i < weekIds.length; i++) {
            TextView tvDays = planRoot.findViewById(weekIds[i]).findViewById(R.id.tv_day);
            tvDays.setOnClickListener(this);
            tvDays.setText(weekDayName[i]);
        }
        planRoot.findViewById(R.id.btn_week_commit).setOnClickListener(this);
        //日期
        datePop = new MaskPopManager(getActivity(), (short) 10, false, true);
        View dateRoot = datePop.getPopupWindow();
        dateRoot.findViewById(R.id.tv_date_commit).setOnClickListener(this);
        datePicker = (DatePicker) dateRoot.findViewById(R.id.datePicker);
        // Only a starting value; updateCheckDate moves the picker before each showing. The
        // listener writes the row as the picker changes, so tv_date_commit only has to close the
        // popup.
        datePicker.init(2017, 1, 1, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based; for example monthOfYear 2 and day 5 become "03" and
                // "05", padded to match dateFormat.
                int month = monthOfYear + 1;
                StringBuffer sb = new StringBuffer();
                sb.append(year).append("-");
                if (month < 10) {
                    sb.append("0" + month);
                } else {
                    sb.append(month);
                }
                sb.append("-");
                if (dayOfMonth < 10) {
                    sb.append("0" + dayOfMonth);
                } else {
                    sb.append(dayOfMonth);
                }
                // Only the row at the current itemType is written; making its tv_date visible is
                // what checkBtnCommitIsEnable tests.
                for (int i = 0; i < ids.length; i++) {
                    if (i == itemType) {
                        TextView textView = root.findViewById(ids[i]).findViewById(R.id.tv_date);
                        textView.setText(sb.toString());
                        textView.setVisibility(View.VISIBLE);
                        Date date;
                        try {
                            // The built string is never empty, so this parses it; a parse failure
                            // falls back to the current time.
                            date = TextUtil.isEmpty(sb.toString()) ? new Date() : dateFormat.parse(sb.toString());
                        } catch (ParseException e) {
                            e.printStackTrace();
                            date = new Date();
                        }
                        times[itemType] = date.getTime();
                    }
                }
            }
        });

        // Same view as commit above, kept in a field so onClick can switch its enabled state and
        // colour.
        btnCommit = (Button) root.findViewById(R.id.btn_commit);
        btnCommit.setOnClickListener(this);

        // Must run after planRoot and weekDayName exist, because restoring weekdays selects cells
        // inside the weekday popup.
        getBundle();

        // Today's date, which updateCheckDate uses for a row that has no date yet.
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.setTimeInMillis(System.currentTimeMillis());
        cy = calendar.get(Calendar.YEAR);
        cm = calendar.get(Calendar.MONTH);
        cd = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Restores rows from the "args" EpPlanDate; with no such argument every row stays hidden.
     * getArguments() must not be null.
     */
    private void getBundle() {
        epPlaneDate = (EpPlanDate) getArguments().getSerializable("args");
        if (epPlaneDate != null) {
            for (int i = 0; i < ids.length; i++) {
                TextView textView = root.findViewById(ids[i]).findViewById(R.id.tv_date);
                textView.setVisibility(View.VISIBLE);
                switch (ids[i]) {
                    case R.id.gp_when_study:
                        textView.setText(epPlaneDate.getStartDate());
                        getBundleDates(ITEM_WHEN_STUDY, epPlaneDate.getStartDate());
                        break;
                    case R.id.gp_when_done:
                        textView.setText(epPlaneDate.getDoneDate());
                        getBundleDates(ITEM_WHEN_DONE, epPlaneDate.getDoneDate());
                        break;
                    case R.id.gp_exam_time:
                        textView.setText(epPlaneDate.getExamDate());
                        getBundleDates(ITEM_WHEN_EXAM, epPlaneDate.getExamDate());
                        break;
                    case R.id.gp_in_week:
                        // getWeekDays holds comma-separated indices into weekDayName and weekIds,
                        // 0 being the sunday cell; for example "1,3" shows labels 1 and 3 and
                        // preselects those two cells.
                        String[] days = epPlaneDate.getWeekDays().split(",");
                        StringBuffer sb = new StringBuffer();
                        int dd;
                        for (int ii = 0; ii < days.length; ii++) {
                            dd = Integer.parseInt(days[ii]);
                            sb.append(weekDayName[dd]);
                            sb.append(" ");
                            TextView tvDays = planRoot.findViewById(weekIds[dd]).findViewById(R.id.tv_day);
                            tvDays.setSelected(true);
                        }
                        textView.setText(sb.toString());
                        break;
                }
                // A row whose restored text is empty is hidden again, which keeps commit disabled.
                if (TextUtil.isEmpty(textView.getText().toString()))
                    textView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * On a parse failure that times slot keeps its earlier value, which is 0 at start.
     */
    private void getBundleDates(int itemType, String dateString) {
        try {
            Date date = dateFormat.parse(dateString);
            times[itemType] = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_date_commit:
                datePop.dismiss();
                break;
            // Rebuilds the weekday row from the selected cells in weekday order; with none
            // selected the row is hidden, which disables commit.
            case R.id.btn_week_commit:
                planPop.dismiss();
                StringBuffer sb = new StringBuffer();
                TextView tvDays;
                for (int ii = 0; ii < weekIds.length; ii++) {
                    tvDays = planRoot.findViewById(weekIds[ii]).findViewById(R.id.tv_day);
                    if (tvDays.isSelected()) {
                        sb.append(tvDays.getText());
                        sb.append(" ");
                    }
                }
                TextView textView = root.findViewById(ids[(ids.length - 1)]).findViewById(R.id.tv_date);
                if (sb.length() > 0) {
                    textView.setText(sb.toString());
                    textView.setVisibility(View.VISIBLE);
                } else
                    textView.setVisibility(View.GONE);
                break;
            case R.id.gp_when_study:
                itemType = ITEM_WHEN_STUDY;
                datePop.showPop(v);
                // For a row with no date, monthPlus places the picker at today, one month later or
                // two months later.
                updateCheckDate(0, itemType);
                break;
            case R.id.gp_when_done:
                itemType = ITEM_WHEN_DONE;
                datePop.showPop(v);
                updateCheckDate(1, itemType);
                break;
            case R.id.gp_exam_time:
                itemType = ITEM_WHEN_EXAM;
                datePop.showPop(v);
                updateCheckDate(2, itemType);
                break;
            case R.id.gp_in_week:
                planPop.showPop(v);
                break;
            case R.id.btn_commit:
                // Requires start < finish < exam by milliseconds; equal dates are rejected, each
                // case with its own toast.
                if (times[0] >= times[1]) {
                    toast(R.string.ep_plan_toast);
                    return;
                } else if (times[1] >= times[2]) {
                    toast(R.string.ep_plan_toast1);
                    return;
                }

                getTime();
                break;
            case R.id.tv_day:
                if (v.isSelected()) {
                    v.setSelected(false);
                } else
                    v.setSelected(true);
                break;
        }
        // Runs after every handled click, including those that only open a popup, but not when a
        // commit check returns early.
        boolean isEnable = checkBtnCommitIsEnable();
        btnCommit.setEnabled(isEnable);
        btnCommit.setTextColor(isEnable ? Color.WHITE : Color.WHITE - 0x646464);
    }

    /**
     * 取消日期后在显示选择器时更新日期选择器的日期到选择日
     *
     * @param monthPlus 月份+-
     *                 0当前月;1加一个月;2加两个月;
     * @param itemType 选择日期项：
     *                 0: 开始学习
     *                 1: 完成学习
     *                 2: 考试时间
     */
    private void updateCheckDate(int monthPlus, int itemType) {
        TextView textView = root.findViewById(ids[itemType]).findViewById(R.id.tv_date);
        String textString = textView.getText().toString();
        Date date;
        try {
            date = !TextUtil.isEmpty(textString) ? dateFormat.parse(textString) : new Date();
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // isShown is true only when the row and all its ancestors are visible, which means the row
        // has a date; the picker then jumps to that date, otherwise to today plus monthPlus
        // months.
        boolean isSel = textView.isShown();
        if (isSel) {
            if (calendar != null)
                datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        } else
            datePicker.updateDate(cy, cm + monthPlus, cd);
    }

    /**
     * Copies the three date texts into updateArgs and converts weekday labels back to indices by
     * searching the row text for each label; labels 1 and 3 give "1,3" after the trailing comma is
     * cut. The request's result arrives in onTaskBack.
     */
    private void getTime() {
        for (int i = 0; i < ids.length; i++) {
            TextView textView = root.findViewById(ids[i]).findViewById(R.id.tv_date);
            String textStr = textView.getText().toString();
            if (i == 3) {
                StringBuffer sb = new StringBuffer();
                for (int ii = 0; ii < weekDayName.length; ii++) {
                    if (textStr.contains(weekDayName[ii])) {
                        sb.append(String.valueOf(ii)).append(",");
                    }
                }
                if (sb.length() > 0)
                    sb.replace(sb.length() - 1, sb.length(), "");
                updateArgs[i] = sb.toString();
            } else {
                updateArgs[i] = textStr;
            }
        }
        CustDialogActivity.showWaitAnim(mActivity, 0);
        epUpdateReq = new EpUpdatePlanReq(this, REQUEST_UPDATE_DATE, getActivity(), updateArgs);
        epUpdateReq.start();
    }

    /**
     * True only when every row's tv_date is shown, meaning three dates and at least one weekday
     * are set.
     */
    private boolean checkBtnCommitIsEnable() {
        boolean isEnable = true;
        for (int i = 0; i < ids.length; i++) {
            TextView textView = root.findViewById(ids[i]).findViewById(R.id.tv_date);
            if (!textView.isShown()) {
                isEnable = false;
                break;
            }
        }
        return isEnable;
    }

    @Override
    public void onTaskBack(short which) {
        // Dismissed for either response; a successful update shows it again while the calendar
        // loads.
        CustDialogActivity.dimissDialog();
        switch (which) {
            case REQUEST_UPDATE_DATE:
                // On success, starts the calendar request under REQUEST_GET_REQ, so the two
                // requests run one after the other.
                if (epUpdateReq != null && epUpdateReq.isAvailable()) {
                    BackgroundManager.getInstance().resetTime(27, false);
                    epGetCalendarReq = new EpGetCalendarReq(this, REQUEST_GET_REQ, getActivity());
                    epGetCalendarReq.start();
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                }
                break;
            case REQUEST_GET_REQ:
                // Passes the calendar JSON to a new calendar screen under "calendarReq". It first
                // finishes the activity of any existing EpCalendarFragment, then closes this
                // screen through finishDelay.
                if (epGetCalendarReq != null && epGetCalendarReq.isAvailable()) {
                    Bundle args = new Bundle();
                    args.putString("calendarReq", epGetCalendarReq.getJson());
                    if (EpCalendarFragment.me != null && EpCalendarFragment.me.getActivity() != null)
                        EpCalendarFragment.me.getActivity().finish();
                    EpiphanyCourseActivity.startMe(mActivity, EpiphanyCourseActivity.FM_EP_CALENDAR, args);
                    finishDelay();
                }
                break;
        }
    }

    @Override
    public boolean canBack() {
        return super.canBack();
    }
}
