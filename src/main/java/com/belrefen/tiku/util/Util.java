/*
 * Helpers for question-bank screens. They map numeric question types to Chinese labels, turn a
 * judge-question answer value into its display text, and cache downloaded question content as
 * files. Title and analysis HTML go under html/exam and html/analysis as <id>.html, and question
 * info goes under html/infos as <id>.txt. A cached file counts as downloaded only while it is
 * younger than CACHE_EXPIRE.
 */
package com.belrefen.tiku.util;

import android.content.Context;
import android.content.res.Resources;

import com.belrefen.tiku.R;
import com.belrefen.tiku.util.pub.FileUtil;

import java.io.File;

public class Util {

	/**
	 * Parallel arrays loaded once from resources and shared by every call: answers[i] is the
	 * display text for values[i].
	 */
	private static String[] answers, values;
	/**
	 * 259200000 ms is three days (3 × 86,400,000).
	 */
	private static final long CACHE_EXPIRE = 259200000;

	public static String getQuestionType(int type) {
		String name;
		switch (type) {
		case 1:
			name = "单选题";
			break;
		case 2:
			name = "多选题";
			break;
		case 3:
			name = "判断题";
			break;
		case 4:
			name = "填空题";
			break;
		case 5:
			name = "综合题";
			break;
		case 6:
			name = "简答题";
			break;
		case 7:
			name = "不定项选择";
			break;
		default:
			// Unknown types, including 0 and negatives, get an empty label rather than an
			// exception.
			name = "";
		}
		return name;
	}

	/**
	 * 判断是否为选择题
	 */
	public static boolean isChioce(int type) {
		// True exactly for types 1 through 7, the same codes that getQuestionType names; any other
		// value gives false.
		int[] allow = { 1, 2, 3, 4, 5, 6, 7 };
		boolean found = false;
		for (int t : allow) {
			if (type == t) {
				found = true;
				break;
			}
		}
		return found;
	}

	public static String getJudgeAnswer(Context context, String answer) {

		Resources res = context.getResources();

		// Loaded lazily on first use and reused afterwards. The two arrays must have equal length,
		// because answers is indexed by the position found in values.
		if (answers == null || answers.length == 0) {
			answers = res.getStringArray(R.array.tk_judge_option_text);
			values = res.getStringArray(R.array.tk_judge_option_value);
		}

		// An answer that matches no value, such as null, yields an empty string.
		String answerText = "";
		for (int i = 0; i < values.length; i++) {
			if (values[i].equals(answer)) {
				answerText = answers[i];
				break;
			}
		}
		return answerText;
	}

	public static final boolean saveTitle(Context context, String content,
			int id) {
		return save(context, content, id, "exam");
	}

	public static final boolean saveAnalysis(Context context, String content,
			int id) {
		return save(context, content, id, "analysis");
	}

	public static final String readTitle(Context context, int id) {
		return read(context, id, "exam");
	}

	public static final String readAnalysis(Context context, int id) {
		return read(context, id, "analysis");
	}

	public static final boolean isTitleDownloaded(Context context, int id) {
		return isDownloaded(context, id, "exam");
	}

	public static final boolean isAnalysisDownloaded(Context context, int id) {
		return isDownloaded(context, id, "analysis");
	}

	public static final boolean saveQuestionInfo(Context context,
			String content, int id) {
		return save(context, content, id);
	}

	/**
	 * Question info uses a .txt file under html/infos, kept apart from the typed .html caches;
	 * read(Context,int) and isQuestionInfoDownloaded use the same path.
	 */
	private static final boolean save(Context context, String content, int id) {
		File file = new File(FileUtil.getCacheDir(context, "html/infos"), id
				+ ".txt");
		return FileUtil.write(file, content);
	}

	public static final boolean isQuestionInfoDownloaded(Context context, int id) {
		File file = new File(FileUtil.getCacheDir(context, "html/infos"), id
				+ ".txt");

		// Fresh means modified less than three days ago. A file written 72 hours and one
		// millisecond earlier reports false, even though it still exists and read would still
		// return it.
		return file.exists()
				&& ((System.currentTimeMillis() - file.lastModified()) < CACHE_EXPIRE);
	}

	private static final boolean isDownloaded(Context context, int id,
			String type) {
		File file = new File(FileUtil.getCacheDir(context, "html/" + type), id
				+ ".html");

		return file.exists()
				&& ((System.currentTimeMillis() - file.lastModified()) < CACHE_EXPIRE);
	}

	private static final boolean save(Context context, String content, int id,
			String type) {
		File file = new File(FileUtil.getCacheDir(context, "html/" + type), id
				+ ".html");
		return FileUtil.write(file, content);
	}

	private static final String read(Context context, int id, String type) {
		File file = new File(FileUtil.getCacheDir(context, "html/" + type), id
				+ ".html");
		return FileUtil.read(file);
	}

	public static final String read(Context context, int id) {
		File file = new File(FileUtil.getCacheDir(context, "html/infos"), id
				+ ".txt");
		return FileUtil.read(file);
	}
}
