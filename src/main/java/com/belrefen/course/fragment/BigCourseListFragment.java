/*
 * Shows the small courses inside one big course that arrives through the host activity's intent,
 * or an empty view when there are none. onInit reads the serialized course and puts its name in
 * the header. It then fills the list adapter and hooks item clicks, which forward the tapped
 * course to mEventListener. One shared instance is kept in the static _me field: me() creates it
 * lazily and onClose clears it, so the next me() call builds a fresh fragment.
 */
package com.belrefen.course.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.course.model.MyCourse;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IUIEventExamListener;
import com.belrefen.util.ui.view.CustomEmptyView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.List;

/**
 * KE表列表
 *
 */
public class BigCourseListFragment extends AbsTitledFragment {

    public static BigCourseListFragment _me;

    /**
     * Repeated calls return the same fragment until onClose sets _me back to null.
     */
    public static BigCourseListFragment me() {

        if (_me == null)
            _me = new BigCourseListFragment();
        return _me;
    }
    
    /** eventListener */
    public IUIEventExamListener mEventListener;

    /**
     * Clicks read this field each time they happen, so the listener can be set before or after
     * onInit; while it is null, taps are ignored.
     */
    public void setmEventListener(IUIEventExamListener mEventListener) {
        this.mEventListener = mEventListener;
    }
    
    /**小课课程列表*/
    private ListView lvCourse;
    private CustomEmptyView mCustomEmptyViewCourse;// 课程为空显示的对象
    private GenListviewAdapter courseAdapter;
    
    private List<MyCourse> courses;
    private MyCourse bigCourse;

    @Override
    protected int getBody() {
        return R.layout.fm_big_course_list;
    }

    @Override
    public void onInit() {
        initTitleAndBack(0, getResources().getString(R.string.my_ke_list_big_course));
        
        mCustomEmptyViewCourse= (CustomEmptyView) root.findViewById(R.id.empty_layout_course);
        lvCourse= (ListView) root.findViewById(R.id.lv_course);
        TextView tvCourseName = (TextView) root.findViewById(R.id.tv_big_course_name);
        
        courseAdapter = new GenListviewAdapter(R.layout.mine_item_course);
        // Reads the course from the extra "MY_BIG_COURSES"; when it is absent nothing below runs,
        // so the name, list and empty view keep their layout defaults.
        bigCourse = (MyCourse) mActivity.getIntent().getExtras().getSerializable("MY_BIG_COURSES");
        if(bigCourse!=null){
            courses = bigCourse.getSmallCourse();
            tvCourseName.setText(bigCourse.getName());
            // A null or empty small-course list shows the empty view and never wires the adapter
            // or the click handler.
            if (courses == null || courses.size() <= 0) {
                initEmptyCourse();
            }else {
                lvCourse.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                        MyCourse course =(MyCourse) parent.getItemAtPosition(position);
                        
                        // Big courses are forwarded with code 17 and all others with code 34, so
                        // the listener can tell a nested big course from a plain one.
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
                lvCourse.setAdapter(courseAdapter);
                courseAdapter.replaceAll(courses);
                lvCourse.setVisibility(View.VISIBLE);
                // The empty view is hidden explicitly so that only one of the list and the empty
                // view is visible.
                mCustomEmptyViewCourse.setVisibility(View.GONE);
            }
        }
    }
    

    /**
     * 初始化空课程数据
     */
    private void initEmptyCourse() {
        mCustomEmptyViewCourse.setVisibility(View.VISIBLE);
        lvCourse.setVisibility(View.GONE);
        mCustomEmptyViewCourse.setEmptyImage(R.drawable.iv_ke_list_empty);
        mCustomEmptyViewCourse.setEmptyText(this.getResources().getString(R.string.my_ke_list_no_course));
        // The empty view's button is hidden, leaving only the image and the text.
        mCustomEmptyViewCourse.getEmptyBtn().setVisibility(View.GONE);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onClose() {
        // Clearing the shared reference makes me() build a new fragment next time instead of
        // returning a closed one.
        _me = null;
    }

}
