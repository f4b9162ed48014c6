/*
 * Shows the study-plan tasks for one chosen day of the course being viewed, and lets the user open
 * the schedule, reset the plan or pick another day. onInit fills the list from the sections cached
 * in TaskCourseControl. onResume applies a date picked in the calendar, reloads the plan when
 * BackgroundManager key 21 needs refresh, or syncs study state for key 8. Replies come back
 * through onTaskBack, which either redraws the list or opens the reset pages. State shared with
 * those pages travels through TaskCourseControl static fields: sections, selDate, the
 * isRefreshData, isResetTask and isExitPage flags, and resetData.
 */
package com.belrefen.course.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.TaskCourseControl;
import com.belrefen.course.adapter.TaskDirectoryAdapter;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.request.SyncStudyStateReq;
import com.belrefen.course.request.TaskDirectoryReq;
import com.belrefen.course.request.TaskRulesReq;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.view.RoundRectButton;
import com.belrefen.utils.GdwxUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Registers itself as the callback for its own requests, list item clicks, view clicks and dialog
 * events.
 */
public class TaskFragment extends AbsCourseFragment implements INetEventListener, AdapterView.OnItemClickListener,iCustDialogListener{
	private ListView mList;
	/**
	 * Day being shown, which isSelDay parses with the pattern yyyy-MM-dd; it starts as todayDate
	 * and changes when the calendar returns a selDate.
	 */
	private String currentDate;
	private String todayDate;
	private LinearLayout genEmptyLayout;
	private ImageView genEmptyImage ;
	private TextView genEmptyText ;
	private RoundRectButton genEmptyButton ;
	private TaskRulesReq taskRulesReq;//重置接口
	private TaskDirectoryReq taskDirectoryReq;
	private TaskDirectoryAdapter  adapter;
	private MyCourse myCourse;
	/**
	 * Holds the whole plan locally; showTodayTask copies into it, and the calendar button hands it
	 * to TaskCourseControl.sections.
	 */
	private List<Section> sections;
	/**
	 * Class hours of the sections that start on currentDate, in section order; the adapter shows
	 * this list and onItemClick indexes into it.
	 */
	private List<ClassHour> adpClassHour;
	/**
	 * Date header currently attached to the list, kept so it can be removed before a new one is
	 * added or an empty view is shown.
	 */
	private View headerView;
	@Override
	protected int getBody() {
		return R.layout.task_fm_main;
		
	}

	@Override
	public void onInit() {
		sections=new ArrayList<Section>();
		adpClassHour=new ArrayList<ClassHour>();
		// The clock value is divided by 1000 so that formatToYearMouthDay gets seconds.
		todayDate = DateUtil.formatToYearMouthDay(System.currentTimeMillis() / 1000);
		currentDate=todayDate;
		myCourse=CourseCenterControl.mine().viewCourse;
		// Marks keys 21 and 8, which onResume checks with needRefresh to decide whether to reload
		// the plan and sync study state.
		BackgroundManager.getInstance().resetTime(21,true);
		BackgroundManager.getInstance().resetTime(8,true);
		initTitleAndBack(0, CourseCenterControl.mine().viewCourse.getName());
		genEmptyLayout = (LinearLayout) root
				.findViewById(belrefen.common.R.id.gen_empty_layout);
		genEmptyImage = (ImageView) root
				.findViewById(belrefen.common.R.id.gen_empty_image);
		genEmptyText = (TextView) root
				.findViewById(belrefen.common.R.id.gen_empty_text);
		genEmptyButton = (RoundRectButton) root
				.findViewById(belrefen.common.R.id.gen_empty_button);
		genEmptyButton.setOnClickListener(this);
		
		genEmptyLayout.setVisibility(View.GONE);
		root.findViewById(R.id.ll_course).setOnClickListener(this);
		root.findViewById(R.id.ll_reset).setOnClickListener(this);
		root.findViewById(R.id.ll_calendar).setOnClickListener(this);
		
		// Clears flags left by an earlier visit so that onResume does not close this page at once.
		TaskCourseControl.isResetTask=false;
		TaskCourseControl.isExitPage=false;
		mList = (ListView) root.findViewById(belrefen.common.R.id.gen_empty_data_container);
		adapter=new TaskDirectoryAdapter();
		mList.setOnItemClickListener(this);
		// Renders the cached TaskCourseControl.sections before any request returns. showTodayTask
		// treats a null list as an empty plan.
		showTodayTask(TaskCourseControl.sections);
	}

	@Override
	public void onResume() {
		super.onResume();
		//重置计划中途取消时关闭本页
		if (TaskCourseControl.isExitPage && !TaskCourseControl.isResetTask) {
			// Both flags are cleared before finishing so that a later instance of this page does
			// not see them.
			TaskCourseControl.isResetTask=false;
			TaskCourseControl.isExitPage=false;
			finishSelf();
		}
		// A date picked in the calendar is applied by filtering the sections already loaded,
		// without a request; the flag is then cleared, so this runs once per pick.
		if(TaskCourseControl.isRefreshData && !TextUtil.isEmpty(TaskCourseControl.selDate)){
			currentDate=TaskCourseControl.selDate;
			adpClassHour.clear();
			for (int i = 0; i < sections.size(); i++) {
				Section ms = sections.get(i);
				if(isSelDay(ms.getStartTime()))
				{
					List<ClassHour> classHours = ms.getChList();
					if(classHours != null)
					adpClassHour.addAll(classHours);
				}
			}
			if(adpClassHour.size()>0)
				showData();
			else
				showEmpty();
			// The adapter gets the new rows after the view has been switched, because showData
			// attaches the adapter again.
			adapter.replace(adpClassHour);
			TaskCourseControl.isRefreshData=false;
		}
		
		// TaskResetPlanFragment resets this key after a successful save, and the plan is then
		// fetched again for today.
		if (BackgroundManager.getInstance().needRefresh(21)) {
			currentDate=todayDate;
			reqTaskDirectory();
			
		}
		// Study state is synced only when the network is up, and a wait dialog covers the request.
		if(WebUtil.isNetworkAvailable(getActivity())&&BackgroundManager.getInstance().needRefresh(8)){
			CustDialogActivity.showWaitAnim(mActivity, Gravity.NO_GRAVITY);
			new SyncStudyStateReq(this, getActivity()).start();
		}
		
	}

	/**关闭页面回收对象
	 */
	@Override
	public void onClose() {
		// Clears the static hand-off state so that the next plan page starts without this course's
		// cache, then closes any running requests.
		TaskCourseControl.isExitPage=false;
		TaskCourseControl.isRefreshData=false;
		TaskCourseControl.selDate=null;
		 TaskCourseControl.sections=null;//界面缓存
		Utils.closeTasks(taskDirectoryReq,taskRulesReq,repeatExamTask,getPaperStatusTask,exportPaperTask,checkReq,createTask);
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		switch (view.getId()) {
	       case R.id.ll_course:
	    	   CourseActivity.startMe(getActivity(),CourseActivity.FM_CURRICULUM_SCHEDULE);
				break;
			case R.id.ll_reset://重置计划
				CustDialogActivity.showWaitAnim(mActivity,Gravity.NO_GRAVITY);
				// Marks a reset in progress; onResume closes this page on isExitPage only while
				// this flag is false.
				TaskCourseControl.isResetTask=true;
				reqTaskRules();
				break;
			  case R.id.ll_calendar://按日历跳转
					// The calendar needs loaded sections; they and the shown day pass through
					// TaskCourseControl, which onClose clears.
					if(sections != null && sections.size()>0){
						
						TaskCourseControl.sections=sections;
						TaskCourseControl.selDate=currentDate;
						EditActivity.startMe(getActivity(), EditActivity.FM_TASK_DATE);
					}
					else
						toast(R.string.task_text_no_data);
					
				break;
			default:
				break;
		}
	}
	
	/**发送重置接口
	 */
	private void reqTaskRules() {
		// The callback of any earlier request is removed before it is replaced, so only the newest
		// request is tracked.
		if (taskRulesReq != null) {
			taskRulesReq.removeCallback();
		}
		taskRulesReq = new TaskRulesReq(this, CourseCenterControl.CODE_TASK_RULES, ""
				+ CourseCenterControl.mine().viewCourse.getId());
		taskRulesReq.start();
	}
	/**获取学习计划列表
	 * 
	 */
	private void reqTaskDirectory() {
		CustDialogActivity.showWaitAnim(mActivity, Gravity.NO_GRAVITY);
		if (taskDirectoryReq != null) {
			taskDirectoryReq.removeCallback();
		}
		// The result arrives in onTaskBack as CODE_TASK_DIRECTORY.
		taskDirectoryReq = new TaskDirectoryReq(this, CourseCenterControl.CODE_TASK_DIRECTORY, ""
				+ CourseCenterControl.mine().viewCourse.getId());
		taskDirectoryReq.start();
	}
	
	@Override
	public void onTaskBack(short taskCode) {
		super.onTaskBack(taskCode);
		switch (taskCode) {
		// Code 23 shows the returned sections; resultCode 2 opens login, and other failures show a
		// toast.
		case 23://获取学习计划列表
			CustDialogActivity.dimissDialog();
			if (taskDirectoryReq != null) {
				if(taskDirectoryReq.isAvailable()){
					 sections=taskDirectoryReq. getSections();
					showTodayTask(sections);
				}else{
					if (taskDirectoryReq.resultCode==2) {
						LoginActivity.startLogin(getActivity());
					} else {
						if (taskDirectoryReq.isLinkFail()) {
							toast(R.string.net_work_troubles);
						} else {
							toast(taskDirectoryReq.resultDesp);
						}
					}
				}
			}
			break;
		// Code 25 starts a new directory request, whose reply comes back as CODE_TASK_DIRECTORY.
		case 25://获取学习计划列表
			if(taskDirectoryReq != null)
				taskDirectoryReq.removeCallback();
			taskDirectoryReq = new TaskDirectoryReq(this, CourseCenterControl.CODE_TASK_DIRECTORY,
					"" + CourseCenterControl.mine().viewCourse.getId());
			taskDirectoryReq.start();
			break;
		case CourseCenterControl.CODE_TASK_DIRECTORY://获取学习计划列表
			// A valid reply also carries the course, which replaces the viewed course so that
			// later requests and playback use it.
			if (taskDirectoryReq.isAvailable()) {
			    MyCourse course=taskDirectoryReq.course;
			    CourseCenterControl.mine().viewCourse=course;
			    myCourse=CourseCenterControl.mine().viewCourse;
				}
			// Status 2110 starts the rules request instead of showing the list, and the wait
			// dialog stays open until the rules reply closes it.
			if (taskDirectoryReq.status == 2110) {
				reqTaskRules();
			} else {
				CustDialogActivity.dimissDialog();
				if (taskDirectoryReq.isAvailable()) {
					showTodayTask(taskDirectoryReq. getSections());
				} else {
					if (taskDirectoryReq.resultCode == 2) {
						LoginActivity.startLogin(getActivity());
					} else {
						if (taskDirectoryReq.isLinkFail()) {
							toast(R.string.net_work_troubles);
							showNotNetwork();
						} else {
							toast(taskDirectoryReq.resultDesp);
							showEmpty();
						}
					}
				}
			}
			// Cleared after handling so that a later request starts from null.
			taskDirectoryReq =null;
			break;
		case CourseCenterControl.CODE_TASK_RULES://重置计划
			CustDialogActivity.dimissDialog();
			if (taskRulesReq.isAvailable()) {
				// The reset options reach the reset pages through TaskCourseControl.resetData,
				// which TaskResetPlanFragment clears on close.
				TaskCourseControl.resetData=taskRulesReq.getResetData();
				EditActivity.startMe(getActivity(), EditActivity.FM_TASK_RESET);
			} else {
				if (taskRulesReq.resultCode == 2) {
					LoginActivity.startLogin(getActivity());
				} else if (taskRulesReq.resultCode == 3) {
					toast(taskRulesReq.resultDesp);
				} else {
					toast(R.string.net_work_troubles);
				}
			}
			taskRulesReq = null;
			break;
		default:
			break;
		}
	}
	 
	/**
	 * Copies mSect into sections and gathers the class hours of the sections that start on
	 * currentDate. For example, three sections, one of which starts that day with two class hours,
	 * give two rows; when no section matches, the empty view is shown.
	 */
	private void showTodayTask(List<Section> mSect) {
		sections.clear();
		adpClassHour.clear();
		if (mSect != null && mSect.size()>0) {
				sections.addAll(mSect);
				for (int i = 0; i < sections.size(); i++) {
					Section ms = sections.get(i);
					if(isSelDay(ms.getStartTime()))
					{
						List<ClassHour> classHours = ms.getChList();
						if(classHours != null)
							adpClassHour.addAll(classHours);
					}
				}
				if(adpClassHour.size()==0)
					showEmpty();
				else
					showData();
		} else {
			showEmpty();
		}
		// Runs in both branches, so the adapter never keeps rows from an earlier day.
		adapter.replace(adpClassHour);
	}
	
	@SuppressLint("SimpleDateFormat")
	private boolean isSelDay(long time){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date md = null;  
		try {  
		    md = sdf.parse(currentDate);  
		} catch (ParseException e) {  
		    e.printStackTrace();  
		}
		
		long currentTime = 0l;  
		if(md != null)
			currentTime = md.getTime();
		
		return (currentTime==time);
	}
	
	
	private void showData() {
		// The adapter is detached so the header can be swapped before it is set again.
		mList.setAdapter(null);
		genEmptyLayout.setVisibility(View.GONE);
		if(headerView != null)
			mList.removeHeaderView(headerView);
		// Inflating needs the activity, so the header and adapter are set only while the fragment
		// is attached.
		if(isAdded()){
			headerView = View.inflate(getActivity(), R.layout.task_view_header, null);
			mList.addHeaderView(headerView);
			// The header uses the today string when currentDate equals todayDate and the other-day
			// string otherwise, with currentDate filled into either.
			int i=R.string.task_text_other_day;
			if(todayDate.equals(currentDate)){
				i=R.string.task_text_today;
			}
			TextView tvContent = (TextView) headerView.findViewById(R.id.tv_content);
			tvContent.setText(String.format(getResources().getString(i),currentDate));
			mList.setAdapter(adapter);
		}
	}
	
	private void showEmpty() {
		mList.setAdapter(null);
		genEmptyLayout.setVisibility(View.VISIBLE);
		genEmptyButton.setVisibility(View.GONE);
		genEmptyText.setVisibility(View.VISIBLE);
		genEmptyText.setText(R.string.task_text_empty);
		genEmptyImage
				.setImageResource(belrefen.common.R.drawable.empty_img_nolist);
		if(headerView != null)
			mList.removeHeaderView(headerView);
	}

	private void showNotNetwork() {
		mList.setAdapter(null);
		genEmptyLayout.setVisibility(View.VISIBLE);
		genEmptyButton.setVisibility(View.GONE);
		genEmptyText.setVisibility(View.VISIBLE);
		genEmptyText.setText(R.string.net_work_troubles);
		genEmptyImage.setImageResource(R.drawable.empty_img_nonet);
		if(headerView != null)
			mList.removeHeaderView(headerView);
	}
	
	/**课程列表点击
	 */
	@Override
	@SensorsDataInstrumented
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SensorsDataAutoTrackHelper.trackListView(parent, view, position);
		//需要减去头布局
		int headerViewCount=mList.getHeaderViewsCount();
		// Positions count the header rows: with one header, position 0 is ignored and position 3
		// maps to adpClassHour index 2.
		if(position>=headerViewCount){
			int realPosition=position-headerViewCount;
			ClassHour ch = adpClassHour.get(realPosition);
			playVideoOrQuestion(myCourse,ch,0,null);
			
		}
		
	}

	@Override
	public void onEvent(int mySubCode, int result, long key) {
		
		// -1023 opens the download page of CourseActivity with isDone false, and -1021 finishes
		// the activity.
		switch (mySubCode) {
		case -1023:
		{
			Intent i = new Intent();
			i.putExtra("isDone", false);
			i.putExtra("TO", CourseActivity.FM_MY_DOWNLOAD);
			GdwxUtils.startAty(getActivity(), CourseActivity.class, i);
		}
		break;
		case -1021:
		GdwxUtils.finishAtv(getActivity());
				break;
			default:
				break;
		}
	 
	}

}
