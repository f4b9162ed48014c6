/*
 * Immutable record of one paper's id, title and score, each kept as a string exactly as passed to
 * the constructor.
 */
package com.belrefen.tiku.model;

public class TrendAnalysis {

	/** 试卷ID */
	private String paperId;

	/** 试卷标题 */
	private String title;

	/** 分数 */
	private String score;

	public String getPaperId() {
		return paperId;
	}

	public String getTitle() {
		return title;
	}

	public String getScore() {
		return score;
	}

	public TrendAnalysis(String paperId, String title, String score) {
		this.paperId = paperId;
		this.title = title;
		this.score = score;
	}

}
