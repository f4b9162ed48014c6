/*
 * Runs the Android screen for booking a private session. onInit wires the form, builds the
 * confirm, success and fail dialogs, and fires the main request. When that request returns,
 * onTaskBack fills the project dialog and the bottom date and time picker. The pickers set the
 * shared fields tempDate, chooseDate, subjectId and timesId, which the confirm button reads to
 * send the add-order request. Every add-order result shows feedback and then reloads the main
 * data.
 */
package com.belrefen.option.fragment;

import android.app.Dialog;
import android.graphics.Paint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belrefen.course.model.CourseInfo;
import com.belrefen.option.model.Times;
import com.belrefen.option.task.AddPrivateOrderReq;
import com.belrefen.option.task.MainPrivateOrderReq;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles several kinds of events: view clicks, text changes on four fields, touches
 * on the description box, network callbacks, and taps on the date grid. The time-slot grid and the
 * project list use their own anonymous listeners.
 */
public class MyPrivateOrderFragment extends AbsPureFragment implements TextWatcher,
        OnTouchListener, INetEventListener, OnItemClickListener {

    /**
     * Task ids passed to each request and switched on in onTaskBack to tell the two responses
     * apart.
     */
    public static final short MAIN_PRIVATE_ORDER = 1;
    public static final short SUB_PRIVATE_ORDER = 2;
    private EditText etPhone;
    private EditText etDescribe;
    private TextView tvChooseTime;
    private TextView tvChooseProject;
    private TextView tvSubData;
    private Dialog subPraviteDialog;
    private TextView tvSubject;
    private TextView tvPhone;
    private TextView tvTimeRange;
    private Dialog projectDialog;
    private List<CourseInfo> projectList;
    private List<Times> timesList;
    private GenListviewAdapter timeRangeAdapter;
    private GenListviewAdapter dateAdapter;
    private MainPrivateOrderReq mainPrivateOrderReq;
    private TextView tvCount;
    private LinearLayout llEmpty;
    private Dialog failDialog;
    private LinearLayout llFailDesc;
    private TextView tvFailDesc;

    /**
     * Remaining count from the main request. Above zero the form is shown; otherwise the empty
     * view is shown.
     */
    private int leftNums;
    private ScrollView scData;
    private Dialog bottomDialog;
    /**
     * Date of the slot actually chosen, sent with the order. It is copied from tempDate only when
     * a slot with free seats is tapped.
     */
    private String chooseDate;
    /**
     * Date currently browsed in the picker. It starts as the first date of each load and changes
     * on a date tap unless that date is already booked.
     */
    private String tempDate;
    /**
     * Maps a date's time-range string to the slots offered on that date.
     */
    private Map<String, List<Times>> dateMap;
    private List<Times> dateList;
    private AddPrivateOrderReq addPrivateOrderReq;
    private String chooseTimeRange;
    private String subjectId;
    private String timesId;
    private Dialog successDialog;
    /**
     * Holds two flags per date: the date key itself means already booked that day, and date +
     * "haveSeats" means seats remain.
     */
    private Map<String, Boolean> bookedMap;
    private TextView tvOrderTips;

    @Override
    protected int getBody() {
        return R.layout.fm_private_order;
    }

    /**
     * Builds the confirm, success and fail dialogs before startReq so their views exist before any
     * response arrives. The project and time dialogs are built only once data arrives, which is
     * why the click handlers check them for null.
     */
    @Override
    public void onInit() {
        RelativeLayout titleLayout = (RelativeLayout)root.findViewById(R.id.rl_titleview);
        LayoutBuilder.addTextInTitle(R.string.private_order, mActivity, titleLayout);
        View backView = LayoutBuilder.addLeftTopImg(mActivity, titleLayout,
                R.drawable.btn_back_black_intitle);
        backView.setOnClickListener(this);
        projectList = new ArrayList<CourseInfo>();
        timesList = new ArrayList<Times>();
        dateMap = new HashMap<String, List<Times>>();
        dateList = new ArrayList<Times>();
        bookedMap = new HashMap<String, Boolean>();
        // Underlined title-bar text that opens the order record screen.
        TextView tvRecorde = (TextView)root.findViewById(R.id.tv_tilte_right);
        tvRecorde.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvRecorde.setOnClickListener(this);
        llEmpty = (LinearLayout)root.findViewById(R.id.ll_empty);
        scData = (ScrollView)root.findViewById(R.id.sc_data);
        tvCount = (TextView)root.findViewById(R.id.tv_count);
        etPhone = (EditText)root.findViewById(R.id.et_phone);
        // Both chooser labels also get the watcher, so setting a label from a picker, or resetting
        // it after success, re-runs afterTextChanged and updates the submit button.
        etPhone.addTextChangedListener(this);
        etDescribe = (EditText)root.findViewById(R.id.et_describe);
        etDescribe.addTextChangedListener(this);
        // Lets the multi-line description box scroll inside the outer ScrollView; see onTouch.
        etDescribe.setOnTouchListener(this);
        root.findViewById(R.id.rl_choose_time).setOnClickListener(this);
        root.findViewById(R.id.rl_choose_project).setOnClickListener(this);
        tvChooseTime = (TextView)root.findViewById(R.id.tv_choose_time);
        tvChooseTime.setOnClickListener(this);
        tvChooseTime.addTextChangedListener(this);
        tvChooseProject = (TextView)root.findViewById(R.id.tv_choose_project);
        tvChooseProject.setOnClickListener(this);
        tvChooseProject.addTextChangedListener(this);
        tvSubData = (TextView)root.findViewById(R.id.tv_sub_data);
        tvSubData.setOnClickListener(this);
        showConfirmCenter();
        initSuccessDialog();
        initFailDialog();
        startReq();

    }

    /**
     * Creates a new dialog and new adapters on each call, replacing the previous ones. Date taps
     * go to this fragment's onItemClick; slot taps go to the listener below.
     */
    private void showTimeBottom() {
        bottomDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.bottom_dialog_content,
                null);
        GridView dateGridView = (GridView)contentView.findViewById(R.id.date_gridView);
        dateGridView.setOnItemClickListener(this);
        tvOrderTips = (TextView)contentView.findViewById(R.id.tv_tips);
        GridView timeRangeGridView = (GridView)contentView.findViewById(R.id.time_range_gridview);
        timeRangeGridView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // All slot flags are cleared before the checks, so tapping a booked or full slot
                // leaves no slot flagged.
                for (int i = 0;i < timesList.size();i++) {
                    Times times = timesList.get(i);
                    times.setSelected(false);
                }
                Times times = (Times)timeRangeAdapter.getItem(position);
                // Slots on a date the user has already booked are ignored and the dialog stays
                // open.
                if (times.isHasBookedToday()) {
                    return;
                }
                // A slot is accepted only with seats left; a zero-seat tap changes nothing else.
                if (times.getLeftSeats() > 0) {
                    times.setSelected(true);
                    timeRangeAdapter.notifyDataSetChanged();
                    chooseTimeRange = times.getTimeRange();
                    timesId = String.valueOf(times.getId());
                    bottomDialog.dismiss();
                }
                // Label is the date, three spaces, then the range: tempDate "A" with range "B"
                // gives "A   B". chooseDate is committed only here.
                if (times.getLeftSeats() > 0 && tempDate != null && chooseTimeRange != null) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(tempDate).append("   ").append(chooseTimeRange);
                    tvChooseTime.setText(sb.toString());
                    chooseDate = tempDate;
                }

            }
        });
        dateAdapter = new GenListviewAdapter(R.layout.item_choose_time_date);
        dateGridView.setAdapter(dateAdapter);
        timeRangeAdapter = new GenListviewAdapter(R.layout.item_choose_time_range);
        timeRangeGridView.setAdapter(timeRangeAdapter);
        bottomDialog.setContentView(contentView);
        LayoutParams layoutParams = contentView.getLayoutParams();
        // Full screen width with bottom gravity makes the dialog a bottom sheet.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
    }

    /**
     * The confirm dialog is built once; its three text views are filled from the form each time
     * submit is tapped.
     */
    private void showConfirmCenter() {
        subPraviteDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(
                R.layout.center_confirm_dialog, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        tvSubject = (TextView)contentView.findViewById(R.id.tv_subject);
        tvPhone = (TextView)contentView.findViewById(R.id.tv_phone);
        tvTimeRange = (TextView)contentView.findViewById(R.id.tv_range);
        subPraviteDialog.setContentView(contentView);
        LayoutParams layoutParams = contentView.getLayoutParams();
        // 180 px narrower than the screen, so a 1080 px wide display gives a 900 px dialog.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 180;
        contentView.setLayoutParams(layoutParams);
        subPraviteDialog.getWindow().setGravity(Gravity.CENTER);

    }

    /**
     * Called on each successful main load, so the dialog always lists the latest projectList.
     */
    private void showProjectList() {
        projectDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.choose_project_dialog,
                null);
        ListView lvProject = (ListView)contentView.findViewById(R.id.lv_ke);
        final GenListviewAdapter adapter = new GenListviewAdapter(
                R.layout.choose_private_project_item_view);
        lvProject.setAdapter(adapter);
        if (projectList != null && projectList.size() > 0) {
            adapter.replaceAll(projectList);
        }
        projectDialog.setContentView(contentView);
        LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        projectDialog.getWindow().setGravity(Gravity.CENTER);
        lvProject.setOnItemClickListener(new OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                // Clears the flag on every course, then marks the tapped one so the list shows a
                // single selection.
                for (int i = 0;i < projectList.size();i++) {
                    CourseInfo courseInfo = projectList.get(i);
                    courseInfo.isSelected = false;
                }
                CourseInfo ci = (CourseInfo)adapter.getItem(position);
                tvChooseProject.setText(ci.getCourseName());
                // The course id becomes the subject id sent with the order.
                subjectId = String.valueOf(ci.getId());
                ci.isSelected = true;
                adapter.notifyDataSetChanged();
                projectDialog.dismiss();

            }
        });

    }

    private void initSuccessDialog() {
        successDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.submit_success_dialog,
                null);
        successDialog.setContentView(contentView);
        LayoutParams layoutParams = contentView.getLayoutParams();
        // 300 px narrower than the screen: a 1080 px display gives 780 px.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 300;
        contentView.setLayoutParams(layoutParams);
        successDialog.getWindow().setGravity(Gravity.CENTER);
    }

    private void initFailDialog() {
        failDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.submit_fail_dialog,
                null);
        // Result code 3 shows the fixed description block; code 4 hides it and shows the server's
        // text.
        llFailDesc = (LinearLayout)contentView.findViewById(R.id.ll_desc);
        tvFailDesc = (TextView)contentView.findViewById(R.id.tv_fail_desc);
        failDialog.setContentView(contentView);
        LayoutParams layoutParams = contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 300;
        contentView.setLayoutParams(layoutParams);
        failDialog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            // Id of the top-left back image added by LayoutBuilder in onInit.
            case R.id.btn_topl_img: // left
                finishSelf();
                break;
            case R.id.tv_cancel:
                subPraviteDialog.dismiss();
                break;

            case R.id.tv_confirm:
                // The dialog closes either way. The request is sent only once both a course and a
                // slot have been picked; phone and description are read from the fields at this
                // moment.
                subPraviteDialog.dismiss();
                if (subjectId != null && timesId != null) {
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                    addPrivateOrderReq = new AddPrivateOrderReq(this, SUB_PRIVATE_ORDER, mActivity,
                            subjectId, etPhone.getEditableText().toString(), etDescribe
                                    .getEditableText().toString(), chooseDate, timesId);
                    addPrivateOrderReq.start();

                }
                break;
            // Does nothing until the first main load with a positive count has built the dialog.
            case R.id.rl_choose_project:
            case R.id.tv_choose_project:
                if (projectDialog != null) {
                    projectDialog.show();
                }
                break;

            case R.id.tv_tilte_right:
                OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_PRIVATE_ORDER_RECORD);
                break;
            case R.id.rl_choose_time:
            case R.id.tv_choose_time:
                if (bottomDialog != null) {
                    bottomDialog.show();
                }
                break;
            // Checks run in order: empty phone gives a toast and a shake; either chooser still
            // showing its placeholder gives a toast; otherwise the confirm dialog is filled and
            // shown.
            case R.id.tv_sub_data:
                if (TextUtil.isEmpty(etPhone.getEditableText().toString())) {
                    toast(R.string.correct_mobile_input);
                    AnimationUtils.shakeAnim(etPhone);
                } else if (tvChooseProject.getText().equals(
                        getResources().getString(R.string.you_need_choose_subject))
                        || tvChooseTime.getText().equals(
                                getResources().getString(R.string.you_need_choose_time_range))) {
                    toast(R.string.please_choose_time_project);
                } else {
                    tvSubject.setText(tvChooseProject.getText());
                    tvTimeRange.setText(tvChooseTime.getText());
                    tvPhone.setText(etPhone.getEditableText().toString());
                    if (subPraviteDialog != null) {
                        subPraviteDialog.show();
                    }
                }
                break;
        }
    }

    @Override
    public void onClose() {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The two booleans are true while the placeholder is still shown. Submit is enabled only when
     * phone and description are non-empty and both choosers hold a real value; a disabled view
     * ignores clicks.
     */
    @Override
    public void afterTextChanged(Editable s) {
        boolean hasChooseProject = tvChooseProject.getText().toString()
                .equals(getResources().getString(R.string.you_need_choose_subject));
        boolean hasChooseDate = tvChooseTime.getText().toString()
                .equals(getResources().getString(R.string.you_need_choose_time_range));
        if (!TextUtil.isEmpty(etPhone.getEditableText().toString())
                && !TextUtil.isEmpty(etDescribe.getEditableText().toString()) && !hasChooseDate
                && !hasChooseProject) {
            tvSubData.setBackgroundResource(R.drawable.shape_fill_blue_25);
            tvSubData.setTextColor(getResources().getColor(R.color.white));
            tvSubData.setEnabled(true);
        } else {
            tvSubData.setBackgroundResource(R.drawable.shape_fill_light_gray_25);
            tvSubData.setTextColor(getResources().getColor(R.color.my_card_tv_nor));
            tvSubData.setEnabled(false);
        }
    }

    /**
     * When the description box can scroll, the parent is asked not to intercept so the drag
     * scrolls the text, and the parent is released on ACTION_UP. Returning false leaves the event
     * to the EditText.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.et_describe) {
            if (canVerticalScroll(etDescribe)) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }
        return false;
    }

    /**
     * Compares the text layout height with the visible height. With 600 content and 400 visible
     * the difference is 200, so scrollY 0 gives 0 < 199, true. If the content is shorter, scrollY
     * 0 makes both tests false.
     */
    private boolean canVerticalScroll(EditText editText) {
        // 滚动的距离
        int scrollY = editText.getScrollY();
        // 控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        // 控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop()
                - editText.getCompoundPaddingBottom();
        // 控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        // Content that exactly fills the box cannot scroll.
        if (scrollDifference == 0) {
            return false;
        }
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public void onTaskBack(short taskid) {
        // Closes the wait animation opened by startReq or by the confirm button before either
        // result is handled.
        CustDialogActivity.dimissDialog();
        switch (taskid) {
            case MAIN_PRIVATE_ORDER:
                // An unavailable response leaves the screen as it was.
                if (mainPrivateOrderReq != null && mainPrivateOrderReq.isAvailable()) {
                      leftNums = mainPrivateOrderReq.getLeftNums();
                        if (leftNums > 0) {
                            llEmpty.setVisibility(View.GONE);
                            scData.setVisibility(View.VISIBLE);
                            // Clear then addAll replaces the contents of the list, not the list
                            // object, so the project listener's loop sees the same list.
                            if (projectList != null && projectList.size() > 0) {
                                projectList.clear();
                            }
                            projectList.addAll(mainPrivateOrderReq.getCourseList());
                            showProjectList();
                            // These three references are replaced by the request's own collections
                            // on every load.
                            dateList = mainPrivateOrderReq.getDateList();
                            dateMap = mainPrivateOrderReq.getDataMap();
                            bookedMap = mainPrivateOrderReq.getBookedMap();
                            if (dateList != null && dateList.size() > 0) {
                                // The picker is rebuilt, and the first date's slots are shown with
                                // that date as tempDate.
                                showTimeBottom();
                                dateAdapter.replaceAll(dateList);
                                String date = mainPrivateOrderReq.getDateList().get(0)
                                        .getTimeRange();
                                tempDate = date;
                                if (timesList != null && timesList.size() > 0) {
                                    timesList.clear();
                                }
                                // The first date's time-range string is the dateMap and bookedMap
                                // key.
                                timesList.addAll(dateMap.get(date));
                                timeRangeAdapter.replaceAll(timesList);
                                // Tip logic: booked that day shows the booked text; otherwise,
                                // free seats hide the tip; otherwise the no-seats text is shown.
                                if (bookedMap.get(date)) {
                                    tvOrderTips.setVisibility(View.VISIBLE);
                                    tvOrderTips.setText(getString(R.string.has_booked_today));
                                } else if (bookedMap.get(date + "haveSeats")) {
                                    tvOrderTips.setVisibility(View.GONE);
                                } else {
                                    tvOrderTips.setVisibility(View.VISIBLE);
                                    tvOrderTips.setText(getString(R.string.have_no_seats_oday));
                                }
                            }
                            // Animates the counter from 0 up to the remaining count.
                            AnimationUtils.showAnimaNum(0, leftNums, tvCount);
                        } else {
                            llEmpty.setVisibility(View.VISIBLE);
                            scData.setVisibility(View.GONE);
                        }
                }
                break;

            case SUB_PRIVATE_ORDER:
                if (addPrivateOrderReq != null) {
                    // On success, resetting the four fields to empty or placeholder text makes the
                    // watcher disable submit, and the selection flags are cleared on dates, slots
                    // and courses.
                    if (addPrivateOrderReq.resultCode == 1) {
                        etDescribe.setText("");
                        etPhone.setText("");
                        tvChooseTime.setText(getResources().getString(
                                R.string.you_need_choose_time_range));
                        tvChooseProject.setText(getResources().getString(
                                R.string.you_need_choose_subject));
                        successDialog.show();
                        for (int i = 0;i < dateList.size();i++) {
                            Times date = dateList.get(i);
                            date.setSelected(false);
                        }
                        for (int j = 0;j < timesList.size();j++) {
                            Times timesRange = timesList.get(j);
                            timesRange.setSelected(false);
                        }
                        for (int k = 0;k < projectList.size();k++) {
                            CourseInfo courseInfo = projectList.get(k);
                            courseInfo.isSelected = false;
                        }
                        // Each feedback dialog closes itself after 2000 ms.
                        root.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                successDialog.dismiss();
                            }
                        }, 2000);
                    } else if (addPrivateOrderReq.resultCode == 4) {
                        llFailDesc.setVisibility(View.GONE);
                        tvFailDesc.setVisibility(View.VISIBLE);
                        tvFailDesc.setText(addPrivateOrderReq.resultDesp);
                        failDialog.show();
                        root.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                failDialog.dismiss();
                            }
                        }, 2000);
                    } else if (addPrivateOrderReq.resultCode == 3) {
                        llFailDesc.setVisibility(View.VISIBLE);
                        tvFailDesc.setVisibility(View.GONE);
                        failDialog.show();
                        root.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                failDialog.dismiss();
                            }
                        }, 2000);
                    } else if (addPrivateOrderReq.isLinkFail()) {
                        GdwxUtils.getToastManger(mActivity).show(
                                mActivity.getResources().getString(R.string.net_work_troubles));
                    }
                    // The main data is reloaded after every add-order result, refreshing the count
                    // and rebuilding both pickers.
                    startReq();
                }

            // The add-order case has no break and ends here, which adds nothing.
            default:
                break;
        }
    }

    /**
     * Each call makes a new request object; its result arrives in onTaskBack under
     * MAIN_PRIVATE_ORDER.
     */
    private void startReq() {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        mainPrivateOrderReq = new MainPrivateOrderReq(this, MAIN_PRIVATE_ORDER, mActivity);
        mainPrivateOrderReq.start();

    }

    /**
     * Handles taps in the date grid created by showTimeBottom. Every date flag is cleared, then
     * the tapped date is marked.
     */
    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
        // 取消所有选项
        for (int i = 0;i < dateList.size();i++) {
            Times date1 = dateList.get(i);
            date1.setSelected(false);
        }
        Times date = (Times)dateAdapter.getItem(position);
        date.setSelected(true);
        // Slot flags are cleared only when a different date from tempDate is tapped.
        if (!tempDate.equals(date.getTimeRange())) {
            for (int i = 0;i < timesList.size();i++) {
                Times timeRange = timesList.get(i);
                timeRange.setSelected(false);
            }
        }
        // A booked date can still be viewed, but it never becomes tempDate, so a later slot pick
        // keeps the last unbooked date.
        if (!date.isHasBookedToday()) {
            tempDate = date.getTimeRange();
        }

        dateAdapter.notifyDataSetChanged();
        if (timesList != null && timesList.size() > 0) {
            timesList.clear();
        }
        // The slot list is swapped for the tapped date's entry from dateMap.
        timesList.addAll(dateMap.get(date.getTimeRange()));
        timeRangeAdapter.clean();
        timeRangeAdapter.replaceAll(timesList);
        timeRangeAdapter.notifyDataSetChanged();
        // Same three-way tip logic as the first load, keyed on the tapped date.
        if (bookedMap.get(date.getTimeRange())) {
            tvOrderTips.setVisibility(View.VISIBLE);
            tvOrderTips.setText(getString(R.string.has_booked_today));
        } else if (bookedMap.get(date.getTimeRange() + "haveSeats")) {
            tvOrderTips.setVisibility(View.GONE);
        } else {
            tvOrderTips.setVisibility(View.VISIBLE);
            tvOrderTips.setText(getString(R.string.have_no_seats_oday));
        }

    }

}
