/*
 * Lets the user pick an exam, one of its subjects and an exam date, then saves that choice to the
 * server. The screen is either adding a new entry or editing one that was passed in. initView
 * reads the projects and the optional record being edited from the activity's extras, fills the
 * name lists, wires the three labels and four bottom dialogs, and requests exam dates. Each picker
 * dialog writes into shared current-selection fields, and the confirm buttons copy them into the
 * labels. save first checks those labels, then sends currentSubject, currentProject and
 * currentDateLong; onTaskBack handles both replies.
 */
package com.belrefen.course.fragment;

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
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.AbsPortalFragment;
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

public class SetPlanFragment extends AbsPortalFragment implements INetEventListener{

    /**
     * Request id passed to GetExamTimeTask; onTaskBack switches on it to rebuild the list of fixed
     * exam dates.
     */
    public static final short REQ_EXAM_TIME_LIST 		= 1;

    /**
     * Request id passed to AddExamTimeTask; onTaskBack switches on it to close the screen or show
     * the server's message.
     */
    public static final short REQ_EXAM_ADD_TIME 		= 2;

    private TextView tvExam;
    private TextView tvProject;
    private TextView tvTime;

    private Dialog bottomBirthDialog;
    /**
     * Day last picked in the free date picker; chooseMonth is zero-based like Calendar.MONTH, so
     * it is shown as chooseMonth + 1.
     */
    private int chooseYear, chooseMonth, chooseDay;
    /**
     * Chosen exam date in seconds since the epoch, as sent by save; 0 means no date has been
     * picked since the last subject change.
     */
    private long currentDateLong;
    /**
     * Display text of the date picked from the fixed-date list; null until a list item is
     * selected, and reset to null by setProject.
     */
    private String currentDate;

    private Dialog bottomEnumDateDialog;
    private Dialog bottomProjectDialog;
    private Dialog bottomSubjectDialog;

    /**
     * Names shown in the pickers; projectList has the same order as projects, so a picker index is
     * used directly as an index into projects.
     */
    private List<String> projectList;
    private List<String> subjectList;
    private List<String> dateList;

    private List<Project> projects;
    private List<Subject> subjects;

    private Project currentProject;
    private Subject currentSubject;

    /**
     * Record being edited, read from the extras; null when a new entry is being added, which also
     * selects the empty id in save.
     */
    private ExamDate chooseDate;
    private GetExamTimeTask getExamTimeTask;
    private AddExamTimeTask addExamTimeTask;

    public static SetPlanFragment newInstance() {
        SetPlanFragment fragment = new SetPlanFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getBody() {
        return R.layout.fragment_set_plan;
    }

    @Override
    public void onInit() {
        initView();
    }

    @Override
    public void onClose() {

    }

    /**
     * Builds all state from the activity extras; the lists must be filled before initDialog,
     * because each dialog hands its list to its LoopView.
     */
    private void initView(){
        Bundle mBundle             = mActivity.getIntent().getExtras();
        projects = (List<Project>) mBundle.getSerializable("MY_DEADLINE_PROJECT");
        chooseDate = (ExamDate) mBundle.getSerializable("MY_DEADLINE_DATE");

        // With no projects there is nothing to pick, so the screen closes before any view or
        // dialog is set up.
        if (projects == null || projects.size() <= 0){
            finish();
            return;
        }

        subjects = new ArrayList<>();
        projectList = new ArrayList<>();
        subjectList = new ArrayList<>();
        dateList = new ArrayList<>();
        // Flattens the subjects of every project into one list and, when editing, finds the
        // project whose id matches the record being edited.
        for (int i = 0 ; i < projects.size() ; i++){
            Project p = projects.get(i);
            subjects.addAll(p.getmSubjectList());
            projectList.add(p.getName());
            if (chooseDate != null && p.getStringID().equals(chooseDate.getProject_id())){
                currentProject = p;
            }
        }

        // When editing, only the subject matching the record is listed and made current, so
        // subjectList can be shorter than subjects; when adding, every subject name is listed in
        // the same order as subjects.
        for (int j = 0 ; j < subjects.size() ; j++){
            Subject s = subjects.get(j);
            if (chooseDate != null){
                if (s.getSubjectId().equals(chooseDate.getSubject_id())){
                    currentSubject = s;
                    subjectList.add(s.getSubjectName());
                }
            } else {
                subjectList.add(s.getSubjectName());
            }
        }

        root.findViewById(R.id.tv_cancel_left).setOnClickListener(this);
        root.findViewById(R.id.tv_confirm_right).setOnClickListener(this);

        initTextView();
        initDialog();

        // Runs last, because the request is built from the subjects list filled above.
        getExamTime();
    }

    /**
     * Called when a started task finishes, so the wait animation shown before the task started is
     * closed first in both cases.
     */
    @Override
    public void onTaskBack(short which) {
        CustDialogActivity.dimissDialog();
        switch (which) {
            case REQ_EXAM_TIME_LIST:
                if (getExamTimeTask != null && getExamTimeTask.isAvailable()) {
                    formatDate();
                }
                break;
            case REQ_EXAM_ADD_TIME:
                if (addExamTimeTask != null) {
                    if (addExamTimeTask.isAvailable()) {
                        // A successful save calls resetTime on the shared BackgroundManager and
                        // then closes the screen; a failed save stays open and shows the task's
                        // resultDesp text.
                        BackgroundManager.getInstance().resetTime(29, false);
                        finish();
                    } else {
                        toast(addExamTimeTask.resultDesp);
                    }
                }
                break;
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
        // The confirm buttons of the four dialogs all share this handler with the screen's own
        // buttons, so each case only copies the current selection into its label and closes its
        // dialog.
        switch (view.getId()){
            case R.id.btn_submit:
            case R.id.tv_confirm_right:
                save();
                break;
            case R.id.tv_modify_exam:
                if (bottomProjectDialog != null){
                    bottomProjectDialog.show();
                }
                break;
            case R.id.tv_modify_project:
                if (bottomSubjectDialog != null){
                    bottomSubjectDialog.show();
                }
                break;
            case R.id.tv_modify_time:
                // The fixed-date list is shown only when a subject is chosen and its exam dates
                // have been loaded into dateList; otherwise the free date picker is used.
                if (currentSubject == null){
                    if (bottomBirthDialog != null){
                        bottomBirthDialog.show();
                    }
                } else {
                    if (dateList != null && dateList.size() > 0){
                        if (bottomEnumDateDialog != null){
                            bottomEnumDateDialog.show();
                        }
                    } else {
                        if (bottomBirthDialog != null){
                            bottomBirthDialog.show();
                        }
                    }
                }
                break;
            case R.id.img_close:
            case R.id.tv_cancel_left:
                finish();
                break;
            case R.id.tv_birth_cancel:
                if (bottomBirthDialog != null && bottomBirthDialog.isShowing()){
                    bottomBirthDialog.dismiss();
                }
                break;
            case R.id.tv_birth_confirm:
                // If the picker was never moved, onDateChanged never set a value, so the current
                // time in seconds is used.
                if (currentDateLong <= 0){
                    currentDateLong = System.currentTimeMillis()/1000;
                }
                tvTime.setText(String.format(getResources().getString(R.string.my_deadline_time),chooseYear , chooseMonth + 1 , chooseDay));

                if (bottomBirthDialog != null && bottomBirthDialog.isShowing()){
                    bottomBirthDialog.dismiss();
                }
                break;
            case R.id.tv_date_cancel:
                if (bottomEnumDateDialog != null && bottomEnumDateDialog.isShowing()){
                    bottomEnumDateDialog.dismiss();
                }
                break;
            case R.id.tv_date_confirm:
                if (currentDate == null){
                    toast(getString(R.string.my_deadline_need_choose_time));
                    break;
                }

                tvTime.setText(currentDate);

                if (bottomEnumDateDialog != null && bottomEnumDateDialog.isShowing()){
                    bottomEnumDateDialog.dismiss();
                }
                break;
            case R.id.tv_project_cancel:
                if (bottomProjectDialog != null && bottomProjectDialog.isShowing()){
                    bottomProjectDialog.dismiss();
                }
                break;
            case R.id.tv_project_confirm:
                // Confirming a project clears the subject and time labels and reloads the subject
                // picker from that project, so a subject and date must be picked again.
                if (currentProject == null){
                    toast(getString(R.string.my_deadline_need_choose_time));
                    break;
                }

                tvExam.setText(currentProject.getName());
                tvProject.setText(getResources().getString(R.string.my_deadline_not_set));
                tvTime.setText(getResources().getString(R.string.my_deadline_not_set));
                replaceSubject();
                // Cleared after replaceSubject so the time button falls back to the free date
                // picker until a subject is confirmed again.
                currentSubject = null;
                if (bottomProjectDialog != null && bottomProjectDialog.isShowing()){
                    bottomProjectDialog.dismiss();
                }
                break;
            case R.id.tv_subject_cancel:
                if (bottomSubjectDialog != null && bottomSubjectDialog.isShowing()){
                    bottomSubjectDialog.dismiss();
                }
                break;
            case R.id.tv_subject_confirm:
                if (currentSubject == null){
                    toast(getString(R.string.my_deadline_need_choose_time));
                    break;
                }

                setProject();
                if (bottomSubjectDialog != null && bottomSubjectDialog.isShowing()){
                    bottomSubjectDialog.dismiss();
                }
                break;
        }
    }

    /**
     * Rebuilds dateList in place from currentSubject's exam dates, keeping the same order, so an
     * index in the fixed-date picker also indexes getExamDateList. With no subject or no dates the
     * list ends up empty.
     */
    private void formatDate(){
        if (dateList == null) {
            dateList = new ArrayList<>();
        } else {
            dateList.clear();
        }

        if (currentSubject != null && currentSubject.getExamDateList() != null && currentSubject.getExamDateList().size() > 0){
            for (int i = 0 ; i < currentSubject.getExamDateList().size() ; i++){
                long date = currentSubject.getExamDateList().get(i);
                dateList.add(DateUtil.formatYearMouthDay(date));
            }
        }
    }

    /**
     * Called after a subject is confirmed: it clears the old date, then finds the first project
     * that holds a subject with the same id, makes it current, reloads its subjects and rebuilds
     * the date list.
     */
    private void setProject(){
        tvProject.setText(currentSubject.getSubjectName());
        tvTime.setText(getResources().getString(R.string.my_deadline_not_set));
        currentDate = null;
        currentDateLong = 0;
        for (int i = 0 ; i < projects.size() ; i++){
            Project p = projects.get(i);
            List<Subject> list = p.getmSubjectList();
            for (int j = 0 ; j < list.size() ; j++){
                Subject s = list.get(j);
                if (s.getSubjectId().equals(currentSubject.getSubjectId())){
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
     * Replaces the contents of subjects and subjectList with currentProject's subjects, in the
     * same order, so picker indexes line up with subjects again.
     */
    private void replaceSubject(){
        subjects.clear();
        subjectList.clear();
        subjects.addAll(currentProject.getmSubjectList());
        for (int j = 0 ; j < subjects.size() ; j++){
            Subject s = subjects.get(j);
            subjectList.add(s.getSubjectName());
        }
    }

    /**
     * Validation is done on the label text: any label still showing the not-set string stops the
     * save with a message naming that field.
     */
    private void save(){
        if (tvExam.getText().equals(getResources().getString(R.string.my_deadline_not_set))){
            toast(getString(R.string.my_deadline_not_set_exam));
            return;
        }

        if (tvProject.getText().equals(getResources().getString(R.string.my_deadline_not_set))){
            toast(getString(R.string.my_deadline_not_set_project));
            return;
        }

        if (tvTime.getText().equals(getResources().getString(R.string.my_deadline_not_set))){
            toast(getString(R.string.my_deadline_not_set_time));
            return;
        }


        // When editing, a save that leaves exam name, subject name and formatted date equal to the
        // record is rejected; otherwise the record's id is sent so it is updated rather than
        // added.
        if (chooseDate != null) {
            if (tvExam.getText().equals(chooseDate.getProject_name()) && tvProject.getText().equals(chooseDate.getSubject_name()) && tvTime.getText().equals(DateUtil.formatYearMouthDay(chooseDate.getExam_date()))){
                toast(getString(R.string.my_deadline_not_modify_time));
                return;
            }

            CustDialogActivity.showWaitAnim(mActivity, 0);
            addExamTimeTask = new AddExamTimeTask(this, REQ_EXAM_ADD_TIME, mActivity, currentSubject.getSubjectId(), currentProject.getStringID(), String.valueOf(currentDateLong), chooseDate.getId());
            addExamTimeTask.start();
        } else {
            CustDialogActivity.showWaitAnim(mActivity, 0);
            // For a new entry the id argument is the empty string.
            addExamTimeTask = new AddExamTimeTask(this, REQ_EXAM_ADD_TIME, mActivity, currentSubject.getSubjectId(), currentProject.getStringID(), String.valueOf(currentDateLong), "");
            addExamTimeTask.start();
        }
    }

    /**
     * Joins every subject id with commas and drops the trailing comma: ids a and b give "a,b," and
     * then "a,b"; no subjects give an empty string.
     */
    private String getSubjectTime(){
        StringBuilder sbProjects = new StringBuilder();

        for (int i = 0 ; i < subjects.size() ; i++){
            Subject s = subjects.get(i);
            sbProjects.append(s.getSubjectId());
            sbProjects.append(",");
        }

        return !TextUtil.isEmpty(sbProjects.toString()) ? sbProjects.substring(0,sbProjects.length() - 1) : "";
    }

    /**
     * Shows the wait animation, which onTaskBack closes, and requests exam dates for all subjects
     * currently listed.
     */
    private void getExamTime(){
        CustDialogActivity.showWaitAnim(mActivity, 0);
        getExamTimeTask = new GetExamTimeTask(this, REQ_EXAM_TIME_LIST, mActivity, getSubjectTime(), subjects);
        getExamTimeTask.start();
    }


    private void initDialog() {
        initProjectBottom();
        initDateBottom();
        initSubjectBottom();
        initDateEnumBottom();
    }

    /**
     * When editing, the labels start with the record's exam, subject and date text, which is the
     * same text save compares against.
     */
    private void initTextView(){
        tvExam = (TextView) root.findViewById(R.id.tv_exam);
        root.findViewById(R.id.tv_modify_exam).setOnClickListener(this);
        tvProject = (TextView) root.findViewById(R.id.tv_project);
        root.findViewById(R.id.tv_modify_project).setOnClickListener(this);
        tvTime = (TextView) root.findViewById(R.id.tv_time);
        root.findViewById(R.id.tv_modify_time).setOnClickListener(this);

        if (chooseDate != null) {
            tvExam.setText(chooseDate.getProject_name());
            tvProject.setText(chooseDate.getSubject_name());
            tvTime.setText(DateUtil.formatYearMouthDay(chooseDate.getExam_date()));
        }
    }

    /**
     * Builds the exam picker: a bottom dialog whose wheel lists projectList, starting at the first
     * item and not wrapping round.
     */
    private void initProjectBottom() {

        bottomProjectDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.my_deadline_project_dialog, null);
        contentView.findViewById(R.id.tv_project_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_project_confirm).setOnClickListener(this);
        LoopView loopView = (LoopView) contentView.findViewById(R.id.project_loop);
        loopView.setCenterTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        loopView.setOuterTextColor(getResources().getColor(R.color.gen_app_text_input_hint));
        loopView.setInitPosition(0);
        //设置是否循环播放
        loopView.setNotLoop();
        loopView.setItems(projectList);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Only records the wheel position; the labels change when the confirm button is
                // pressed.
                currentProject = projects.get(index);
            }
        });

        bottomProjectDialog.setContentView(contentView);
        // The content view gets layout params only once setContentView attaches it, so they are
        // changed here: on a 1080-pixel-wide screen the panel is 1000 pixels wide and sits 30
        // pixels above the bottom edge.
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
        loopView.setInitPosition(0);
        //设置是否循环播放
        loopView.setNotLoop();
        loopView.setItems(subjectList);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // In edit mode the index goes into subjects once subjectList mirrors it, as after
                // replaceSubject. Before that only the edited subject is listed, and currentSubject
                // already holds it. Otherwise the index goes into subjects.
                if (chooseDate != null) {
                    if (subjectList.size() == subjects.size()) {
                        currentSubject = subjects.get(index);
                    }
                } else {
                    currentSubject = subjects.get(index);
                }
            }
        });

        bottomSubjectDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
        layoutParams.bottomMargin = 30;
        contentView.setLayoutParams(layoutParams);

        bottomSubjectDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomSubjectDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
    }

    /**
     * Builds the fixed-date picker over dateList, which formatDate later refills in place.
     */
    private void initDateEnumBottom() {
        bottomEnumDateDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.my_deadline_date_dialog, null);
        contentView.findViewById(R.id.tv_date_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_date_confirm).setOnClickListener(this);
        LoopView loopView = (LoopView) contentView.findViewById(R.id.project_loop);
        loopView.setCenterTextColor(getResources().getColor(belrefen.common.R.color.gen_app_text_black));
        loopView.setOuterTextColor(getResources().getColor(R.color.gen_app_text_input_hint));
        loopView.setInitPosition(0);
        //设置是否循环播放
        loopView.setNotLoop();
        loopView.setItems(dateList);
        loopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The same index is used in dateList and in the subject's exam date list, which
                // formatDate keeps in the same order.
                currentDate = dateList.get(index);
                currentDateLong = currentSubject.getExamDateList().get(index);
            }
        });

        bottomEnumDateDialog.setContentView(contentView);
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
        layoutParams.width = getResources().getDisplayMetrics().widthPixels - 80;
        layoutParams.bottomMargin = 30;
        contentView.setLayoutParams(layoutParams);

        bottomEnumDateDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomEnumDateDialog.getWindow().setWindowAnimations(R.style.bottomDialogAnim);
    }

    /**
     * Builds the free date picker dialog. When initDialog runs, no listener has set currentDate
     * yet, so the picker starts on today's date.
     */
    private void initDateBottom() {
        bottomBirthDialog = new Dialog(mActivity, R.style.BottomDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.modify_birth_dialog_content, null);
        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_birth_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvConfirm = (TextView) contentView.findViewById(R.id.tv_birth_confirm);
        tvConfirm.setOnClickListener(this);

        String birthStr = currentDate;
        if (birthStr != null && !birthStr.isEmpty()) {

            // Reads the year, month and day from fixed character positions of the text, four
            // digits then two and two, and makes the month zero-based.
            chooseYear = Integer.parseInt(birthStr.substring(0, 4));
            chooseMonth = Integer.parseInt(birthStr.substring(5, 7)) - 1;
            chooseDay = Integer.parseInt(birthStr.substring(8, 10));
        } else {
            // 获取当前时间
            Calendar c = Calendar.getInstance();
            chooseYear = c.get(Calendar.YEAR);
            chooseMonth = c.get(Calendar.MONTH);
            chooseDay = c.get(Calendar.DATE);
        }
        DatePicker mDatePicker = (DatePicker) contentView.findViewById(R.id.datePicker);
        // Every change updates the chosen fields and recomputes currentDateLong; the label itself
        // only changes when the confirm button is pressed.
        mDatePicker.init(chooseYear, chooseMonth, chooseDay, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar cal = Calendar.getInstance();
                int calYear = cal.get(Calendar.YEAR);
                int calMonth = cal.get(Calendar.MONTH);
                int calDay = cal.get(Calendar.DAY_OF_MONTH);

                // A day before today is not allowed. The picker and the chosen fields snap back to
                // today, and the picker is re-initialised with this same listener.
                if (isDateAfter(view)) {
                    chooseYear = calYear;
                    chooseMonth = calMonth;
                    chooseDay = calDay;
                    mToastManager.show(R.string.my_deadline_time_cant_before_today);
                    // Passing this same listener keeps the check active after the reset.
                    view.init(calYear, calMonth, calDay, this);
                } else {
                    chooseYear = year;
                    chooseMonth = monthOfYear;
                    chooseDay = dayOfMonth;
                }

                // The chosen day is turned into text with the my_deadline_time string and parsed
                // back with this pattern, which gives local midnight of that day; if parsing
                // fails, currentDateLong keeps its previous value.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                try {
                    Date date = sdf.parse(String.format(getResources().getString(R.string.my_deadline_time),chooseYear , chooseMonth + 1 , chooseDay));
                    currentDateLong = date.getTime()/1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });

        bottomBirthDialog.setContentView(contentView);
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
        // 获取当前时间
        Calendar mCalendar = Calendar.getInstance();
        // Setting the time of day to zero on both calendars means only the calendar day is
        // compared, so today itself returns false.
        mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                mCalendar.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        Calendar tempCalendar = Calendar.getInstance();
        tempCalendar.set(tempView.getYear(), tempView.getMonth(),
                tempView.getDayOfMonth(), 0, 0, 0);
        tempCalendar.set(Calendar.MILLISECOND, 0);

        if (tempCalendar.before(mCalendar)) {
            return true;
        } else {
            return false;
        }
    }

}
