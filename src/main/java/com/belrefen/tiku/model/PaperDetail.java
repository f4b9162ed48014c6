/*
 * Plain holder for a paper's image URL, number, title and paper name, read and written only
 * through its getters and setters. It does no parsing or checking, so unset strings stay null and
 * paperNumber stays 0.
 */
package com.belrefen.tiku.model;

/**
 * 试卷详情
 */
public class PaperDetail {
	/**
	 * 图片地址
	 */
	private String imgUrl;
	/**
	 * 试卷号
	 */
	private int paperNumber;
	/**
	 * 标题
	 */
	private String titleName;
	/**
	 * 试卷标题
	 */
	private String paperName;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getPaperNumber() {
		return paperNumber;
	}

	public void setPaperNumber(int paperNumber) {
		this.paperNumber = paperNumber;
	}

	public String getTitleName() {
		return titleName;
	}

	public void setTitleName(String titleName) {
		this.titleName = titleName;
	}

	public String getPaperName() {
		return paperName;
	}

	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}

}
