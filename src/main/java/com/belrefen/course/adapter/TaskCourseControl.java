package com.belrefen.course.adapter;

import com.belrefen.course.model.ResetData;
import com.belrefen.course.model.Section;

import java.util.List;

/**
 * 学习任务课程控制类
 */
public class TaskCourseControl {
	/** 离开当前页 */
	public static boolean isExitPage = false;
	/** true：重置课程,false：不重置课程 */
	public static boolean isResetTask = false;
	/** 重置数据 */
	public static ResetData resetData;
	/** 选择哪天 */
	public static String selDate;

	/** 刷新数据 */
	public static boolean isRefreshData = false;

	/** 课程列表数据 */
	public static List<Section> sections;

}
