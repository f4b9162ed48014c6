/*
 * Builds one tab's discovery feed. It reads the project id, vid and tag name from its arguments,
 * asks a FindRequest for data, and turns the two result callbacks into one flat list of FindBean
 * rows shown in a two-column grid. The header callback replaces row 0, while the
 * live/teacher/course callback keeps that header and rebuilds every row after it, so the header
 * ends up first whichever result arrives first. A row's itemType sets its span width, and the
 * adapter draws the row from it. Clicks come back through OnFindListener and lead to an Intent, a
 * router path with pname and projectId query parameters added, or a hand-off through a shared
 * controller.
 */
package com.altetra.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.ToastManager;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.activity.FindExamInfoActivity;
import com.altetra.activity.FindTeacherDetailActivity;
import com.altetra.activity.FindTeacherListActivity;
import com.altetra.adapter.RvFindAdapter;
import com.altetra.bean.FindBean;
import com.altetra.bean.FindCourseBean;
import com.altetra.bean.FindExamBean;
import com.altetra.bean.FindTeacherListResponse;
import com.altetra.bean.HomeBeanChild;
import com.altetra.bean.HomeTab;
import com.altetra.bean.Returnstruct;
import com.altetra.request.FindRequest;
import com.altetra.widget.Constance;
import com.fendarel.interceptor.FragmentInterceptor;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.router.Router;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件：FindContentFragment.java
 * 描述：发现二级页面Fragment
 */

public class FindContentFragment extends AbsPortalFragment implements FindRequest.DataFindListener, RvFindAdapter.OnFindListener {

    private SwipeRefreshLayout mSrContent;
    private RecyclerView mRvContent;
    private RvFindAdapter rvFindAdapter;
    /**
     * Rows in display order. A header row (itemType 1) only ever sits at index 0, and the content
     * callback appends the footer row (itemType 4) last.
     */
    private List<FindBean> lists = new ArrayList<>();
    private FindRequest mFindRequest;
    /**
     * projectId and vId are passed to every FindRequest; pname and vId are also added to routed
     * paths by appendPName and appendProjectId.
     */
    private String projectId;
    private String vId;
    private String pname;
    private GridLayoutManager gridLayoutManager;


    /**
     * Values are stored as strings, with the ids turned into text by concatenation, and onInit
     * reads them back. The tag name is stored under the key pname.
     */
    public static FindContentFragment newInstance(Returnstruct bean) {
        Bundle args = new Bundle();
        args.putString("projectId", bean.projectid+"");
        args.putString("pname", bean.tagname);
        args.putString("vId", bean.vid+"");
        FindContentFragment fragment = new FindContentFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected final int getBody() {
        return R.layout.fragment_find_content;
    }

    @Override
    public final void onInit() {
        // Arguments are read first because the refresh listener and initData both build a
        // FindRequest from projectId and vId.
        projectId = getArguments().getString("projectId");
        vId = getArguments().getString("vId");
        pname = getArguments().getString("pname");
        mSrContent = root.findViewById(R.id.sr_find);
        mRvContent = root.findViewById(R.id.rv_find_content);
        // Order matters: initRecycler creates rvFindAdapter before initData starts the request
        // whose callbacks write to it.
        initRefresh();
        initRecycler();
        initData();

    }


    /**
     * describe：初始化RecyclerView 相关属性
     */

    private void initRecycler() {
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {

                // Positions that the list does not cover take both spans.
                if (position < lists.size()) {
                    FindBean childrenBean = lists.get(position);
                    // 头部、标题、查看全部、底部和直播条目占满一行，老师和课程条目各占半行
                    switch (childrenBean.itemType) {
                        case 1:
                        case 2:
                        case 3:
                        case 5:
                        case 4:
                            return 2;
                        // Teacher (6), course (7) and any other type take one span, so two cells
                        // share a grid row. Example: a title row plus four teacher cells fill
                        // three grid rows (2, then 1+1, then 1+1).
                        default:
                            return 1;
                    }
                } else {
                    return 2;
                }

            }
        });
        mRvContent.setLayoutManager(gridLayoutManager);
        rvFindAdapter = new RvFindAdapter(this);
        mRvContent.setAdapter(rvFindAdapter);



    }



    /**
     * describe：初始化刷新
     */

    private void initRefresh() {
        mSrContent.setColorSchemeResources(Constance.colors);
        mSrContent.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Normally the request made in initData already exists and is refreshed. It is
                // only created here if none was made yet.
                if (mFindRequest != null) {
                    mFindRequest.refresh();
                } else {
                    mFindRequest = new FindRequest(FindContentFragment.this, projectId, vId);
                    mFindRequest.refresh();
                }
                // The spinner is forced off after 2.5 s whether or not data has arrived. The
                // header callback can turn it off sooner.
                mSrContent.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mSrContent.setRefreshing(false);
                    }
                }, 2500);
            }
        });
        // Shows the spinner for the first load, which onInit starts through initData.
        mSrContent.setRefreshing(true);
    }


    /**
     * describe：初始化数据
     */

    private void initData() {

        // Starts the first load without a swipe and replaces any request the refresh listener may
        // have created.
        mFindRequest = new FindRequest(this, projectId, vId);
        mFindRequest.refresh();


    }


    @Override
    public void onClose() {

    }

    @SensorsDataInstrumented
    @Override
    public final void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onHeaderFindListener(List<HomeBeanChild> bannerList, List<HomeTab> fiveItemData,
                                     FindExamBean examschedulersBean) {
        mSrContent.setRefreshing(false);
        // Removes the previous header so repeated refreshes leave exactly one at index 0. The
        // content rows after it are kept.
        if (lists.size() > 0 && lists.get(0).itemType == 1) {
            lists.remove(0);
        }

        FindBean findBean = new FindBean();
        findBean.itemType = 1;
        findBean.bannerList = bannerList;
        findBean.functionList = fiveItemData;
        findBean.examschedulersBean = examschedulersBean;
        // Inserting at index 0 keeps the header first even when the content rows arrived earlier.
        lists.add(0, findBean);

        rvFindAdapter.setData(lists);
        rvFindAdapter.notifyDataSetChanged();
    }


    /**
     * describe：直播、课程、老师组装
     */

    @Override
    public void onTeacherAndCourseFindListener(List<Zhibo> liveList, List<FindCourseBean> courseList,
                                               List<FindTeacherListResponse.Result> teacherList) {


        /**
         * 保留已有的头部数据，其余清空
         */

        if (lists.size() > 0 && lists.get(0).itemType == 1) {
            FindBean bean = lists.get(0);
            lists.clear();
            lists.add(bean);

        } else {
            lists.clear();

        }

        // Sections are appended in a fixed order: live, teacher, course. A null or empty list
        // leaves out the whole section, title included.
        initLive(liveList);
        initTeacher(teacherList);
        initCourse(courseList);
        // The footer row is added even when all three sections are empty.
        FindBean findBean = new FindBean();
        findBean.itemType = 4;
        lists.add(findBean);
        rvFindAdapter.notifyDataSetChanged();
    }


    /**
     * describe：组装直播
     */

    private void initLive(List<Zhibo> liveList) {

        if (liveList != null && liveList.size() > 0) {
            int size = liveList.size();

            FindBean findBean = new FindBean();
            findBean.itemType = 2;
            findBean.titleName = "课程直播";
            lists.add(findBean);

            // Up to three live rows are shown, each taking both spans. A view-all row (allType 1)
            // holding the full list follows only when more than three exist. Example: 5 lives give
            // a title, 3 live rows and 1 view-all row.
            for (int i = 0; i < size && i < 3; i++) {
                FindBean studyBean = new FindBean();
                studyBean.itemType = 5;
                studyBean.liveListBean = liveList.get(i);
                lists.add(studyBean);
            }

            if (size > 3) {
                FindBean liveBean = new FindBean();
                liveBean.allType = 1;
                liveBean.itemType = 3;
                liveBean.listLives = liveList;
                lists.add(liveBean);
            }

        }


    }

    /**
     * describe：组装老师
     */

    private void initTeacher(List<FindTeacherListResponse.Result> teacherList) {

        if (teacherList != null && teacherList.size() > 0) {
            int size = teacherList.size();

            FindBean findBean = new FindBean();
            findBean.itemType = 2;
            findBean.titleName = "学苑名师";
            lists.add(findBean);

            // Up to four teacher cells, two per grid row, with odd indexes marked isRight for the
            // right column. Example: 6 teachers give a title, cells 0 to 3 with isRight on 1 and
            // 3, then a view-all row (allType 2) carrying all 6.
            for (int i = 0; i < size && i < 4; i++) {
                FindBean teacherBean = new FindBean();
                teacherBean.itemType = 6;
                teacherBean.teacher = teacherList.get(i);
                if (i % 2 == 1) {
                    teacherBean.isRight = true;
                }

                lists.add(teacherBean);
            }

            if (size > 4) {
                FindBean teacherChirldBean = new FindBean();
                teacherChirldBean.allType = 2;
                teacherChirldBean.itemType = 3;
                teacherChirldBean.listTeachers = teacherList;
                lists.add(teacherChirldBean);
            }


        }


    }


    /**
     * describe：组装课程
     */

    private void initCourse(List<FindCourseBean> courseList) {
        if (courseList != null && courseList.size() > 0) {

            int size = courseList.size();

            FindBean findBean = new FindBean();
            findBean.itemType = 2;
            findBean.titleName = "推荐课程";
            lists.add(findBean);

            // Up to four course cells, with odd indexes marked isRight as in the teacher section.
            for (int i = 0; i < size && i < 4; i++) {
                FindBean courseBean = new FindBean();
                courseBean.itemType = 7;
                courseBean.courseListBean = courseList.get(i);

                if (i % 2 == 1) {
                    courseBean.isRight = true;
                }
                lists.add(courseBean);
            }

            // The view-all row (allType 3) is added for four or more courses, so exactly four
            // courses give four cells plus this row.
            if (size >= 4) {
                FindBean courseChirldBean = new FindBean();
                courseChirldBean.allType = 3;
                courseChirldBean.itemType = 3;
                courseChirldBean.listcourses = courseList;
                lists.add(courseChirldBean);

            }


        }


    }


    @Override
    public void onExam(String url) {

        Intent intent = new Intent(mActivity, FindExamInfoActivity.class);
        // With a null url only a toast is shown, and the intent built above is not started.
        if (url == null) {
            new ToastManager(getContext()).show("没有考试详细信息");
        } else {
            intent.putExtra("image_url", url);
            startActivity(intent);
        }


    }

    @Override
    public void onLiveDetail(FindBean bean) {

        UmentEventName.onEvent(mActivity, "click_market_zb_next");

        // Only the id is filled in, as text. The Zhibo is stored in ZhiboController before
        // LiveDetailsActivity is started.
        Zhibo zb = new Zhibo();
        zb.id = bean.liveListBean.id + "";
        ZhiboController.getLookInstance().setLookZb(zb);
        LiveDetailsActivity.startActivity(mActivity);
    }

    @Override
    public void onTeacherDetail(FindBean item) {
        Intent intent = new Intent(mActivity, FindTeacherDetailActivity.class);
        intent.putExtra("teacher_detail", item.teacher);
        startActivity(intent);

    }

    @Override
    public void onCourseDetail(FindBean bean) {
        CourseInfo info = new CourseInfo();
        // courseId is turned into text and passed to Long.valueOf, which throws
        // NumberFormatException if the text is not a whole number.
        info.setId(Long.valueOf(bean.courseListBean.courseId + ""));
        // The chosen course is handed over through CourseCenterControl's shared target, not
        // through the route path.
        CourseCenterControl.mine().target = info;
        Router.build("/gd/courses/detail", new FragmentInterceptor()).navigation(mActivity);
    }

    @Override
    public void onTakeAll(FindBean bean) {
        // allType is set by the view-all rows: 1 for lives, 2 for teachers, 3 for courses. Any
        // other value does nothing. Only the teacher case passes its list along; the other two
        // just route.
        switch (bean.allType) {
            case 1:
                activityRoute("/gd/lives/list");
                break;
            case 2:
                Intent intent = new Intent(mActivity, FindTeacherListActivity.class);
                intent.putExtra("teacher_list", (Serializable) bean.listTeachers);
                startActivity(intent);
                break;
            case 3:
                activityRoute("/gd/courses/list");
                break;

        }
    }

    @Override
    public void onAdversity(HomeBeanChild info) {

        activityRoute(info);
    }

    @Override
    public void onRouter(String url) {
        activityRoute(url);
    }

    private void activityRoute(HomeBeanChild info) {
        activityRoute(info.CustomAddress);
    }

    private void activityRoute(String url) {
        // Null or empty addresses are ignored. appendPName runs first, so the path already holds
        // '?' when appendProjectId adds '&'. Example with pname A and vId 7: '/gd/lives/list'
        // becomes '/gd/lives/list?pname=A&projectId=7'.
        if (!TextUtils.isEmpty(url)) {
            Router.build(appendProjectId(appendPName(url)), new FragmentInterceptor()).navigation(mActivity);
        }
    }

    private String appendPName(String path) {
        // Uses '?' to start a query, or '&' when the path already contains one.
        return path + (path.contains("?") ? "&" : "?") + "pname=" + pname;
    }

    private String appendProjectId(String path) {
        // Left unchanged when the text 'projectId' appears anywhere in the path. Otherwise vId is
        // appended under the projectId key.
        return !path.contains("projectId") ? path + "&projectId=" + vId : path;
    }


    @Override
    public void onPageItemClick(HomeBeanChild info) {
        activityRoute(info);
    }


}
