/*
 * Shows the user's exam deadlines and lets them add, edit or delete entries. initData starts
 * GetExamTimeListTask, and onTaskBack copies its projects and dates into projectList and
 * examDateList. It then either fills the adapter or shows the empty view. Row actions arrive in
 * onUpdate, which stores the tapped ExamDate in currentDate for delete() (via the confirm dialog)
 * or jump(), which opens the editing screen with both lists. Reloading on return is gated by
 * BackgroundManager key 29, which onInit and a successful delete reset and onResume checks.
 */
package com.belrefen.account.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.belrefen.account.model.ExamDate;
import com.belrefen.account.task.DeleteExamTimeTask;
import com.belrefen.account.task.GetExamTimeListTask;
import com.belrefen.course.model.Project;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.util.ui.view.CustomEmptyView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的截止时间
 */
public final class DeadlineFragment extends AbsTitledFragment implements IViewEventListener, INetEventListener{

	/**
	 * Tags passed to the tasks and switched on in onTaskBack to tell a list reply from a delete
	 * reply.
	 */
	public static final short REQ_EXAM_TIME_LIST = 1;
	public static final short REQ_EXAM_DELETE_TIME = 2;
	/**
	 * Bundle keys under which jump() hands the project list and the selected date to the editing
	 * screen.
	 */
	public static final String MY_DEADLINE_PROJECT = "MY_DEADLINE_PROJECT";
	public static final String MY_DEADLINE_DATE ="MY_DEADLINE_DATE";
	
	private List<ExamDate> examDateList;
	private List<Project> projectList;
	private GetExamTimeListTask getExamTimeListTask;
	private DeleteExamTimeTask delExamTimeTask;
	private CustomEmptyView emptyView;
	/**
	 * Row chosen by the last onUpdate; when null, jump() passes no date and delete() does nothing.
	 */
	private ExamDate currentDate;
	private ListView lvContent;
	private GenListviewAdapter examDateAdapter;
	private RelativeLayout rlContent;
	private Dialog deleteDialog;

	private void initData(){
		// Cancels a list request still in flight so only one reply with this tag reaches
		// onTaskBack.
		if(getExamTimeListTask != null){
			getExamTimeListTask.cancel();
			getExamTimeListTask = null;
		}
		CustDialogActivity.showWaitAnim(mActivity, 0);
		getExamTimeListTask = new GetExamTimeListTask(this, REQ_EXAM_TIME_LIST, mActivity);
		getExamTimeListTask.start();
	}

	@Override
	protected final int getBody() {

		return R.layout.project_view_time_reset;
	}

	@Override
	public void onInit() {

		examDateList = new ArrayList<ExamDate>();
		projectList = new ArrayList<Project>();
		initTitleAndBack(0, getString(R.string.my_deadline));
		emptyView = (CustomEmptyView)root.findViewById(R.id.empty_layout);
		root.findViewById(R.id.btn_add_deadline).setOnClickListener(this);
		lvContent = (ListView) root.findViewById(R.id.lv_content);
		rlContent = (RelativeLayout) root.findViewById(R.id.rl_content);
		
		examDateAdapter = new GenListviewAdapter(R.layout.my_deadline_item);
		examDateAdapter.setViewEventListener(this);
		lvContent.setAdapter(examDateAdapter);
		
		initDeleteDialogCenter();
		
		// 修改后，每次进来显示最新的数据
		BackgroundManager.getInstance().resetTime(29, false);
	}
	
	/**
	 * Builds the delete confirmation dialog once; its confirm and cancel buttons route back to
	 * this fragment's onClick.
	 */
	private void initDeleteDialogCenter() {
		deleteDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
		View view = LayoutInflater.from(mActivity).inflate(R.layout.my_deadline_delete_dialog, null);
		deleteDialog.setContentView(view);
		
		view.findViewById(R.id.btn_confirm).setOnClickListener(this);
		view.findViewById(R.id.btn_cancel).setOnClickListener(this);
		
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		// Dialog content is the screen width minus 300 pixels, e.g. 780 px on a 1080 px wide
		// screen.
		lp.width = getResources().getDisplayMetrics().widthPixels - 300;
		view.setLayoutParams(lp);
		
		deleteDialog.getWindow().setGravity(Gravity.CENTER);
	}

	@Override
	public void onResume() {

		super.onResume();
		// shouldDo(29) uses the same key that onInit and a successful delete reset, so the list is
		// fetched again only when that check passes rather than on every resume.
		if (BackgroundManager.getInstance()
				.shouldDo(29)) {
			initData();
		}
	}

	@Override
	public void onClose() {
		// Cancels both requests so neither reports back after the page is closed.
		if(getExamTimeListTask != null){
			getExamTimeListTask.cancel();
			getExamTimeListTask = null;
		}
		if(delExamTimeTask != null){
			delExamTimeTask.cancel();
			delExamTimeTask = null;
		}
	}
	
	/**
	 * 空布局
	 */
	public void showEmptyView(){
		emptyView.setVisibility(View.VISIBLE);
		rlContent.setVisibility(View.GONE);
		emptyView.setEmptyImage(R.drawable.iv_deadline_empty);
		emptyView.getmEmptyText().setVisibility(View.GONE);
		emptyView.setEmptyBtnText(getResources().getString(R.string.my_deadline_add_time));
		// The empty view's button opens the editor with whatever currentDate holds at that moment.
		emptyView.getEmptyBtn().setOnClickListener(new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
				jump();
			}
		});
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View view) {
		SensorsDataAutoTrackHelper.trackViewOnClick(view);
		switch (view.getId()) {
		case R.id.btn_add_deadline:		// 添加截止时间
			// Clearing the selection makes jump() pass a null date, so the editor opens for a new
			// deadline.
			currentDate = null;
			jump();
			break;
			
		case R.id.btn_confirm: 			// 删除时间的确认按钮
			delete();
			break;
			
		case R.id.btn_cancel:			// 删除时间的取消按钮
			if(deleteDialog != null && deleteDialog.isShowing()) {
				deleteDialog.dismiss();
			}
			break;

		default:
			break;
		}
	}
	
	private void delete() {
		// Does nothing unless a row was picked through onUpdate action 17; only the selected
		// entry's id is sent.
		if (currentDate != null) {
			CustDialogActivity.showWaitAnim(mActivity, 0);
			delExamTimeTask = new DeleteExamTimeTask(this, REQ_EXAM_DELETE_TIME, mActivity, currentDate.getId());
			delExamTimeTask.start();
		}
	}
	
	
	/**
	 * 跳转到截止时间编辑界面，携带项目列表和当前选中的时间
	 */
	private void jump() {
		List<Project> temp = projectList;
		ExamDate temp1 = currentDate;
		Bundle bu = new Bundle();
		// projectList is the ArrayList created in onInit, so the cast to Serializable holds.
		bu.putSerializable(MY_DEADLINE_PROJECT, (Serializable) temp);
		bu.putSerializable(MY_DEADLINE_DATE, temp1);
		AccountActivity.startMe(mActivity, AccountActivity.FM_CHOOSE_PROJECT_TIME, bu);
	}



	@Override
	public void onTaskBack(short tag) {
		
		// The wait animation is dismissed for every tag, whatever the outcome.
		CustDialogActivity.dimissDialog();
		switch (tag) {
		case REQ_EXAM_TIME_LIST:
			if(getExamTimeListTask!= null && getExamTimeListTask.isAvailable()){
					// The project list is replaced only when the reply holds at least one project;
					// otherwise the earlier contents stay.
					if(getExamTimeListTask.getProjects()!= null && getExamTimeListTask.getProjects().size()>0){
						if(projectList.size()>0){
							projectList.clear();
						}
						List<Project> projects = getExamTimeListTask.getProjects();
						projectList.addAll(projects);
					}
					// An empty or missing date list switches to the empty view instead of updating
					// the adapter.
					if(getExamTimeListTask.getExamDates()!= null && getExamTimeListTask.getExamDates().size()>0){
						if(examDateList.size()>0){
							examDateList.clear();
						}
						List<ExamDate> times = getExamTimeListTask.getExamDates();
						examDateList.addAll(times);
						examDateAdapter.replaceAll(examDateList);
						examDateAdapter.notifyDataSetChanged();
						
						emptyView.setVisibility(View.GONE);
						rlContent.setVisibility(View.VISIBLE);
					}else {
						showEmptyView();
					}
			}
			break;
			
		case REQ_EXAM_DELETE_TIME :
			if(delExamTimeTask!= null && delExamTimeTask.isAvailable()){
				if(deleteDialog != null && deleteDialog.isShowing()) {
					deleteDialog.dismiss();
				}
				// The deleted entry is forgotten and key 29 is reset; the list itself is not
				// refetched in this method.
				currentDate = null;
				
				// 删除后，每次进来显示最新的数据
				BackgroundManager.getInstance().resetTime(29, false);
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onUpdate(View v, int action) {
		switch (action) {
		
		case 17:	//删除
			if(v != null) {
				// Each row view carries its ExamDate as its tag, which identifies the entry to act
				// on.
				currentDate = (ExamDate) v.getTag();
			}
			
			if(deleteDialog != null) {
				deleteDialog.show();
			}
			break;
		
		case 34:	//修改
			if(v != null) {
				currentDate = (ExamDate) v.getTag();// 获取当前修改的item的mExamDate
			}
			jump();
			break;
		}
	}
	
}
