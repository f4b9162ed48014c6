/*
 * Adds elapsed study seconds to a running total kept per student and type in private preferences.
 */
package com.belrefen.tiku.util.pub;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 学习时长统计：按学员和类型累计秒数，存在 SharedPreferences "learn_statistics" 中
 */
public final class LearnStatistics {

	/** 把 startTime（毫秒）到现在的时长累加到 learn_<studentId>_<type> */
	public static void saveLearnStatistic(Context context, int studentId, int type, long startTime) {
		// Partial seconds are truncated, and a startTime in the future counts as zero instead of
		// lowering the total.
		long seconds = Math.max(0, (System.currentTimeMillis() - startTime) / 1000);
		SharedPreferences sp = context.getSharedPreferences("learn_statistics", Context.MODE_PRIVATE);
		String key = "learn_" + studentId + "_" + type;
		sp.edit().putLong(key, sp.getLong(key, 0) + seconds).apply();
	}
}
