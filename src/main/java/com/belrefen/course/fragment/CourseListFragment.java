/*
 * Shows all of the user's courses on one tab and the finished ones on a second tab, each page a
 * list with its own empty view. onInit reads the course list from the activity intent and derives
 * completeCourseList from it. initViewPager then builds the two pages, pairs them with tab titles
 * and binds the tabs to the pager. Taps on either list send the course to mEventListener, with a
 * code that depends on whether the course is big. One instance lives in the static _me field; me()
 * creates it and onClose clears it.
 */
package com.belrefen.course.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belrefen.course.adapter.HomeViewAdapter;
import com.belrefen.course.model.MyCourse;
import com.belrefen.glive.mode.GliveClass;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.view.CustomEmptyView;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * KE表列表
 *
 */
public final class CourseListFragment extends AbsTitledFragment {

    public static CourseListFragment _me;

    /**
     * Returns the shared instance, creating it when none exists yet or after onClose has cleared
     * it.
     */
    public static CourseListFragment me() {

        if (_me == null)
            _me = new CourseListFragment();
        return _me;
    }

    /** eventListener */
    public IUIEventExamListener mEventListener;

    /**
     * Click handlers read this field at tap time, so it can be set at any point; while it is null,
     * taps do nothing.
     */
    public void setmEventListener(IUIEventExamListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /* 课程列表数据 */
    private List<MyCourse> courses;
    /** viewPager */
    private ViewPager viewPager;
    /** TabLayout */
    private TabLayout mTabLayout;
    /** 布局加载器 */
    private LayoutInflater layoutInflater;
    /** 已经结束课程列表 */
    private List<MyCourse> completeCourseList;

    @Override
    protected int getBody() {
        return R.layout.fm_mine_course_list;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onInit() {
        initTitleAndBack(0, getResources().getString(R.string.my_ke_list_all_course));
        // A fresh list is made on each onInit, so a repeated call does not keep finished courses
        // from an earlier run.
        completeCourseList = new ArrayList<>();
        // The "MY_COURSES" extra holds the full list. When it is absent, courses stays null, no
        // finished courses are found, and initCourse later replaces it with an empty list.
        courses = (List<MyCourse>) mActivity.getIntent().getExtras().getSerializable("MY_COURSES");
        if (courses != null) {

            // 将已学完的课程和已结束的直播课课程添加到已经结束的数据列表中
            for (int i = 0; i < courses.size(); i++) {
                MyCourse course = courses.get(i);
                // Progress strings are parsed as floats and truncated. "99.9" becomes 99 and does
                // not count as finished, while "100" or "100.0" gives 100. An empty string leaves
                // 0, and a non-numeric string makes parseFloat throw.
                int mProgress = 0;
                if (!TextUtil.isEmpty(course.getCourseProgress())) {
                    float pro = Float.parseFloat(course.getCourseProgress());
                    mProgress = (int)pro;
                }
                // For a big course only its small courses are checked and added, never the big
                // course itself, so the finished tab lists small courses taken out of their
                // parents.
                if (course.isBig()) {
                    List<MyCourse> smallCourse = course.getSmallCourse();
                    for (int j = 0; j < smallCourse.size(); j++) {
                        MyCourse smallMyCourse = smallCourse.get(j);
                        int smallProgress = 0;
                        if (!TextUtil.isEmpty(smallMyCourse.getCourseProgress())) {
                            float pro = Float.parseFloat(smallMyCourse.getCourseProgress());
                            smallProgress = (int)pro;
                        }
                        // A course counts as finished at exactly 100 progress. Otherwise it counts
                        // when its live class, looked up in getExtendMap by the course id as a
                        // string, reports every meeting finished; a missing entry means not
                        // finished.
                        if (smallProgress == 100) {
                            completeCourseList.add(smallMyCourse);
                        }else {
                            GliveClass gc = (GliveClass) smallMyCourse.getExtendMap().get(String.valueOf(smallMyCourse.getId()));
                            if (gc != null) {
                                int mCompleteliveCount = gc.getNumberOfFinishedMeeting();
                                int liveCount = gc.getNumberOfMeeting();
                                // A meeting count of zero is excluded, so 0 of 0 does not count as
                                // finished; 3 of 3 qualifies, while 2 of 3 does not.
                                if (mCompleteliveCount == liveCount && liveCount != 0) {
                                    completeCourseList.add(smallMyCourse);
                                }
                            }
                        }
                    }
                }else {
                    // Same rule as for small courses: 100 progress, or all of a nonzero number of
                    // live meetings finished.
                    if (mProgress == 100) {
                        completeCourseList.add(course);
                    }else {
                        GliveClass gc = (GliveClass) course.getExtendMap().get(String.valueOf(course.getId()));
                        if (gc != null) {
                            int mCompleteliveCount = gc.getNumberOfFinishedMeeting();
                            int liveCount = gc.getNumberOfMeeting();
                            if (mCompleteliveCount == liveCount && liveCount != 0) {
                                completeCourseList.add(course);
                            }
                        }
                    }
                    
                }
            }
        }
        // Runs after completeCourseList is filled, because the second page is built from that
        // list.
        initViewPager();
    }

    @Override
    public void onClose() {
        _me = null;
    }

    /**
     * 加载页面数据
     */
    private void initViewPager(){
        // Titles are listed in the same order as the pages added to views below, so tab i labels
        // page i.
        List<String> titles = new ArrayList<>();
        titles.add(this.getResources().getString(R.string.my_ke_list_course_all));
        titles.add(this.getResources().getString(R.string.my_ke_list_course_complete));
        
        mTabLayout = (TabLayout) root.findViewById(R.id.toolbar_tab);
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(0)));
        mTabLayout.addTab(mTabLayout.newTab().setText(titles.get(1)));
        ArrayList<View> views = new ArrayList<View>();
        viewPager = (ViewPager) root.findViewById(R.id.vp_course_and_live);

        // Set here because initCourse and initComleteCourse both inflate their pages with it.
        layoutInflater = getActivity().getLayoutInflater();

        // The all-courses page is added first and the finished page second, matching the order of
        // the titles list.
        views.add(initCourse());
        views.add(initComleteCourse());

        HomeViewAdapter adapter = new HomeViewAdapter(views, titles);
        viewPager.setAdapter(adapter);
        // The tabs are bound only after the pager has its adapter; setIndicator is then applied to
        // the tab layout with 60 and 60.
        mTabLayout.setupWithViewPager(viewPager);
        mTabLayout.setTabsFromPagerAdapter(adapter);
        GdwxUtils.setIndicator(mTabLayout, 60, 60);
    }

    /**
     * 初始化课程数据
     */
    private View initCourse() {

        // Inflated without a parent; the page view is later handed to the pager adapter in the
        // views list.
        View courseList = layoutInflater.inflate(R.layout.item_ke_list_course_more, null);
        ListView lvCourse = (ListView) courseList.findViewById(R.id.lv_course);
        lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                MyCourse course = (MyCourse) parent.getItemAtPosition(position);

                // Same forwarding as on the finished tab: big courses send 17, all others 34.
                if(mEventListener!=null){
                        //点击事件 小课时跳转到课程页面，大课时跳转到课程列表页面
                        if (course.isBig()) {
                            mEventListener.update((short) 17, course);
                        }else {
                            mEventListener.update((short) 34, course);
                        }
                    }
            }
        });
        
        SwipeRefreshLayout mSwipeRefreshLayoutCourse = (SwipeRefreshLayout) courseList.findViewById(R.id.swipe_my_course);
        // Pull-to-refresh is switched off and any spinner is stopped, so the page only shows the
        // data loaded in onInit.
        mSwipeRefreshLayoutCourse.setRefreshing(false);
        mSwipeRefreshLayoutCourse.setEnabled(false);
        
        CustomEmptyView mCustomEmptyViewCourse = (CustomEmptyView) courseList.findViewById(R.id.empty_layout_course);// 课程为空显示的对象
        GenListviewAdapter courseAdapter = new GenListviewAdapter(R.layout.mine_item_course);
        lvCourse.setAdapter(courseAdapter);
        mCustomEmptyViewCourse.setEmptyImage(R.drawable.iv_ke_list_empty);
        mCustomEmptyViewCourse.setEmptyText(getResources().getString(R.string.my_ke_list_no_course));
        mCustomEmptyViewCourse.getEmptyBtn().setVisibility(View.GONE);
        // A null list is replaced with an empty one, which then makes the empty view show.
        if (courses == null) {
            courses = new ArrayList<>();
        }
        // This page lists every course as given, big courses included, unlike the finished page.
        courseAdapter.replaceAll(courses);
        courseAdapter.notifyDataSetChanged();
        // On each page exactly one of the empty view and the list is visible.
        if (courses.size() <= 0) {
            mCustomEmptyViewCourse.setVisibility(View.VISIBLE);
            lvCourse.setVisibility(View.GONE);

        }else {
            mCustomEmptyViewCourse.setVisibility(View.GONE);
            lvCourse.setVisibility(View.VISIBLE);
        }

    return courseList;

}

    /**
     * 初始化已经结束课程数据
     */
    private View initComleteCourse() {
        // Builds the finished page from the same layout as the all-courses page, with the same
        // click forwarding and the same disabled refresh.
        View courseList = layoutInflater.inflate(R.layout.item_ke_list_course_more, null);
        ListView lvCompleteCourse = (ListView) courseList.findViewById(R.id.lv_course);
        lvCompleteCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                MyCourse course = (MyCourse) parent.getItemAtPosition(position);
                
                if(mEventListener!=null){
                    //点击事件 小课时跳转到课程页面，大课时跳转到课程列表页面
                    if (course.isBig()) {
                        mEventListener.update((short) 17, course);
                    }else {
                        mEventListener.update((short) 34, course);
                    }
                }
            }
        });
        SwipeRefreshLayout mSwipeRefreshLayoutCompleteCourse = (SwipeRefreshLayout) courseList.findViewById(R.id.swipe_my_course);
        mSwipeRefreshLayoutCompleteCourse.setRefreshing(false);
        mSwipeRefreshLayoutCompleteCourse.setEnabled(false);
        
        CustomEmptyView mCustomEmptyViewCompleteCourse = (CustomEmptyView) courseList.findViewById(R.id.empty_layout_course);// 已结束课程为空显示的对象
        mCustomEmptyViewCompleteCourse.setEmptyImage(R.drawable.iv_ke_list_empty);
        mCustomEmptyViewCompleteCourse.setEmptyText(getResources().getString(R.string.my_ke_list_no_course));
        mCustomEmptyViewCompleteCourse.getEmptyBtn().setVisibility(View.GONE);

        GenListviewAdapter completeCourseAdapter = new GenListviewAdapter(R.layout.mine_item_course);
        lvCompleteCourse.setAdapter(completeCourseAdapter);
        // completeCourseList cannot be null here, because onInit creates it before initViewPager
        // calls this method.
        completeCourseAdapter.replaceAll(completeCourseList);
        completeCourseAdapter.notifyDataSetChanged();
        // An empty finished list shows the empty view, and this includes the case where no course
        // data came with the intent.
        if (completeCourseList.size() <= 0) {
            mCustomEmptyViewCompleteCourse.setVisibility(View.VISIBLE);
            lvCompleteCourse.setVisibility(View.GONE);
            
        }else {
            mCustomEmptyViewCompleteCourse.setVisibility(View.GONE);
            lvCompleteCourse.setVisibility(View.VISIBLE);
        }

        return courseList;
    }
}
