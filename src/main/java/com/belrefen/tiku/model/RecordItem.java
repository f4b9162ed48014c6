/*
 * Holds one node of a chapter tree for wrong or favourite questions. Setters fill the node in, and
 * addChild links it to its subnodes. The hasChildren and expand flags change only through their
 * own setters; addChild does not touch them.
 */
package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 错题/收藏的章节树节点
 */
public class RecordItem {

	private int id;
	private int icid;
	private int pid;
	private String title;
	/** 章节层级 **/
	private int level;
	/** 题目数量 **/
	private int num;
	/** 错题数或收藏数 **/
	private int count;
	private boolean hasChildren;
	private boolean expand;
	private List<RecordItem> children;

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

	public void setPid(int pid) {
		this.pid = pid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public boolean isExpand() {
		return expand;
	}

	public void setExpand(boolean expand) {
		this.expand = expand;
	}

	public List<RecordItem> getChildren() {
		return children;
	}

	public void addChild(RecordItem child) {
		// The list is made on the first addChild, so a node that never received a child returns
		// null from getChildren, not an empty list.
		if (children == null) {
			children = new ArrayList<RecordItem>();
		}
		children.add(child);
	}
}
