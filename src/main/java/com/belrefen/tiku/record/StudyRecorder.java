/*
 * Writes a class hour's study state by passing its course, series, section and own ids, with the
 * status, to TiKuControl.queryAndInsertState.
 */
package com.belrefen.tiku.record;

import android.content.Context;

import com.belrefen.course.model.ClassHour;
import com.belrefen.tiku.adapter.TiKuControl;

/**
 * 记录课时的学习状态（写入本地学习状态表）
 */
public final class StudyRecorder {

	private StudyRecorder() {
	}

	/**
	 * @param status 学习状态，1 开始学习，2 已学完
	 */
	public static void record(Context context, ClassHour hour, int status) {
		TiKuControl.queryAndInsertState(context, hour.getCourseId(), hour.getSeriesId(),
				hour.getSectionId(), hour.getId(), status);
	}
}
