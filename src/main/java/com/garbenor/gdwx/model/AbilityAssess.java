/*
 * Holds one ability assessment report whose values are all set once by the constructor and read
 * through getters; scores and counts are kept as the strings given.
 */
package com.garbenor.gdwx.model;

import java.util.List;

/**
 * 能力评估页面的实体类
 */
public class AbilityAssess {
	private String reportTime;// 报告生成时间
	private String score;// 能力评分
	private String questionTotal;// 提交试题总数
	private String assessSuggest;// 能力评估建议
	private String studySuggest;// 学习建议
	private String recomCourseName;// 推荐学课程
	/**
	 * The list reference is stored and returned as passed, so later changes made by its owner show
	 * through getTrendList.
	 */
	private List<TrendAnalysis> trendList;// 趋势分析

	public AbilityAssess(String reportTime, String score, String questionTotal,
			String assessSuggest, String studySuggest, String recomCourseName,
			List<TrendAnalysis> trendList) {
		this.reportTime = reportTime;
		this.score = score;
		this.questionTotal = questionTotal;
		this.assessSuggest = assessSuggest;
		this.studySuggest = studySuggest;
		this.recomCourseName = recomCourseName;
		this.trendList = trendList;
	}

	public String getReportTime() {
		return reportTime;
	}

	public String getRecomCourseName() {
		return recomCourseName;
	}

	public String getScore() {
		return score;
	}

	public String getQuestionTotal() {
		return questionTotal;
	}

	public String getAssessSuggest() {
		return assessSuggest;
	}

	public String getStudySuggest() {
		return studySuggest;
	}

	public List<TrendAnalysis> getTrendList() {
		return trendList;
	}

}
