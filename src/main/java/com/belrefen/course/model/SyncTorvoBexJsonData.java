/*
 * SyncTorvoBexJsonData wraps a list of SyncTorvoBexData progress entries with no course id. The
 * list stays null until set.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.SyncTorvoBexData;

import java.util.List;

public class SyncTorvoBexJsonData {
	private List<SyncTorvoBexData> progress;

	public List<SyncTorvoBexData> getProgress() {
		return progress;
	}

	public void setProgress(List<SyncTorvoBexData> progress) {
		this.progress = progress;
	}
	
}
