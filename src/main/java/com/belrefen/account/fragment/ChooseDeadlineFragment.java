/*
 * Lets the user pick an exam, a subject within it and a deadline date, then sends the choice to
 * the server, either as a new entry or as an update to the ExamDate passed in the intent. onInit
 * reads the project list and the optional existing date from the intent extras, builds the name
 * lists the pickers show, wires the labels, builds the four bottom dialogs and starts a
 * GetExamTimeTask. Every click on the screen and in the dialogs goes through onClick, which opens
 * a dialog, copies into the labels the selection that the picker listeners kept in the current
 * fields, or calls save. Task results come back through onTaskBack, which fills the list of fixed
 * exam dates or closes the screen after a successful save.
 */
package com.belrefen.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.belrefen.account.model.ExamDate;
import com.belrefen.account.task.AddExamTimeTask;
import com.belrefen.account.task.GetExamTimeTask;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Subject;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.weigan.loopview.LoopView;
import com.weigan.loopview.OnItemSelectedListener;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Serves as the click listener for every view and dialog button it wires, and as the network
 * listener that both tasks report to.
 */
public class ChooseDeadlineFragment extends AbsPureFragment implements INetEventListener {

    /**
     * Request codes handed to the tasks and matched in onTaskBack, telling the exam-date list
     * reply apart from the save reply.
     */
    public static final short REQ_EXAM_TIME_LIST = 1;
    public static final short REQ_EXAM_ADD_TIME = 2;

    private TextView tvExam;
    private TextView tvProject;
    private TextView tvTime;

    /**
     * projects and projectList are index-aligned because onInit fills both in one loop, so the
     * exam picker's index maps straight into projects.
     */
    private List<Project> projects;
    /**
     * subjects and subjectList line up after replaceSubject, and in onInit when no entry is
     * edited; in edit mode subjects holds every subject of every project while subjectList holds
     * only the edited one's name.
     */
    private List<Subject> subjects;
    private List<String> projectList;
    private List<String> subjectList;
    /**
     * Display strings for currentSubject's fixed exam dates, rebuilt by formatDate so that index i
     * matches index i of the subject's exam date list.
     */
    private List<String> dateList;

    /**
     * The entry being edited, read from the intent; null when a new one is created, in which case
     * save sends an empty id.
     */
    private ExamDate chooseDate;
    private Project currentProject;
    private Subject currentSubject;
    /**
     * currentDate is the label picked in the fixed-date list; currentDateLong is the value save
     * sends, and 0 means no date was picked since the last reset.
     */
    private String currentDate;
    private long currentDateLong;
    private Dialog bottomProjectDialog;
    private Dialog bottomSubjectDialog;
    /**
     * Free calendar dialog, used when no subject is chosen or the subject has no fixed dates;
     * bottomEnumDateDialog lists those fixed dates instead.
     */
    private Dialog bottomBirthDialog;
    private Dialog bottomEnumDateDialog;
    /**
     * Kept so onTaskBack can read whether each request succeeded and its message.
     */
    private AddExamTimeTask addExamTimeTask;
    private GetExamTimeTask getExamTimeTask;

    /**
     * Day shown in the free calendar; chooseMonth is zero-based as in Calendar, so labels add one.
     */
    private int chooseYear;
    private int chooseMonth;
    private int chooseDay;

    @Override
    protected int getBody() {
        return R.layout.fm_choose_project_and_time;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_modify_time:
                // The date button opens the fixed-date list only when a subject is chosen and has
                // dates; otherwise the free calendar is offered.
                if (currentSubject == null) {
                    if (bottomBirthDialog != null) {
                        bottomBirthDialog.show();
                    }
                }else {
                    if (dateList != null && dateList.size() > 0) {
                        if (bottomEnumDateDialog != null) {
                            bottomEnumDateDialog.show();
                        }
                    }else {
                        if (bottomBirthDialog != null) {
                            bottomBirthDialog.show();
                        }
                    }
                }
                break;
            case R.id.tv_modify_project:
                if (bottomSubjectDialog != null) {
                    bottomSubjectDialog.show();
                }
                break;
            case R.id.tv_modify_exam:
                if (bottomProjectDialog != null) {
                    bottomProjectDialog.show();
                }
                break;
            case R.id.tv_confirm_right:
                save();
                break;
            case R.id.tv_cancel_left:
                finish();
                break;
            case R.id.tv_project_cancel:
                if (bottomProjectDialog != null && bottomProjectDialog.isShowing()) {
                    bottomProjectDialog.dismiss();
                }
                break;
            case R.id.tv_date_cancel:
                if (bottomEnumDateDialog != null && bottomEnumDateDialog.isShowing()) {
                    bottomEnumDateDialog.dismiss();
                }
                break;
            case R.id.tv_subject_cancel:
                if (bottomSubjectDialog != null && bottomSubjectDialog.isShowing()) {
                    bottomSubjectDialog.dismiss();
                }
                break;
            case R.id.tv_project_confirm:
                if (currentProject != null) {
                    tvExam.setText(currentProject.getName());
                    // A new exam invalidates the chosen subject and date, so both labels return to
                    // the not-set text that save checks for, and the fields are cleared to match.
                    tvProject.setText(getResources().getString(R.string.my_deadline_not_set));
                    tvTime.setText(getResources().getString(R.string.my_deadline_not_set));
                    // 切换科目
                    replaceSubject();
                    currentSubject = null;
                    currentDate = null;
                    currentDateLong = 0;
                    if (bottomProjectDialog != null && bottomProjectDialog.isShowing()) {
                        bottomProjectDialog.dismiss();
                    }
                }else {
                    toast(getString(R.string.my_deadline_need_choose_time));
                }
                break;
            case R.id.tv_subject_confirm:
                if (currentSubject != null) {
                    // A new subject drops any date picked for the previous one; setProject also
                    // resets the date label and reloads the fixed dates.
                    currentDate = null;
                    currentDateLong = 0;
                    setProject();
                    if (bottomSubjectDialog != null && bottomSubjectDialog.isShowing()) {
                        bottomSubjectDialog.dismiss();
                    }
                }else {
                    toast(getString(R.string.my_deadline_need_choose_time));
                }
                break;
            case R.id.tv_date_confirm:
                // currentDate is set only in the fixed-date picker's listener, so confirming
                // before an item is selected there shows the prompt instead.
                if (currentDate != null) {
                    tvTime.setText(currentDate);
                    if (bottomEnumDateDialog != null && bottomEnumDateDialog.isShowing()) {
                        bottomEnumDateDialog.dismiss();
                    }
                }else {
                    toast(getString(R.string.my_deadline_need_choose_time));
                }
                break;
            case R.id.tv_birth_confirm:
                // If the picker was not moved since the date was last cleared, currentDateLong is
                // 0, so the day the picker shows is used: its local midnight, in seconds.
                if (currentDateLong <= 0) {
                    Calendar shown = Calendar.getInstance();
                    // clear() drops the time fields so the value is exactly local midnight, the
                    // same as the calendar listener produces.
                    shown.clear();
                    shown.set(chooseYear, chooseMonth, chooseDay);
                    currentDateLong = shown.getTimeInMillis() / 1000;
                }
                // Uses the same format resource the calendar listener parses; chooseMonth 0 is
                // shown as month 1.
                tvTime.setText(String.format(getResources().getString(R.string.my_deadline_time), chooseYear, (chooseMonth + 1), chooseDay));
                if (bottomBirthDialog != null && bottomBirthDialog.isShowing()) {
                    bottomBirthDialog.dismiss();
                }
                break;
            case R.id.tv_birth_cancel:
                if (bottomBirthDialog != null && bottomBirthDialog.isShowing()) {
                    bottomBirthDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Rebuilds dateList in place, keeping the same list object handed to the fixed-date picker,
     * from currentSubject's exam date list in the same order; with no subject or no dates the list
     * ends up empty and onClick falls back to the free calendar.
     */
    private void formatDate() {
        if (dateList == null) {
            dateList = new ArrayList<>();
        } else {
            dateList.clear();
        }

        if (currentSubject != null && currentSubject.getExamDateList() != null && currentSubject.getExamDateList().size() > 0) {
            for (int i = 0; i < currentSubject.getExamDateList().size(); i++) {
                long date = currentSubject.getExamDateList().get(i);
                dateList.add(DateUtil.formatYearMouthDay(date));
            }
        }
    }

    /**
     * Requires currentSubject and projects to be non-null. It shows the subject name, resets the
     * date label, then scans projects in order and takes the first one holding a subject with the
     * same id: that project becomes current, its subjects refill the picker lists and its dates
     * are reloaded. If none matches, currentProject and the lists stay as they were.
     */
    private void setProject() {
        tvProject.setText(currentSubject.getSubjectName());
        tvTime.setText(getResources().getString(R.string.my_deadline_not_set));

        for (int i = 0; i < projects.size(); i++) {
            Project p = projects.get(i);
            List<Subject> list = p.getmSubjectList();
            for (int j = 0; j < list.size(); j++) {
                Subject s = list.get(j);
                if (s.getSubjectId().equals(currentSubject.getSubjectId())) {
                    currentProject = p;
                    tvExam.setText(currentProject.getName());
                    replaceSubject();
                    formatDate();
                    return;
                }
            }
        }

    }

    /**
     * Refills subjects and subjectList from currentProject alone, in the same order, so both have
     * equal size and the subject picker's listener maps indexes again; with no current project
     * both end up empty. Both lists are cleared in place, not replaced.
     */
    private void replaceSubject() {
        subjects.clear();
        subjectList.clear();
        if (currentProject != null) {
            subjects.addAll(currentProject.getmSubjectList());
        }
        for (int j = 0; j < subjects.size(); j++) {
            Subject s = subjects.get(j);
            subjectList.add(s.getSubjectName());
        }
    }


    /**
     * Checks the labels in the order exam, subject, time and reports the first still showing the
     * not-set text. When editing, a save where all three labels still equal the stored values is
     * refused; otherwise the wait animation is shown and an AddExamTimeTask sends subject id,
     * project id and currentDateLong as text, with the edited entry's id or an empty string for a
     * new one.
     */
    private void save() {
        // 校验
        if (tvExam.getText().equals(getResources().getString(R.string.my_deadline_not_set))) {
            toast(getString(R.string.my_deadline_not_set_exam));
        } else if (tvProject.getText().equals(getResources().getString(R.string.my_deadline_not_set))) {
            toast(getString(R.string.my_deadline_not_set_project));
        } else if (tvTime.getText().equals(getResources().getString(R.string.my_deadline_not_set))) {
            toast(getString(R.string.my_deadline_not_set_time));
        } else if (chooseDate != null) {
            // The date label is compared with the stored date formatted the same way initTextView
            // shows it, so an untouched screen matches exactly.
            if (tvExam.getText().equals(chooseDate.getProject_name()) && tvProject.getText().equals(chooseDate.getSubject_name()) && tvTime.getText().equals(DateUtil.formatYearMouthDay(chooseDate.getExam_date()))) {
                toast(getString(R.string.my_deadline_not_modify_time));
            }else {
                CustDialogActivity.showWaitAnim(mActivity, 0);
                if (currentProject != null) {
                    addExamTimeTask = new AddExamTimeTask(this, REQ_EXAM_ADD_TIME, mActivity, currentSubject.getSubjectId(), currentProject.getStringID(), String.valueOf(currentDateLong), chooseDate.getId());
                    addExamTimeTask.start();
                }
            }

        } else {
            CustDialogActivity.showWaitAnim(mActivity, 0);
            if (currentProject != null) {
                addExamTimeTask = new AddExamTimeTask(this, REQ_EXAM_ADD_TIME, mActivity, currentSubject.getSubjectId(), currentProject.getStringID(), String.valueOf(currentDateLong), "");
                addExamTimeTask.start();
            }
        }
    }

    @Override
    public void onInit() {
        // The projects come under the extra MY_DEADLINE_PROJECT and the entry to edit under
        // MY_DEADLINE_DATE.
        Bundle mBundle = mActivity.getIntent().getExtras();
        projects = (List<Project>) mBundle.getSerializable("MY_DEADLINE_PROJECT");
        chooseDate = (ExamDate) mBundle.getSerializable("MY_DEADLINE_DATE");
        // Without projects there is nothing to choose, so the screen closes.
        if (projects != null && projects.size() >0 ) {
            subjects = new ArrayList<>();
            projectList = new ArrayList<>();
            subjectList = new ArrayList<>();
            dateList = new ArrayList<>();
            for (int i = 0; i < projects.size(); i++) {
                Project p = projects.get(i);
                subjects.addAll(p.getmSubjectList());
                projectList.add(p.getName());
                // In edit mode the project whose string id matches the stored one becomes current;
                // if several match, the last one wins.
                if (chooseDate != null && p.getStringID().equals(chooseDate.getProject_id())) {
                    currentProject = p;
                }
            }
            for (int j = 0; j < subjects.size(); j++) {
                Subject s = subjects.get(j);
                // In edit mode only the stored subject is offered in the subject picker and
                // becomes current; otherwise every subject of every project is listed.
                if (chooseDate != null) {
                    if (s.getSubjectId().equals(chooseDate.getSubject_id())) {
                        currentSubject = s;
                        subjectList.add(s.getSubjectName());
                    }
                }else {
                    subjectList.add(s.getSubjectName());
                }

            }
            root.findViewById(R.id.tv_cancel_left).setOnClickListener(this);
            root.findViewById(R.id.tv_confirm_right).setOnClickListener(this);
            // Order matters: the labels exist before the dialogs, initProjectBottom needs projects
            // and currentProject set, and the date fetch goes last so its reply fills dateList for
            // the chosen subject.
            initTextView();
            initDialog();
            getExamTime();
        }else {
            finish();
        }


    }


    /**
     * Joins the ids in subjects with commas and drops the trailing comma, e.g. ids 3 and 7 give
     * "3,7," and then "3,7".
     */
    private String getSubjectTime() {
        StringBuilder sbProjects = new StringBuilder();
        for (int i = 0; i < subjects.size(); i++) {
            Subject s = subjects.get(i);
            sbProjects.append(s.getSubjectId());
            sbProjects.append(",");
        }
        return !TextUtil.isEmpty(sbProjects.toString()) ? sbProjects.substring(0, sbProjects.length() - 1) : "";
    }

    /**
     * Shows the wait animation, which onTaskBack hides, and asks for the exam dates of every
     * subject in subjects; the reply arrives under REQ_EXAM_TIME_LIST.
     */
    private void getExamTime() {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        getExamTimeTask = new GetExamTimeTask(this, REQ_EXAM_TIME_LIST, mActivity, getSubjectTime(), subjects);
        getExamTimeTask.start();
    }


    /**
     * Each dialog is built once here and reused; the fixed-date one receives dateList as it is
     * now, and formatDate later refills that same list.
     */
    private void initDialog() {
        initProjectBottom();
        initDateBottom();
        initSubjectBottom();
        initDateEnumBottom();
    }


    /**
     * Finds the three labels and wires their change buttons; in edit mode they start with the
     * stored exam, subject and date, otherwise they keep what the layout sets.
     */
    private void initTextView() {

        tvExam = (TextView)root.findViewById(R.id.tv_exam);
        root.findViewById(R.id.tv_modify_exam).setOnClickListener(this);

        tvProject = (TextView)root.findViewById(R.id.tv_project);
        root.findViewById(R.id.tv_modify_project).setOnClickListener(this);

        tvTime = (TextView)root.findViewById(R.id.tv_time);
        root.findViewById(R.id.tv_modify_time).setOnClickListener(this);

        if (chooseDate != null) {
            tvExam.setText(chooseDate.getProject_name());
            tvProject.setText(chooseDate.getSubject_name());
            tvTime.setText(DateUtil.formatYearMouthDay(chooseDate.getExam_date()));

        }

    }

    /**
     * Builds the exam picker dialog; from here on currentProject points at the project under the
     * picker's start position.
     */
    private void initProjectBottom() {
        bottomProjectDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.my_deadline_project_dialog, null);
        contentView.findViewById(R.id.tv_project_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_project_confirm).setOnClickListener(this);
        LoopView loopView = (LoopView) contentView.findViewById(R.id.project_loop);
        loopView.setCenterTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        loopView.setOuterTextColor(getResources().getColor(R.color.gen_app_text_input_hint));
        // The picker starts on the current project, or on the first one, which is then taken
        // as current.
        if (currentProject == null) {
            currentProject = projects.get(0);
        }
        // currentProject was taken from projects itself, so indexOf finds its position.
        loopView.setInitPosition(projects.indexOf(currentProject));
        loopView.setNotLoop();
        loopView.setItems(projectList);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only remembers the choice; the labels change when the confirm button is pressed.
                currentProject = projects.get(index);
            }
        });
        bottomProjectDialog.setContentView(contentView);
        // 宽度略小于屏宽、靠近屏幕底部。
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
        layoutParams.bottomMargin = 30;
        contentView.setLayoutParams(layoutParams);
        bottomProjectDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomProjectDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
    }

    private void initSubjectBottom() {
        bottomSubjectDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.my_deadline_subject_dialog, null);
        contentView.findViewById(R.id.tv_subject_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_subject_confirm).setOnClickListener(this);
        LoopView loopView = (LoopView) contentView.findViewById(R.id.project_loop);
        loopView.setCenterTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        loopView.setOuterTextColor(getResources().getColor(R.color.gen_app_text_input_hint));
        // Starts at the first entry; in edit mode that is the only entry, the stored subject.
        loopView.setInitPosition(0);
        loopView.setNotLoop();
        loopView.setItems(subjectList);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is read against the subjects list when both lists match. Otherwise,
                // in edit mode, the list shows only the edited subject, which is already
                // currentSubject.
                if (subjects.size() == subjectList.size()) {
                    currentSubject = subjects.get(index);
                }
            }
        });
        bottomSubjectDialog.setContentView(contentView);
        // 宽度略小于屏宽、靠近屏幕底部。
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
        layoutParams.bottomMargin = 30;
        contentView.setLayoutParams(layoutParams);
        bottomSubjectDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomSubjectDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
    }

    private void initDateEnumBottom() {
        bottomEnumDateDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.my_deadline_date_dialog, null);
        contentView.findViewById(R.id.tv_date_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_date_confirm).setOnClickListener(this);
        LoopView loopView = (LoopView) contentView.findViewById(R.id.project_loop);
        loopView.setCenterTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        loopView.setOuterTextColor(getResources().getColor(R.color.gen_app_text_input_hint));
        loopView.setInitPosition(0);
        loopView.setNotLoop();
        loopView.setItems(dateList);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The bounds check rejects indexes outside the current dateList, which formatDate
                // may have shortened or emptied.
                if (dateList != null && index > -1 && index < dateList.size()){
                    currentDate = dateList.get(index);
                    // The raw value comes from the subject's list at the same index, relying on
                    // formatDate having built dateList from currentSubject in that order.
                    currentDateLong = currentSubject.getExamDateList().get(index);
                }
            }
        });
        bottomEnumDateDialog.setContentView(contentView);
        // 宽度略小于屏宽、靠近屏幕底部。
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
        layoutParams.bottomMargin = 30;
        contentView.setLayoutParams(layoutParams);
        bottomEnumDateDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomEnumDateDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
    }

    private void initDateBottom() {
        bottomBirthDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.modify_birth_dialog_content, null);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_birth_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_birth_confirm);
        tvConfirm.setOnClickListener(this);
        // A set currentDate is read as fixed-position text: year in characters 0-3, month in 5-6
        // (less one for Calendar) and day in 8-9; with no date the calendar opens on today.
        String birthStr = currentDate;
        if (birthStr == null || birthStr.isEmpty()) {
            Calendar c = Calendar.getInstance();
            chooseYear = c.get(Calendar.YEAR);
            chooseMonth = c.get(Calendar.MONTH);
            chooseDay = c.get(Calendar.DAY_OF_MONTH);
        } else {
            chooseYear = Integer.parseInt(birthStr.substring(0, 4));
            chooseMonth = Integer.parseInt(birthStr.substring(5, 7)) - 1;
            chooseDay = Integer.parseInt(birthStr.substring(8, 10));
        }

        DatePicker mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        // The listener keeps chooseYear, chooseMonth, chooseDay and currentDateLong in step with
        // the picker.
        mDatePicker.init(chooseYear, chooseMonth, chooseDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                int calYear = cal.get(Calendar.YEAR);
                int calMonth = cal.get(Calendar.MONTH);
                int calDay = cal.get(Calendar.DAY_OF_MONTH);
                // A day before today resets the picker to today.
                // Re-init passes this same listener, so later changes are still checked.
                if (isDateAfter(view)) {
                    chooseYear = calYear;
                    chooseMonth = calMonth;
                    chooseDay = calDay;
                    mToastManager.show(R.string.my_deadline_time_cant_before_today);
                    view.init(chooseYear, chooseMonth, chooseDay, this);
                } else {
                    chooseYear = year;
                    chooseMonth = month;
                    chooseDay = dayOfMonth;
                }
                // The day is rebuilt as text with the my_deadline_time resource and parsed back
                // with this pattern, giving local midnight, then divided by 1000 into seconds. If
                // the resource text does not fit the pattern, the ParseException is printed and
                // currentDateLong keeps its old value.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    Date date = sdf.parse(String.format(getResources().getString(R.string.my_deadline_time), chooseYear, (chooseMonth + 1), chooseDay));
                    currentDateLong = date.getTime() / 1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }


            }
        });
        bottomBirthDialog.setContentView(contentView);
        // 宽度略小于屏宽、靠近屏幕底部。
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
        layoutParams.bottomMargin = 30;
        contentView.setLayoutParams(layoutParams);
        bottomBirthDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomBirthDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
    }

    /**
     * Returns true when the picked day lies before today. Both days are taken at 00:00:00.000.
     */
    private boolean isDateAfter(DatePicker tempView) {
        Calendar mCalendar = Calendar.getInstance();
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);
        Calendar tempCalendar = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they go in unchanged.
        tempCalendar.set(tempView.getYear(), tempView.getMonth(),
                tempView.getDayOfMonth(), 0, 0, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);
        // Strictly before, so picking today itself is allowed.
        return tempCalendar.before(mCalendar);

    }


    @Override
    public void onClose() {
    }

    @Override
    public void onTaskBack(short which) {
        // Both replies first hide the wait animation shown before their task started.
        CustDialogActivity.dimissDialog();
        switch (which) {
            case REQ_EXAM_TIME_LIST:
                if (getExamTimeTask != null && getExamTimeTask.isAvailable()) {
                    // Only currentSubject's dates are listed, so for a new entry with no subject
                    // yet dateList stays empty until a subject is confirmed.
                    formatDate();
                }
                break;
            case REQ_EXAM_ADD_TIME:
                if (addExamTimeTask != null) {
                    // After a successful save BackgroundManager.resetTime is called and the screen
                    // closes; on failure the task's resultDesp is shown and the screen stays open.
                    if (addExamTimeTask.isAvailable()) {
                        BackgroundManager.getInstance().resetTime(29, false);
                        finish();
                    }else {
                        toast(addExamTimeTask.resultDesp);
                    }
                }
                break;
        }

    }

}
