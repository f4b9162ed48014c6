/*
 * Plain holder for a task type, an array of exam times and an array of task event types, with no
 * logic.
 */
package com.belrefen.course.model;

public class ResetData {
	
	/**
	 * 任务类型
	 */
	private int taskType;
	
	/**
	 * 任务数据
	 */
	private long[] examTime;
	
	/**
	 * 任务列表事件类型
	 */
	private String[] taskModel;

	public int getTaskType() {
		return taskType;
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	public long[] getExamTime() {
		return examTime;
	}

	public void setExamTime(long[] examTime) {
		// Stores the array reference itself, so later changes by the caller show through
		// getExamTime.
		this.examTime = examTime;
	}

	public String[] getTaskModel() {
		return taskModel;
	}

	public void setTaskModel(String[] taskModel) {
		this.taskModel = taskModel;
	}
	
	

}
