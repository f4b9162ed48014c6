/*
 * SyncEpJsonData pairs a course id with a list of SyncEpData progress entries through plain
 * getters and setters. The list stays null until set.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.SyncEpData;

import java.util.List;

public class SyncEpJsonData {
	private long course_id;
	private List<SyncEpData> progress;

	public long getCourse_id() {
		return course_id;
	}

	public void setCourse_id(long course_id) {
		this.course_id = course_id;
	}

	public List<SyncEpData> getProgress() {
		return progress;
	}

	public void setProgress(List<SyncEpData> progress) {
		this.progress = progress;
	}
	
}
