/*
 * Holds one mock exam paper with its scoring figures and the student's own result. Its public
 * fields are either assigned directly or filled in bulk by the JSON constructor, and toString
 * gives a summary only in debug mode.
 */
package com.belrefen.tiku.model;

import com.belrefen.constant.AppConfig;

import org.json.JSONObject;

/**
 * 首页预考考试计划试卷及参考模型
 */
public final class MockPaper {

	/** 继续答题 **/
	public static final int STATE_CONTINUE = 0;
	/** 查看答案 **/
	public static final int STATE_FINISH = 1;
	/** 未开始 **/
	public static final int STATE_NEW = 999;

	/** 试卷名称 **/
	public String paperTitle;
	/** 标准分数 **/
	public String paperScore;
	/** 及格线 **/
	public String passScore;
	/** 参考人数 **/
	public int peopleTotal;
	/** 平均分数 **/
	public String avgScore;
	/** 最高分数 **/
	public int highestScore;

	/** 参考学员分数 **/
	public int stuScore;
	/** 学员考试状态，0未做完，1做完查看答案，999新试卷 ，默认未做试题**/
	public int stuStatus = STATE_NEW;

	/** 参考试卷ID **/
	public int paperId;
	/** 当前点 **/
	public int pdlid;
	/**
	 * 试题来源
	 */
	public String source;
	/** 考试用时 **/
	public int stuTime;
	/** 考试做题的数量 **/
	public int stuItemNum;
	/** 答对题的数量 **/
	public int stuTrueNum;
	/**
	 * 考试用时
	 */
	public int answerTime;
	public int pdId;

	public MockPaper() {
	}

	public MockPaper(JSONObject jo) {
		paperId = jo.optInt("paper_id");
		paperTitle = jo.optString("title");
		pdId = jo.optInt("pdid");
		answerTime = jo.optInt("answer_time");
		source = jo.optString("source");
		stuScore = jo.optInt("student_score");
		paperScore = jo.optString("score");
		passScore = jo.optString("passscore");
		avgScore = jo.optString("average");
		highestScore = jo.optInt("highest_score");
		peopleTotal = jo.optInt("num");
		// The STATE_NEW default survives only the no-argument constructor. Here a missing isexam
		// makes optInt return 0, so the paper reads as STATE_CONTINUE.
		stuStatus = jo.optInt("isexam");
	}

	@Override
	public final String toString() {
		// Outside debug mode this returns null instead of a string, so display code must not rely
		// on it.
		if (AppConfig.IS_DEBUGMODE)
			return "头" + paperTitle + "总" + paperScore + "态" + stuStatus;
		else
			return null;
	}
}
