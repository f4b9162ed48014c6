/*
 * Hosts many course-related screens in one activity: a short page code passed as the "TO" extra
 * selects which fragment loadFragment creates, and startMe builds that intent. Two of these
 * screens, the all-projects course list and the download list, record their activity in static
 * fields. Other code can close them through finishAllProjectAct and finishDownloadAct, and onClose
 * drops the record when the screen closes. While in the foreground, the activity switches the
 * statistics category to Course, and it switches back to Other on pause.
 */
package com.garbenor.gdwx3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.belrefen.account.fragment.ChooseProjectFragment;
import com.belrefen.account.fragment.ProjectsFragment;
import com.belrefen.course.fragment.AllProjectCourseFragment;
import com.belrefen.course.fragment.BigCourseListFragment;
import com.belrefen.course.fragment.CheckKnowledgeFragment;
import com.belrefen.course.fragment.CourseDirectoryFragment;
import com.belrefen.course.fragment.CourseListFragment;
import com.belrefen.course.fragment.EliteCourseFragment;
import com.belrefen.course.fragment.EmployerCourseFragment;
import com.belrefen.course.fragment.LiveListFragment;
import com.belrefen.course.fragment.MyCourseDetailsFragment;
import com.belrefen.course.fragment.MyFavoriteFragment;
import com.belrefen.course.fragment.PubWebFragment;
import com.belrefen.course.fragment.QRFragment;
import com.belrefen.course.fragment.SetPlanFragment;
import com.belrefen.course.fragment.TaskFragment;
import com.belrefen.course.fragment.TimeTableFragment;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.faq.fragment.CpaYunGliveFaqFragment;
import com.belrefen.gdstatistic.GDStatistic;
import com.belrefen.util.framework.view.AbsFragmentActivity;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.utils.GdwxUtils;

/**
 * 课程相关页面的容器
 * 
 */
@Route(path = "/gd/opt/courses")
public final class CourseActivity extends AbsFragmentActivity {

	/**
	 * 选择项目
	 */
	public static final short		FM_CHOOSE_PROJECT			= 1;
	/**
	 * 健康检测
	 */
	public static final short		FM_HEALTH_CHECK				= 2;
	/**
	 * 拥有所有项目页面（已看完列表）
	 */
	public static final short		FM_SEEN_COURSE				= 3;
	/**
	 * 拥有所有项目页面（全部来课）
	 */
	public static final short		FM_ALL_PROJECT_COURSE		= 4;
	/**
	 * 拥有所有项目页面（课程总览）
	 */
	public static final short		FM_COURSE_SUMMARY			= 5;
	/**
	 * 本地视频列表
	 */
	public static final short		FM_MY_DOWNLOAD				= 8;
	/**
	 * 我的课程详情
	 */
	public static final short		FM_MY_COURSE_DETAILS		= 13;
	/**
	 * 课表
	 */
	public static final short		FM_CURRICULUM_SCHEDULE		= 16;
	/**
	 * 收藏
	 */
	public static final short		FM_MY_FAVORITE				= 18;
	/**
	 * 任务清单课程
	 */
	public static final short		FM_TASK_COURSE				= 19;
	/**
	 * 刷课工具-课程
	 */
	public static final short		FM_EP_COURSE				= 20;
	/**
	 * 刷课工具-视频
	 */
	public static final short		FM_EP_VIDEO					= 21;
	/**
	 * 时间表和课程表界面
	 */
	public static final short		FM_TIME_TABLE				= 23;
	/**
	 * 精英计划
	 */
	public static final short		FM_ELITE_COURSE				= 24;
	/**
	 * 调用第三方刷课工具页面
	 */
	public static final short		FM_QR						= 26;
	/**
	 * 入会及同会龄界面
	 */
	public static final short		FM_EMPLOYER_COURSE			= 27;
	/**
	 * 我的课程页面（用于首页我的课程和全部课2合1）
	 */
	public static final short		FM_MINE_ALL_COURSE					= 28;
	/**
	 * 我的直播界面
	 */
	public static final short		FM_MINE_ALL_LIVE			= 29;
	/**
	 * 我的项目主页
	 */
	public static final short		FM_PROJECTS					= 30;
	/**
	 * 大课程列表
	 */
	public static final short		FM_BIG_COURSE					= 31;
	/**
	 * 常见问题二级页面
	 */
	public static final short		FM_MY_FAQ_CPAYUN						= 32;
	/**
	 * 定制课程
	 */
	public static final short		FM_CUSTMOISED_COURSE						= 33;

	public static final short	FM_SET_PLAN_COURSE							= 35;
	
	/******
	 * 当前加载的页面类型
	 */
	private short		type;
	
	/**
	 * Stores the requested code in type before choosing, so getType reports it even when no
	 * fragment results. Some codes have no creating case and leave fm null, so null is returned:
	 * FM_EP_COURSE, FM_EP_VIDEO, -1, FM_SEEN_COURSE and any unlisted value.
	 */
	@Override
	protected final Fragment loadFragment(short type) {
		this.type = type;
		AbsPureFragment fm = null;
		switch (type) {
			
		case FM_HEALTH_CHECK:
			fm = new CheckKnowledgeFragment(getIntent());
			break;
		case FM_TASK_COURSE:
			fm = new TaskFragment();
			break;
		case FM_MY_COURSE_DETAILS:
			fm = new MyCourseDetailsFragment();
			break;
		case FM_MY_DOWNLOAD:
			// Closes any download screen already open before registering this one, so at most one
			// download activity is tracked; the order matters, since calling finishDownloadAct
			// after the assignment would finish this activity itself.
			finishDownloadAct();
			downloadAct = this;
			fm = new MyDownFragment();
			break;	
		case FM_CHOOSE_PROJECT:
			fm = new ChooseProjectFragment();
			break;
		case FM_COURSE_SUMMARY:
			fm = new CourseDirectoryFragment();
			break;
		/**
		 * 课表
		 */
		case FM_CURRICULUM_SCHEDULE:
		// The curriculum schedule and time table codes both show the same TimeTableFragment.
		case FM_TIME_TABLE:
			fm = new TimeTableFragment();
			break;
		/**
		 * 全部课程
		 */
		case FM_ALL_PROJECT_COURSE:
			// Unlike the download case, an earlier all-projects activity is not finished here; the
			// field simply points to the newest one.
			allProjectAct = this;
			fm = new AllProjectCourseFragment();
			break;
		/**
		 * 收藏
		 */
		case FM_MY_FAVORITE:
			fm = new MyFavoriteFragment();
			break;
			/**
			 * 精英计划
			 */
		case FM_ELITE_COURSE:
			fm = new EliteCourseFragment();
			break;
		case FM_QR:
			fm = new QRFragment();
			break;
		//入会及同会龄页面
		case FM_EMPLOYER_COURSE:
			fm = new PubWebFragment();
			break;
 		case FM_MINE_ALL_LIVE:
			fm = new LiveListFragment();
			break;
		case FM_MINE_ALL_COURSE:
			fm = CourseListFragment.me();
			break;
		case FM_PROJECTS:
			fm = new ProjectsFragment();
			break;
		case FM_BIG_COURSE:
			fm = BigCourseListFragment.me();
			break;
			//常见问题二级页面
		case FM_MY_FAQ_CPAYUN:
			fm = new CpaYunGliveFaqFragment();
			break;
		//定制课程
		case FM_CUSTMOISED_COURSE:
			fm=new EmployerCourseFragment();
			break;
		case FM_SET_PLAN_COURSE:
			fm = SetPlanFragment.newInstance();
			break;
		case FM_EP_COURSE:
		case FM_EP_VIDEO:
			break;
		case -1:
			break;
		}
		return fm;
	}

	public short getType() {
		return type;
	}

	/**
	 * Most recent activity showing the all-projects course list, or null; set in loadFragment, and
	 * cleared by finishAllProjectAct or onClose.
	 */
	private static Activity allProjectAct = null;


	/**
	 * Finishes the tracked all-projects activity if there is one and forgets it; with nothing
	 * tracked it does nothing, so repeated calls have no further effect.
	 */
	public static final void finishAllProjectAct() {
		if(null != allProjectAct){
			allProjectAct.finish();
			allProjectAct = null;
		}
	}
	
	/**
	 * Activity currently showing the download list, or null; set in loadFragment, and cleared by
	 * finishDownloadAct or onClose.
	 */
	public static Activity downloadAct = null;


	public static final void finishDownloadAct() {
		if(null != downloadAct){
			downloadAct.finish();
			downloadAct = null;
		}
	}


	@Override
	protected final void onClose() {
		// Switches on the inherited fmType and only drops the static record for the closing
		// screen; the activity itself is not finished here.
		switch (fmType) {
		case FM_ALL_PROJECT_COURSE:
			if (null != allProjectAct) {
				allProjectAct = null;
			}
			break;
		case FM_MY_DOWNLOAD:
			if (null != downloadAct) {
				downloadAct = null;
			}
			break;
		default:
			break;
		}
	}


	/*****
	 * 跳转到指定类型的页面
	 * @param act
	 */
	public static final void startMe(Context act, short type) {
		// For the download screen, any open download activity is finished before the new one
		// starts, so two download lists do not stack.
		if(FM_MY_DOWNLOAD==type){
			finishDownloadAct();
		}
		Intent it = new Intent();
		it.putExtra("TO", type);
		it.setClass(act, CourseActivity.class);
		// Activities start through GdwxUtils.startActivity; any other Context, such as an
		// application context, needs FLAG_ACTIVITY_NEW_TASK, which Android requires when an
		// activity is started from outside an activity.
		if(act instanceof Activity){
			GdwxUtils.startActivity((Activity)act,it);
		}else{
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			act.startActivity(it);
		}
	}



	/**
	 * Copies the bundle's extras first and writes "TO" afterwards, so the type argument always
	 * wins: a bundle carrying TO=8 passed with type 30 opens the projects page.
	 */
	public static final void startMe(Context act, short type, Bundle b) {
		Intent it = new Intent();
		it.putExtras(b);
		it.putExtra("TO", type);
		it.setClass(act, CourseActivity.class);
		act.startActivity(it);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Tags statistics as Course while this activity is in the foreground; onPause switches
		// back to Other, so these two calls form a pair.
		GDStatistic.notifySwitchModelAndCategory(GDStatistic.StatisticsType.Course);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		GDStatistic.notifySwitchModelAndCategory(GDStatistic.StatisticsType.Other);
	}
}
