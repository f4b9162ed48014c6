/*
 * Walks the user through resetting a study plan in steps on a pager. Step 0 picks a plan model,
 * step 1 a start date and step 2 the weekdays; the choices are then saved, and the next page shows
 * the new start and end times. Navigation arrives through update as CODE_CANCEL, CODE_NEXT or
 * CODE_PRE, and each step's choice is read from ResetPlanAdapter.absLayouts at currentPosition.
 * The options come from TaskCourseControl.resetData, which TaskFragment sets before this page
 * opens and onClose clears.
 */
package com.belrefen.course.fragment;

import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.ResetPlanAdapter;
import com.belrefen.course.adapter.TaskCourseControl;
import com.belrefen.course.request.SaveTaskInfoReq;
import com.belrefen.course.view.ForbidScrollViewPager;
import com.belrefen.course.view.SelectDayView;
import com.belrefen.course.view.StartDateSelView;
import com.belrefen.course.view.TaskResetSuccessView;
import com.belrefen.course.view.WeekSelectView;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.IUIEventListener;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

/**重置学习计划的分步页面
 */
public class TaskResetPlanFragment extends AbsPureFragment implements IUIEventListener, ViewPager.OnPageChangeListener, INetEventListener {
	/**
	 * 取消/跳过
	 */
	public static final short CODE_CANCEL = 1;
	/**
	 * 下一步
	 */
	public static final short CODE_NEXT = 2;
	/**
	 * 上一步
	 */
	public static final short CODE_PRE = 3;
	/**
	 * 提交任务
	 */
	private final short CODE_SAVETASK = 10;
	private ForbidScrollViewPager mViewPager;
	private ResetPlanAdapter mAdapter;
	/**
	 * Index of the shown step, kept equal to the pager's page by update and onTaskBack; it also
	 * indexes mAdapter.absLayouts.
	 */
	private int currentPosition = 0;
	private SaveTaskInfoReq saveTaskInfoReq;
	/**
	 * The date, model and weekday choices are gathered across the steps and sent together in
	 * SaveTaskInfoReq.
	 */
	private String date;
	private String modelId;
	private String weekChoose;

	@Override
	public void onInit() {
		mViewPager = (ForbidScrollViewPager) root.findViewById(R.id.gen_viewpager);
		mAdapter = new ResetPlanAdapter(getActivity(),this);
		mViewPager.setAdapter(mAdapter);
		mViewPager.addOnPageChangeListener(this);

	}

	@Override
	public void onClose() {
		Utils.closeTasks(saveTaskInfoReq);
		TaskCourseControl.resetData=null;
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
	
	}
	
	@Override
	protected int getBody() {
		return R.layout.task_fm_reset_plan;
	}

	@Override
	public boolean canBack() {
		return false;
	}

	@Override
	public void update(short notifyId) {
		switch (notifyId) {
		case CODE_CANCEL:
			// Set to true unless the last page is shown, so cancelling before the success page
			// tells TaskFragment to close as well. With a count of four, cancelling on step 1
			// gives 4 != 2, which is true.
			TaskCourseControl.isExitPage=mAdapter.getCount() != (currentPosition +1);
			finishSelf();
			break;
		case CODE_NEXT:
			if (currentPosition == 0) {
				//选择计划模式
				SelectDayView selectDayView = (SelectDayView) mAdapter.absLayouts[currentPosition];
				int selPosition = selectDayView.selPosition;
				String[] models = TaskCourseControl.resetData.getTaskModel();
				// The model array holds pairs, so choice n reads index 2n; choice 1 reads
				// models[2].
				modelId = models[selPosition << 1];
				mViewPager.setCurrentItem(++currentPosition);
			} else if (currentPosition == 1) {
				//考试类:第一天学习时间,非考试类:开课时间
				if(TaskCourseControl.resetData.getTaskType() == 1){
					// For task type 1 the chosen exam time is formatted as the date; other types
					// take the date string from StartDateSelView.
					SelectDayView selectDayView = (SelectDayView) mAdapter.absLayouts[currentPosition];
					int selPosition = selectDayView.selPosition;
					long[] times = TaskCourseControl.resetData.getExamTime();
					date = DateUtil.formatToYearMouthDay(times[selPosition]);
				}else{
					StartDateSelView startDateSelView = (StartDateSelView) mAdapter.absLayouts[currentPosition];
					date = startDateSelView.date;
				}
				mViewPager.setCurrentItem(++currentPosition);
			} else if (currentPosition == 2) {
				WeekSelectView weekSelectView = (WeekSelectView) mAdapter.absLayouts[currentPosition];
				weekChoose = weekSelectView.selWeek;
				//发送重置任务请求
				CustDialogActivity.showWaitAnim(mActivity, Gravity.NO_GRAVITY);
				if(saveTaskInfoReq != null)
					saveTaskInfoReq.removeCallback();
				// currentPosition stays at 2 until the save succeeds, so a failed save leaves the
				// weekday step on screen.
				saveTaskInfoReq = new SaveTaskInfoReq(this, CODE_SAVETASK, date,
						""+ CourseCenterControl.mine().viewCourse.getId(),
						modelId, weekChoose, ""+ TaskCourseControl.resetData.getTaskType());
				saveTaskInfoReq.start();
			}
			break;
		case CODE_PRE:
			mViewPager.setCurrentItem(--currentPosition);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Swiping is on only while the pager settles after setCurrentItem and off when it is idle,
		// so the user cannot drag between steps.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			mViewPager.setCanScroll(true);
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			mViewPager.setCanScroll(false);
		}
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onTaskBack(short taskCode) {
		if(taskCode == CODE_SAVETASK){
			CustDialogActivity.dimissDialog();
			if (saveTaskInfoReq.resultCode == 1) {
				// On success the pager moves to the result page and resets key 21, which
				// TaskFragment.onResume checks before it reloads the plan.
				mViewPager.setCurrentItem(++currentPosition);
				BackgroundManager.getInstance().resetTime(21,false);
				//显示重置后的计划起止时间
				TaskResetSuccessView taskResetSuccessView = (TaskResetSuccessView) mAdapter.absLayouts[currentPosition];
				taskResetSuccessView.setData(saveTaskInfoReq.getStartTime(),saveTaskInfoReq.getEndTime());
			}else if(saveTaskInfoReq.resultCode==2){
				LoginActivity.startLogin(getActivity());
			}else if(saveTaskInfoReq.resultCode==3){
				toast(saveTaskInfoReq.resultDesp);
			}else{
				toast(R.string.net_work_troubles);
			}
		}
	}

}
