/*
 * Home screen listing the user's own courses: a two-page swipeable header (learning progress and
 * check-in on one page, certificate on the other), a row of shortcut buttons, and a
 * pull-to-refresh list filled by a MineCourseReq. onInit first binds views and listeners and then
 * fires the course request, whose callback pushes the returned list into CourseAdapter. Tapping a
 * course sends it either to a big-course list screen or to jumpSmall, which opens it straight away
 * or, for a course not yet being learned, first runs an availability check and a confirm dialog.
 * mCourseReq and avaiableReq are fields shared between click handlers and network callbacks, which
 * read results back from the request objects.
 */
package com.belrefen.course.fragment;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseAdapter;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.CheckExperienceKeAvailableTimeReq;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.EpActiveReq;
import com.belrefen.course.request.MineCourseReq;
import com.belrefen.course.request.SaveLastCourseReq;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.view.StrokeCircleView;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;
import com.garbenor.gdwx3.ZhiboActivity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的课程
 */
public class MyCourseFragment extends AbsPortalFragment implements IUIEventExamListener {

    /**
     * Request id passed to CheckExperienceKeAvailableTimeReq in jumpSmall; the listener there does
     * not look at the id it gets back.
     */
    public static final short REQ_GET_EXPERIENCE_TIME = 40;

    /**
     * Takes no arguments and puts nothing in a Bundle, so all state is built in onInit.
     */
    public static MyCourseFragment newInstance() {
        return new MyCourseFragment();
    }

    private ViewPager viewPager;
    // 课程
    private MineCourseReq mCourseReq;
    // 体验课完成时间（直播完成时间）
    private CheckExperienceKeAvailableTimeReq avaiableReq;
    /**
     * Filled only from a MineCourseReq response that holds a non-empty list.
     */
    private CourseAdapter courseAdapter;

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;


    @Override
    protected int getBody() {
        return R.layout.fragment_my_course;
    }

    /**
     * Order matters: initMainView and initView bind the listeners and create courseAdapter before
     * initData starts the request whose callback writes into courseAdapter.
     */
    @Override
    public void onInit() {
        initMainView();
        initView();
        initData();

    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Reports the click to Sensors Analytics, then dispatches on the view id; ids that reach
        // here with no case get only the tracking call.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.tv_download:
                // 离线
                UmentEventName.onEvent(mActivity, "click_home_donwload");
                // Static field on MyDownFragment, set before the activity starts so the download
                // screen opens with the "all" value.
                MyDownFragment.from = "all";
                CourseActivity.startMe(getActivity(), CourseActivity.FM_MY_DOWNLOAD);
                break;
            case R.id.iv_circle:
                CourseActivity.startMe(mActivity, CourseActivity.FM_SET_PLAN_COURSE);
                break;
            case R.id.tv_set_goals:
                // 设置目标
                AccountActivity.startMeByType(getActivity(), AccountActivity.FM_RESETEXAMTIME);
                break;
            case R.id.img_calendar:
                // 点击直播日历
                ZhiboActivity.startMe(mActivity, ZhiboActivity.FM_ZHIBO_CALENDAR);
                break;
            case R.id.tv_answer:
                // 跳到所有提问
                UmentEventName.onEvent(mActivity, "click_home_faq");
                FAQActivity.startMe(getActivity(), FAQActivity.FM_MY_FAQ);
                break;
            case R.id.tv_tiku:
                // 点击题库
                UmentEventName.onEvent(mActivity, "click_home_tiku");
                TikuActivity.startMe(getActivity(), TikuProcCtrl.FM_TK_PORTAL);
                break;
            case R.id.tv_all_course:
                // 全部课程
                if (mCourseReq != null && mCourseReq.courseList != null) {
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable(MyCourseFragment.MY_COURSES, (Serializable) mCourseReq.courseList);
                    // This fragment is registered as CourseListFragment's event listener before
                    // the activity starts, so the listener is already in place when that screen
                    // opens.
                    CourseListFragment.me().setmEventListener(this);
                    CourseActivity.startMe(mActivity, CourseActivity.FM_MINE_ALL_COURSE, mBundle);

                }
                break;
        }
    }

    @Override
    public void onClose() {

    }

    private void initView() {
        // The two header pages are inflated with a null parent and added to the pager later; index
        // 0 is the clock page and index 1 the certificate page, which matches the two init calls
        // below.
        viewPager = (ViewPager) root.findViewById(R.id.viewpager);
        ArrayList<View> views = new ArrayList<>();
        views.add(LayoutInflater.from(mActivity).inflate(R.layout.layout_clock, null));
        views.add(LayoutInflater.from(mActivity).inflate(R.layout.layout_certificate, null));
        HeaderPagerAdapter headerPagerAdapter = new HeaderPagerAdapter(views);
        viewPager.setAdapter(headerPagerAdapter);

        initClockView(views.get(0));
        initCertificateView(views.get(1));

        //个人课程  列表
        mRefreshLayout = (SwipeRefreshLayout) root.findViewById(R.id.swipeRefreshLayout);
        mRecyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);

        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner stops at once rather than when the response arrives; initData drops
                // the callback of any request still running and starts a new one.
                mRefreshLayout.setRefreshing(false);
                initData();
            }
        });

        courseAdapter = new CourseAdapter(mActivity);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, OrientationHelper.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(courseAdapter);

        courseAdapter.setOnItemClickListener(new CourseAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position, MyCourse course) {
                // Courses with id 0 are ignored. A big course goes to jumpBig unless it is
                // elite-new, elite or customized; those, like every non-big course, go to
                // jumpSmall.
                if (course.getId() != 0) {
                    UmentEventName.onEvent(mActivity, "click_isbuy");
                    if (course.isBig()) {
                        //专题可以跳小专题 : 升级包，基础精品班，系统精通班
                        if (course.isEliteNew() || course.isElite() || course.isCustomized()) {
                            jumpSmall(course);
                        } else {
                            jumpBig(course);
                        }
                    } else {
                        jumpSmall(course);
                    }
                }
            }
        });


    }

    /**
     * Binds the shortcut row; every view here routes to onClick, which picks the target screen by
     * id.
     */
    private void initMainView() {
        // 设置目标
        TextView mTvSetGoals = (TextView) root.findViewById(R.id.tv_set_goals);
        // 我的课程
        TextView mTvAllCourse = (TextView) root.findViewById(R.id.tv_all_course);
        // TopN
        ImageView mImgTopn = (ImageView) root.findViewById(R.id.img_topn);
        // 直播日历
        ImageView mImgCalendar = (ImageView) root.findViewById(R.id.img_calendar);
        // 离线
        TextView mTvDownload = (TextView) root.findViewById(R.id.tv_download);
        // 笔记
        TextView mTvNote = (TextView) root.findViewById(R.id.tv_note);
        // 答疑
        TextView mTvAnswer = (TextView) root.findViewById(R.id.tv_answer);
        // 题库
        TextView mTvTiku = (TextView) root.findViewById(R.id.tv_tiku);

        mTvSetGoals.setOnClickListener(this);
        mTvAllCourse.setOnClickListener(this);
        mImgTopn.setOnClickListener(this);
        mImgCalendar.setOnClickListener(this);
        mTvDownload.setOnClickListener(this);
        mTvNote.setOnClickListener(this);
        mTvAnswer.setOnClickListener(this);
        mTvTiku.setOnClickListener(this);
    }

    private void initClockView(View parent) {
        StrokeCircleView strokeCircleView = (StrokeCircleView) parent.findViewById(R.id.iv_circle);
        // 已学习比例
        TextView tvProgress = (TextView) parent.findViewById(R.id.tv_progress);
        // 已学习时长
        TextView tvTime = (TextView) parent.findViewById(R.id.tv_time);
        TextView tvDesc = (TextView) parent.findViewById(R.id.tv_desc);
        // 打卡天数
        TextView tvDays = (TextView) parent.findViewById(R.id.tv_days);
        TextView tvDesc2 = (TextView) parent.findViewById(R.id.tv_desc2);
        // 打卡
        TextView mTvClock = (TextView) parent.findViewById(R.id.tv_clock);

        // The progress circle opens the plan-setting screen through the iv_circle case in onClick.
        strokeCircleView.setOnClickListener(this);
        strokeCircleView.setColors(0x0, 0x194774b3);
        strokeCircleView.setStrokeSize(3);

        mTvClock.setOnClickListener(this);
    }


    // 跳转证书页面
    private void initCertificateView(View parent) {
        TextView mTvShow = (TextView) parent.findViewById(R.id.tv_show_certificate);
        mTvShow.setOnClickListener(this);
    }

    /**
     * The previous request's callback is removed first, so a late response from an earlier refresh
     * cannot overwrite the list. The new callback dismisses the shared dialog, then copies
     * courseList into the adapter only when the request reports available and the list is
     * non-empty; an empty or failed response leaves the list as it was.
     */
    private void initData() {
        // 请求我的课程接口
        if (mCourseReq != null) {
            mCourseReq.removeCallback();
        }

        mCourseReq = new MineCourseReq(new INetEventListener() {
            @Override
            public void onTaskBack(short s) {
                CustDialogActivity.dimissDialog();
                if (mCourseReq != null && mCourseReq.isAvailable()) {
                    if (mCourseReq.courseList != null && mCourseReq.courseList.size() > 0) {
                        courseAdapter.replaceData(mCourseReq.courseList);
                    }
                }

            }
        }, mActivity);
        mCourseReq.start();
    }

    /**
     * Passes the single course under MY_BIG_COURSES and, as with the all-courses screen, sets this
     * fragment as BigCourseListFragment's listener before the activity starts.
     */
    private void jumpBig(MyCourse course) {
        Bundle mBundle = new Bundle();
        mBundle.putSerializable(MyCourseFragment.MY_BIG_COURSES, course);
        BigCourseListFragment.me().setmEventListener(this);
        CourseActivity.startMe(mActivity, CourseActivity.FM_BIG_COURSE, mBundle);
    }

    /**
     * Two paths. A course not marked as learning triggers an availability check, and its result
     * feeds showStartDialog. A course already being learned is saved as the last one studied,
     * through a request with no listener whose result is not awaited, and opened at once: a live
     * course through ZhiboController and LiveDetailsActivity, any other through
     * CourseCenterControl.
     */
    private void jumpSmall(final MyCourse course) {
        if (!course.isLearning()) {
            // Kept in a field because the callback reads the course and time values from it, and
            // showStartDialog's listener later updates avaiableReq.course.
            avaiableReq = new CheckExperienceKeAvailableTimeReq(new INetEventListener() {
                @Override
                public void onTaskBack(short s) {
                    if (avaiableReq != null && avaiableReq.isAvailable()) {
                        showStartDialog(avaiableReq.course, avaiableReq);
                    }
                }
            }, REQ_GET_EXPERIENCE_TIME, mActivity, course);
            avaiableReq.start();
        } else {

            // 上传最后学习课程
            new SaveLastCourseReq(null, (short) 0, mActivity, course.getId())
                    .start();
            if (course.isZhibo()) {
                // The room is handed over through ZhiboController, not through intent extras, so
                // setLookZb runs before the activity is started.
                Zhibo zb = new Zhibo();
                zb.id = course.getLiveId();
                zb.projectId = course.getProjectId();
                ZhiboController.getLookInstance().setLookZb(zb);
                LiveDetailsActivity.startActivity(mActivity);

            } else {
                CourseCenterControl.viewMineCourse(mActivity,
                        course);
            }
        }
    }


    /**
     * 跳转专题页
     */
    public static final String MY_BIG_COURSES = "MY_BIG_COURSES";

    /**
     * 跳转全部课程
     */
    public static final String MY_COURSES = "MY_COURSES";


    /**
     * Builds the message from the request's time, startTime and endTime in that order, shows a
     * confirm dialog with two buttons, then installs a listener on the static CustDialogActivity
     * once the dialog has been shown.
     */
    private void showStartDialog(final MyCourse myCourse, final CheckExperienceKeAvailableTimeReq req) {
        String msg = getString(R.string.course_start_ke, req.time, req.startTime, req.endTime);
        CustDialogActivity.showConfirmMsg(getActivity(), msg, R.string.start_now_, R.string.I_ll_think_about_it_again);
        CustDialogActivity.setListener(new iCustDialogListener() {

            @Override
            public void onEvent(int msg_code, int id, long session) {
                switch (msg_code) {
                    // -1023 only closes the dialog; codes other than -1023 and -1021 are ignored.
                    case -1023:
                        CustDialogActivity.dimissDialog();
                        break;
                    // With a course present, the shared request's course gets the current time in
                    // milliseconds as a decimal string for its end time. Then either EpActiveReq
                    // or CourseDetailsReq starts, picked by isJumpEp, without a listener.
                    case -1021:
                        if (myCourse != null) {
                            //更新体验课过期时间
                            avaiableReq.course.setEndTime("" + System.currentTimeMillis());
                            //资源包请求卷ep
                            if (myCourse.isJumpEp()) {
                                new EpActiveReq(null, (short) 1234, mActivity,
                                        myCourse.getId()).start();
                            } else {
                                new CourseDetailsReq(null, myCourse.getId(), mActivity).start();
                            }
                            // The course opens straight away; the request started above runs
                            // alongside it and its result is not awaited.
                            CourseCenterControl.viewMineCourse(mActivity, myCourse);
                        }
                        break;
                }
            }
        });
    }


    @Override
    public void update(short act, Object... data) {
    }

    /**
     * Pager over a fixed list of views inflated up front: each page object is the view itself, so
     * isViewFromObject compares identity and destroyItem removes the same view by position. Views
     * are reused and never re-created, so the listeners bound in initClockView and
     * initCertificateView stay in place while paging.
     */
    class HeaderPagerAdapter extends PagerAdapter {

        private ArrayList<View> datas;

        public HeaderPagerAdapter(ArrayList<View> datas) {
            this.datas = datas;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = datas.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(datas.get(position));
        }
    }
}
