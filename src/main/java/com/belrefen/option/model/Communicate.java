/*
 * Holds one communication entry with a student-side text, a back-end text, a type code, a time and
 * an id.
 */
package com.belrefen.option.model;

/**
 * 沟通记录
 */
public class Communicate {

	private String userContent;// 学生端
	private String myContent;// 后台
	private int itemType;// 0,1
	private long sTime;
	private String id;

	public String getUserContent() {
		return userContent;
	}

	public void setUserContent(String userContent) {
		this.userContent = userContent;
	}

	public String getMyContent() {
		return myContent;
	}

	public void setMyContent(String myContent) {
		this.myContent = myContent;
	}

	public int getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		// The type arrives as text and goes through Integer.valueOf, so "1" stores 1, while null
		// or non-numeric text throws NumberFormatException.
		this.itemType = Integer.valueOf(itemType);
	}

	public long getsTime() {
		return sTime;
	}

	public void setsTime(long sTime) {
		this.sTime = sTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

}
