/*
 * Hosts the order flow screens. launch opens a new instance with a target type under the "TO"
 * extra, and createFragment turns a type into the course detail, pay submit or pay result
 * fragment. onOptionSelected reacts to codes from the listeners it was set as. Several target and
 * source constants share values, so codes are matched by number, not name. A finish code also
 * switches the main tab, calls CourseActivity's refresh methods and resets the order and course
 * stamps in CommonUtils.
 */
package com.garbenor.gdwx3;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.belrefen.common.ActivityLauncher;
import com.belrefen.course.data.CourseManager;
import com.belrefen.course.fragment.CourseDetailFragment;
import com.belrefen.pay.fragment.PayResultFragment;
import com.belrefen.pay.fragment.PaySubmitFragment;
import com.belrefen.util.CommonUtils;
import com.belrefen.util.app.base.BaseFragmentActivity;
import com.belrefen.util.ui.listener.OptionSelectListener;

/**
 * @category 下单，购买，支付
 * 
 */
public final class OrderSubmitActivity extends BaseFragmentActivity implements
		OptionSelectListener {

	/** 跳转目标：下单*/
	public static final short TARGET_PAY = 1;
	/** 跳转目标：订单（支付结果）详情*/
	public static final short TARGET_PAY_DETAIL = 1;
	/** 跳转目标：课程详情*/
	public static final short TARGET_COURSE_DETAIL = 2; 
	/**单击跳转*/
	public static final short TARGET_NONE = 0;
	/** 跳转目标：课程选择*/
	public static final short TARGET_COURSE = 2;
	/** 跳转目标：支付详情*/
	public static final short TARGET_RESULT = 3;
	    /** 跳转目标：支付结果*/
    public static final short TARGET_PAY_RESULT = 3;
	/** 跳转目标：支付结果*/
	public static final short TARGET_FINISH = 4;
	
	/**
	 * FROM_HOME and FROM_PAY are both 1; onOptionSelected tests "from" only for FROM_COURSE (2)
	 * and FROM_PAY_RESULT (3), so any other value, including the default 0, takes the restart
	 * branch.
	 */
	public static final int FROM_HOME=1;
	public static final int FROM_PAY=1;
	public static final int FROM_COURSE=2;
	public static final int FROM_PAY_RESULT=3;
	/**
	 * 启动下单界面
	 * 
	 * @param context
	 *            调用者
	 * @param type
	 *            跳转目标
	 */
	public static final void launch(Context context,short type) {
		
		Intent it=new Intent();
		// Only "TO" is set, stored as a short; no "from" extra is added, so a screen opened this
		// way reads "from" as 0.
		it.putExtra("TO", type);
		it.setClass(context, OrderSubmitActivity.class);
		context.startActivity(it);
	}

	@Override
	protected Fragment createFragment(short type) {
		Fragment fm = null;
		// Types 0 and 4 match no branch and yield null. TARGET_COURSE_DETAIL and TARGET_COURSE
		// share 2, just as TARGET_PAY and TARGET_PAY_DETAIL share 1.
		if (type == TARGET_COURSE_DETAIL) {
			CourseDetailFragment cd = new CourseDetailFragment();
			// Shows CourseManager's current course and receives this activity as its listener.
			cd.init(CourseManager.getInstance().currentCourse, this);
			fm = cd;
		} else if (type == TARGET_PAY) {
			PaySubmitFragment ps = new PaySubmitFragment();
			ps.listener = this;
			fm = ps;
		} else if(type==TARGET_PAY_RESULT){
		    PayResultFragment pr=new PayResultFragment();
		    fm=pr;
		}
		return fm;
	}

	@Override
	public final void onOptionSelected(short code) {
		switch(code){
		// Code 2 opens another instance of this activity on the pay result fragment (type 3).
		case TARGET_COURSE:
			launch(this, TARGET_PAY_RESULT);
			break;

		// Codes 3 and 4 share this path; only 4 switches the main tab to index 3 and calls the
		// CourseActivity refresh methods.
		case FROM_PAY_RESULT:
		case TARGET_FINISH:
			if(code==TARGET_FINISH){
				MainActivity.switchTab(3);
				CourseActivity.refreshCourseList();
				CourseActivity.refreshMyCourses();
				CourseActivity.refreshCourseHome();
			}
			// Example: an instance started through launch has "from" 0, so code 3 takes the else
			// branch, finishing this screen and starting a fresh one with TO = 1.
			if((getIntent().getIntExtra("from", 0)==FROM_COURSE)||FROM_PAY_RESULT==getIntent().getIntExtra("from", 0)){
				// The pay status is reset only on this branch; both branches finish the current
				// screen.
				PaySubmitFragment.setPayStatus(0);
				finish();
			}else{
				finish();
				Intent it=new Intent();
				it.putExtra("TO", TARGET_PAY);
				ActivityLauncher.start(this,OrderSubmitActivity.class,it);
			}
			// Stamps are cleared on both branches, after this screen is finished or replaced.
			CommonUtils.courseStamp=0;
			CommonUtils.orderStamp=0;
			break;
		// Code 1 just closes the screen; code 0 and any other value match no case and do nothing.
		case TARGET_PAY:
		    finish();
		    break;
		}
	}

}
