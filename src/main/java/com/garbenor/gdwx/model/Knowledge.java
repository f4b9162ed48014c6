/*
 * Mutable bean for one knowledge point: each field has a plain getter and setter, the numeric
 * fields are longs and the title is a string.
 */
package com.garbenor.gdwx.model;

import java.io.Serializable;

/**
 * No constructor is declared, so the default one applies: numeric fields start at 0 and title at
 * null until set.
 */
public class Knowledge implements Serializable{
	/**
	 * kid and knowledge_id are separate fields; nothing in this class links or checks one against
	 * the other.
	 */
	private long kid;
	private long knowledge_id;
	private String title;
	private long important;
	private long difficulty;
	private long sortid;
	private long regdate;
	private long modifydate;
	private long status;
	private long isdel;

	public long getKid() {
		return kid;
	}

	public void setKid(long kid) {
		this.kid = kid;
	}

	public long getKnowledge_id() {
		return knowledge_id;
	}

	public void setKnowledge_id(long knowledge_id) {
		this.knowledge_id = knowledge_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getImportant() {
		return important;
	}

	public void setImportant(long important) {
		this.important = important;
	}

	public long getDifficulty() {
		return difficulty;
	}

	public void setDifficulty(long difficulty) {
		this.difficulty = difficulty;
	}

	public long getSortid() {
		return sortid;
	}

	public void setSortid(long sortid) {
		this.sortid = sortid;
	}

	public long getRegdate() {
		return regdate;
	}

	public void setRegdate(long regdate) {
		this.regdate = regdate;
	}

	public long getModifydate() {
		return modifydate;
	}

	public void setModifydate(long modifydate) {
		this.modifydate = modifydate;
	}

	public long getStatus() {
		return status;
	}

	public void setStatus(long status) {
		this.status = status;
	}

	public long getIsdel() {
		return isdel;
	}

	public void setIsdel(long isdel) {
		this.isdel = isdel;
	}

}
