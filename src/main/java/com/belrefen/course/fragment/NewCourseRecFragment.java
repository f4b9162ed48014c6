/*
 * Recommendation screen for new users: one pager page per course in CourseCenterControl's
 * recCourse list, each bound through RecCourseItemView, with a row of indicator dots that
 * onPageSelected highlights. The list is read once in onInit; a null or empty list leaves the
 * pager without an adapter. The cancel image closes the screen.
 */
package com.belrefen.course.fragment;

import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.view.RecCourseItemView;
import com.belrefen.util.framework.adapter.ViewPagerAdapter;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: NewCourseRecFragment
 * @Description: 新用户进入选课页面 - 推荐课程
 */
public class NewCourseRecFragment extends AbsPureFragment implements ViewPager.OnPageChangeListener {

    /**
     * Lower limit for showing the dots: with fewer than 2 courses, or a null list, the indicator
     * row is hidden.
     */
    public static final int LIST_MAX_SIZE = 2;


    private ViewPager mViewPager;
    private ArrayList<View> listViews; // Tab页面列表
    private ViewPagerAdapter mAdapter;
    private LinearLayout pointView;

    private List<CourseInfo> reclist;

    @Override
    protected int getBody() {
        return R.layout.fm_new_course_rec;
    }

    @Override
    public void onInit() {
        mViewPager = (ViewPager) root.findViewById(R.id.vp_rec_course);
        mViewPager.addOnPageChangeListener(this);
        root.findViewById(R.id.img_cancel).setOnClickListener(this);

        pointView = (LinearLayout) root.findViewById(R.id.ll_change_view);

        reclist = CourseCenterControl.mine().recCourse;
        if (reclist != null && reclist.size() > 0) {
            listViews = new ArrayList<View>();

            for (int i = 0; i < reclist.size(); i++) {
                View view = LayoutInflater.from(mActivity).inflate(R.layout.item_rec_course, null);
                // setData runs only when the inflated root is a RecCourseItemView; otherwise the
                // page is added unbound. The loop index is passed along with the course.
                if (view instanceof RecCourseItemView) {
                    RecCourseItemView item = (RecCourseItemView) view;
                    item.setData(reclist.get(i), i);
                }
                listViews.add(view);
            }
            mAdapter = new ViewPagerAdapter(listViews);
            mViewPager.setAdapter(mAdapter);

        }
        if (reclist == null || reclist.size() < LIST_MAX_SIZE) {
            pointView.setVisibility(View.GONE);
        } else {
            pointView.setVisibility(View.VISIBLE);
        }


    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.img_cancel:
                finish();
                break;
        }

    }


    @Override
    public void onClose() {

    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int index) {

        // Each child of the dot row is cast to ImageView. Dot i is highlighted when i equals the
        // selected page, so selecting page 1 of 3 marks only the second dot. The dots are not
        // created here, so their number comes from the layout.
        for (int i = 0; i < pointView.getChildCount(); i++) {
            ImageView v = (ImageView) pointView.getChildAt(i);

            if (index == i) {
                v.setImageResource(R.drawable.market_ic_bannercur);
            } else {
                v.setImageResource(R.drawable.market_ic_banner);
            }
        }

    }


}
