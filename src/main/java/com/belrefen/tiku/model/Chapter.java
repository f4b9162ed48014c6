/*
 * Plain data for one chapter of the question bank, filled through setters. Child chapters are
 * collected by addSon. The handout is a nested Handout holding a title, a URL and a size in bytes.
 */
package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 题库章节，可带子章节和一份章节讲义
 */
public class Chapter {

	private int id;
	private int icid;
	/** 题目数量 **/
	private int num;
	/** 已完成百分比 **/
	private int rate;
	private String title;
	/** 练习类型，如 normal **/
	private String type;
	/** 是否子章节 **/
	private boolean son;
	/** 子章节，没有时为 null **/
	private List<Chapter> sons;
	/** 章节讲义 **/
	private Handout handout;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIcid() {
		return icid;
	}

	public void setIcid(int icid) {
		this.icid = icid;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * son is a separate flag set only by setSon; addSon does not change it on either chapter.
	 */
	public boolean isSon() {
		return son;
	}

	public void setSon(boolean son) {
		this.son = son;
	}

	/**
	 * Null until the first addSon, so callers must check it before iterating.
	 */
	public List<Chapter> getSons() {
		return sons;
	}

	/**
	 * The list is created on first use, so a chapter with no children keeps sons null. Duplicates
	 * and nulls are added as given.
	 */
	public void addSon(Chapter son) {
		if (sons == null) {
			sons = new ArrayList<Chapter>();
		}
		sons.add(son);
	}

	public Handout getHandout() {
		return handout;
	}

	public void setHandout(Handout handout) {
		this.handout = handout;
	}

	/**
	 * 章节讲义（PDF）
	 */
	public static class Handout {

		private String title;
		private String url;
		/** 文件字节数 **/
		private long size;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public long getSize() {
			return size;
		}

		public void setSize(long size) {
			this.size = size;
		}
	}
}
