package com.belrefen.tiku.model;

import com.belrefen.course.model.CourseInfo;

import java.util.List;

/**
 * 能力评估数据模型
 */
public final class AbilityAssess {

	/** 报告时间 **/
	private String reportTime;

	/** 用户的测试成绩 **/
	private String score;

	/** 用户的测试题量 **/
	private String questionTotal;

	/** 评估部分的建议 **/
	private String assessSuggest;

	/** 学习部分的建议 **/
	private String studySuggest;

	/** 推荐课程名称 **/
	private String recomCourseName;

	/** 科目以及答对率趋势列表 **/
	private List<TrendAnalysis> trendList;

	/**
	 * 推荐课程模型
	 */
	public CourseInfo recomInfo;

	/**
	 * recomInfo is not set here and stays null until the public field is assigned.
	 */
	public AbilityAssess(String reportTime, String score, String questionTotal,
			String assessSuggest, String studySuggest, String recomCourseName,
			List<TrendAnalysis> trendList) {
		this.reportTime = reportTime;
		this.score = score;
		this.questionTotal = questionTotal;
		this.assessSuggest = assessSuggest;
		this.studySuggest = studySuggest;
		this.recomCourseName = recomCourseName;
		// The list is kept as passed, so later changes by the caller show through getTrendList.
		this.trendList = trendList;
	}

	/**
	 * @return the reportTime
	 */
	public String getReportTime() {
		return reportTime;
	}

	/**
	 * @return the recomCourseName
	 */
	public String getRecomCourseName() {
		return recomCourseName;
	}

	/**
	 * @return the score, 0 if it is not a number
	 */
	public final int getScore() {
		// A null, empty or non-numeric score is swallowed here and reported as 0 instead of
		// throwing; "85" gives 85, "85.5" gives 0.
		int value = 0;
		try {
			value = Integer.parseInt(score);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * @return the questionTotal, 0 if it is not a number
	 */
	public final int getQuestionTotal() {
		// Same rule as getScore: a question total that does not parse, including null, is reported
		// as 0.
		int value = 0;
		try {
			value = Integer.parseInt(questionTotal);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * @return the assessSuggest
	 */
	public String getAssessSuggest() {
		return assessSuggest;
	}

	/**
	 * @return the studySuggest
	 */
	public String getStudySuggest() {
		return studySuggest;
	}

	/**
	 * @return the trendList
	 */
	public List<TrendAnalysis> getTrendList() {
		return trendList;
	}
}
