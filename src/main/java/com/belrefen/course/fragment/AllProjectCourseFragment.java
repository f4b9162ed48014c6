/*
 * Shows the current project's courses in a pull-to-refresh list, filtered by one subject and
 * ordered by a chosen sort entry. reqData starts a course request, answered on callback 18, that
 * fills allCourse. It also starts a project-list request, answered on callback 4, that rebuilds
 * the subject dropdown. relistCourse copies matching courses from allCourse into nowCourse and
 * then dbSort orders and shows them, so a subject change and the arrival of course data both go
 * through the pair, while a sort change calls dbSort alone. One overlay list, selListView, serves
 * both the subject and the sort dropdowns by swapping adapters, and isClickSubject and
 * isClickOrder record which one is open.
 */
package com.belrefen.course.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.SortOrSubjectAdapter;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Subject;
import com.belrefen.course.request.AllCourseTask;
import com.belrefen.course.request.ProjectListReq;
import com.belrefen.tiku.util.ui.SwipeRefreshLayout;
import com.belrefen.util.Global;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.swiperefresh.EmptyViewController;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AllProjectCourseFragment extends AbsTitledFragment implements
        INetEventListener, SwipeRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {


    private EmptyViewController mCourseController;
    private SwipeRefreshLayout mCourseRefreshLayout;
    private GenListviewAdapter mCourseAdapter;
    private ListView allListView;
    /**
     * nowCourse is the filtered, sorted list on screen; allCourse is the unfiltered course result
     * and stays null until callback 18 delivers it.
     */
    private List<CourseInfo> nowCourse;
    private List<CourseInfo> allCourse;
    private AllCourseTask task;
    private ProjectListReq courseTask;
    private Project nowProject;
    private RelativeLayout ll_all_subject, ll_order;
    /**
     * "0" means all subjects; otherwise it holds a subject id as a string, compared with
     * CourseInfo.getSubjectId().
     */
    private String curSubjectId;
    private TextView tvOrder, tvSubject;
    private ImageView iv_course_sort, iv_subjects;


    /**
     * Labels from R.array.sort_price; an entry's index becomes orderAdapter's position and then
     * CourseInfo.sortType.
     */
    private String strSortEntry[];
    private List<Subject> sortList, allSubjectList;

    private ListView selListView;
    private LinearLayout llAllSubjectSort;
    private SortOrSubjectAdapter orderAdapter, subjectAdapter;// 把排序当成科目

    @Override
    protected final int getBody() {
        return R.layout.activity_all_course;
    }

    @Override
    public final void onInit() {
        curSubjectId = "0";
        strSortEntry = getResources().getStringArray(R.array.sort_price);
        allCourse = null;
        nowProject = CourseCenterControl.mine().project;
        String title = getString(R.string.ke_all_course);
        // The project name is appended in parentheses only when it is not empty.
        title += TextUtils.isEmpty(nowProject.getName()) ? "" : "(" + nowProject.getName() + ")";
        initTitleAndBack(0, title);

        //dbsort
        tvOrder = (TextView) root.findViewById(R.id.spinner_order);
        iv_subjects = (ImageView) root.findViewById(R.id.iv_subjects);
        iv_course_sort = (ImageView) root.findViewById(R.id.iv_course_sort);
        ll_all_subject = (RelativeLayout) root.findViewById(R.id.ll_all_subject);
        ll_all_subject.setOnClickListener(this);

        tvSubject = (TextView) root.findViewById(R.id.spinner_subjects);
        ll_order = (RelativeLayout) root.findViewById(R.id.ll_order);
        ll_order.setOnClickListener(this);

        mCourseController = new EmptyViewController();
        mCourseController.initListView(root.findViewById(R.id.course_container));

        mCourseRefreshLayout = mCourseController.getRefreshLayout();
        mCourseRefreshLayout.setOnRefreshListener(this);
        mCourseRefreshLayout.setDirection(SwipeRefreshLayout.SwipeRefreshLayoutDirection.TOP);

        allListView = mCourseController.getListView();
        allListView.setOnItemClickListener(this);
        mCourseAdapter = new GenListviewAdapter(R.layout.ke_item_market);
        allListView.setAdapter(mCourseAdapter);

        llAllSubjectSort = (LinearLayout) root.findViewById(R.id.ll_all_subject_sort);
        if (llAllSubjectSort != null) {
            llAllSubjectSort.setOnClickListener(this);
        }
        selListView = (ListView) root.findViewById(R.id.lv_all_subject_sort);
        selListView.setOnItemClickListener(this);
        // When the subject list cannot be copied yet, the dropdown starts with only "all"; the
        // project list request in reqData fetches it and onTaskBack code 4 rebuilds the dropdown.
        nowProject.copyKeSubject();
        setSubjectsSpannerList();
        // Each sort label is wrapped as a Subject with id 0 so both dropdowns can share
        // SortOrSubjectAdapter; onItemClick tells them apart by that id and the label.
        sortList = new ArrayList<Subject>();
        for (int j = 0; j < strSortEntry.length; j++) {
            Subject s = new Subject(0, strSortEntry[j], 0);
            sortList.add(s);
        }
        orderAdapter = new SortOrSubjectAdapter(mActivity, 2);
        // Position 0 is the default sort, which dbSort turns into sortType 0.
        orderAdapter.setPosition(0);
        orderAdapter.replaceAll(sortList);
        tvOrder.setText(strSortEntry[0]);

        // The spinner keeps running until callback 18 stops it.
        mCourseRefreshLayout.showRefresh(mActivity);
        reqData();
    }


    private void reqData() {
        // Earlier requests lose their callbacks first, so a stale result cannot reach onTaskBack
        // once a new request has started.
        if (task != null)
            task.removeCallback();
        task = new AllCourseTask(this, mActivity, nowProject.getStringID());
        task.start();
        if (courseTask != null)
            courseTask.removeCallback();
        courseTask = new ProjectListReq(this, mActivity, (short) 4);
        courseTask.start();
    }

    @Override
    public final void onClose() {
        // Stops the spinner and detaches both requests so their results are dropped while the
        // fragment closes.
        if (mCourseRefreshLayout != null)
            mCourseRefreshLayout.setRefreshing(false);
        if (task != null) {
            task.removeCallback();
            task = null;
        }
        if (courseTask != null) {
            courseTask.removeCallback();
            courseTask = null;
        }
    }

    /**
     * Record which dropdown is open; opening one clears the other, so at most one is true after
     * any click.
     */
    private boolean isClickOrder = false;
    private boolean isClickSubject = false;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.btn_topl_img:
                finishSelf();
                break;
            case R.id.ll_all_subject:
                // The panel is hidden first and shown again only when opening. For example, with
                // the sort dropdown open, a tap here refills the list with subjects, restores the
                // sort label, highlights the subject label and flips isClickSubject from false to
                // true. A second tap leaves the panel hidden and flips it back.
                llAllSubjectSort.setVisibility(View.GONE);
                if (!isClickSubject) {
                    selListView.setAdapter(subjectAdapter);
                    subjectAdapter.replaceAll(allSubjectList);
                    selListView.setSelection(subjectAdapter.getPosition());
                    llAllSubjectSort.setVisibility(View.VISIBLE);
                    if (isClickOrder)
                        setColorAndImage(tvOrder, iv_course_sort, false);
                    setColorAndImage(tvSubject, iv_subjects, true);
                    isClickOrder = false;
                } else {
                    setColorAndImage(tvSubject, iv_subjects, false);
                }
                isClickSubject = isClickSubject ? false : true;
                break;
            case R.id.ll_order:
                llAllSubjectSort.setVisibility(View.GONE);
                if (!isClickOrder) {
                    selListView.setAdapter(orderAdapter);
                    orderAdapter.replaceAll(sortList);
                    selListView.setSelection(orderAdapter.getPosition());
                    llAllSubjectSort.setVisibility(View.VISIBLE);
                    // Inside this branch isClickOrder is false, so this always highlights the sort
                    // label.
                    setColorAndImage(tvOrder, iv_course_sort, !isClickOrder);
                    if (isClickSubject)
                        setColorAndImage(tvSubject, iv_subjects, false);
                    isClickSubject = false;
                } else {
                    setColorAndImage(tvOrder, iv_course_sort, false);
                }
                isClickOrder = isClickOrder ? false : true;
                break;
            case R.id.ll_all_subject_sort:
                // Tapping the panel's background closes whichever dropdown is open and resets both
                // labels.
                if (llAllSubjectSort.isShown()) {
                    llAllSubjectSort.setVisibility(View.GONE);
                    if (isClickOrder)
                        setColorAndImage(tvOrder, iv_course_sort, false);
                    if (isClickSubject)
                        setColorAndImage(tvSubject, iv_subjects, false);
                    isClickOrder = false;
                    isClickSubject = false;
                }
                break;
        }
    }


    /**
     * Rebuilds the subject dropdown with "all" at position 0 and resets the label and curSubjectId
     * to "all".
     */
    private final void setSubjectsSpannerList() {
        allSubjectList = new ArrayList<Subject>();
        // The "all" entry has subject id 0, which onItemClick turns into curSubjectId "0".
        Subject s = new Subject(0, getString(R.string.ke_all_course), nowProject.getID());
        tvSubject.setText(s.getSubjectName());
        allSubjectList.add(s);
        if (nowProject.getmSubjectList() != null
                && nowProject.getmSubjectList().size() > 0)
            allSubjectList.addAll(nowProject.getmSubjectList());

        subjectAdapter = new SortOrSubjectAdapter(mActivity, 1);
        subjectAdapter.setPosition(0);
        subjectAdapter.replaceAll(allSubjectList);
        selListView.setSelection(0);
        curSubjectId = "0";
        // relistCourse does nothing until courses have loaded, so during onInit this only prepares
        // the dropdown.
        relistCourse();
    }

    // ///////排序begin///////

    private final void relistCourse() {
        if (canShow()) {
            if (nowCourse == null)
                nowCourse = new ArrayList<CourseInfo>();
            else
                nowCourse.clear();
            if (AppConfig.IS_DEBUGMODE)
                System.err.println("curSubjectId ## " + curSubjectId);
            // With "0" every course is copied; otherwise only courses whose subject id equals it,
            // so "12" keeps the courses of subject 12.
            if (curSubjectId.equals("0"))// 所有科目
                nowCourse.addAll(allCourse);
            else {
                CourseInfo ci;
                for (int k = 0; k < allCourse.size(); k++) {
                    ci = allCourse.get(k);
                    if (AppConfig.IS_DEBUGMODE)
                        System.err.println("compare :: " + curSubjectId + " # " + ci.getSubjectId());
                    if (curSubjectId.equals(ci.getSubjectId()))
                        nowCourse.add(ci);
                }
            }
            dbSort();
        }
    }

    /**
     * 按sortType排序
     */
    private final void dbSort() {
        if (canShow()) {
            // sortType is static, so it is shared by all CourseInfo objects and must be set from
            // the selected position before Collections.sort uses CourseInfo's natural order.
            CourseInfo.sortType = orderAdapter.getPosition();
            if (AppConfig.IS_DEBUGMODE)
                System.err.println("-排序类型-->" + CourseInfo.sortType);
            if (nowCourse.size() > 1) {
                Collections.sort(nowCourse);// 各种排序都需要重写类CompareTo
            }
            mCourseAdapter.replaceAll(nowCourse);
            // An empty filtered list shows the no-course message in place of the list.
            if (nowCourse.size() == 0) {
                mCourseController.showEmpty(R.string.text_empty_course_no);
            } else {
                mCourseController.show(false);
            }
        }
    }

    // ///////排序end///////

    @Override
    public final void onTaskBack(short requestCode) {
        switch (requestCode) {
            case 18:
                if (task != null) {
                    // A null task means onClose already released it, and then only the reference
                    // is cleared.
                    mCourseRefreshLayout.setRefreshing(false);
                    if (task.isAvailable()) {
                        allCourse = task.getData();
                        // A successful but empty result shows the empty message instead of the
                        // list.
                        if (!canShow()) {
                            mCourseController.showEmpty(R.string.text_empty_course_no);
                        } else {
                            mCourseController.show(false);
                            relistCourse();
                        }
                    } else if (task.isLinkFail())
                        mCourseController.showNotNetwork();
                    else
                        Global.dealRequest(mActivity, task);
                    task.close();
                }
                task = null;
                break;
            case 4:
                // Rebuilding resets the subject filter and its label to "all" and relists,
                // dropping any subject the user had picked.
                nowProject.copyKeSubject();
                setSubjectsSpannerList();
                break;
        }
    }

    private final boolean canShow() {
        return allCourse != null && allCourse.size() > 0;
    }

    private void setColorAndImage(TextView tv, ImageView iv,
                                  boolean isChangeTv) {

        // With either view missing, nothing changes.
        if (tv == null || iv == null) {
            return;
        }

        // true marks a dropdown as open with an up arrow and green label; false restores the down
        // arrow and normal text colour.
        if (isChangeTv) {
            iv.setImageResource(R.drawable.ic_pull_up);
            tv.setTextColor(getResources().getColor(R.color.green));
        } else {
            iv.setImageResource(R.drawable.ic_pull_down);
            tv.setTextColor(getResources().getColor(R.color.txt_gen_cell));
        }
    }

    @Override
    public void onRefresh(SwipeRefreshLayout refreshLayout, SwipeRefreshLayout.SwipeRefreshLayoutDirection which) {
        // A pull reloads only when no courses are loaded; otherwise it just stops the spinner and
        // keeps the current data.
        if (canShow()) {
            mCourseRefreshLayout.setRefreshing(false);
        } else {
            reqData();
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        SensorsDataAutoTrackHelper.trackListView(adapterView, view, position);
        switch (adapterView.getId()) {
            // Taps on the course list open that course's summary, and only while the fragment has
            // an activity.
            case belrefen.common.R.id.gen_empty_data_container:
                CourseInfo cInfo = (CourseInfo) allListView.getItemAtPosition(position);
                if (getActivity() != null) {
                    CourseCenterControl.mine().startCourseSummary(getActivity(), cInfo);
                }
                break;
            case R.id.lv_all_subject_sort:
                llAllSubjectSort.setVisibility(View.GONE);
                Subject sb = (Subject) selListView.getItemAtPosition(position);
                if (sb != null) {
                    // A sort entry is recognised by id 0 and a name other than the all-courses
                    // label. For example, tapping position 1 sets orderAdapter's position to 1,
                    // and dbSort then sorts with sortType 1 without refiltering. Any other entry
                    // is a subject: its id becomes curSubjectId and the list is refiltered, then
                    // resorted.
                    if (sb.getId() == 0 && !sb.getSubjectName().equals(getString(R.string.ke_all_course))) {// dbsort
                        orderAdapter.setPosition(position);
                        tvOrder.setText(sb.getSubjectName());
                        setColorAndImage(tvOrder, iv_course_sort, false);
                        isClickOrder = false;
                        dbSort();
                    } else {// subject
                        isClickSubject = false;
                        curSubjectId = sb.getId() + "";
                        tvSubject.setText(sb.getSubjectName());
                        setColorAndImage(tvSubject, iv_subjects, false);
                        subjectAdapter.setPosition(position);
                        relistCourse();
                    }
                }
                break;
        }
    }
}
