/*
 * Extends the GSeries entity with a list of Sections and an isListen string, set through the
 * setters or, for the list, the four-argument constructor.
 */
package com.garbenor.gdwx.model;

import com.belrefen.db.greendao.GSeries;

import java.util.List;

public class Series extends GSeries {
	private String isListen;
	private List<Section> sectionList;

	public Series(Long id, String name, Long courseId,
			List<Section> sectionList) {
		super();
		setId(id);
		setCourseId(courseId);
		setName(name);
		this.sectionList = sectionList;
	}

	public String getIsListen() {
		return isListen;
	}

	public void setIsListen(String isListen) {
		this.isListen = isListen;
	}

	/**
	 * Leaves both sectionList and isListen null.
	 */
	public Series(Long id, String name, Long courseId) {
		super();
		setId(id);
		setCourseId(courseId);
		setName(name);
	}

	public List<Section> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<Section> sectionList) {
		this.sectionList = sectionList;
	}

	/**
	 * Copies only the id, name and course id; the section list and isListen start null.
	 */
	public static Series Gs2Series(GSeries gSeries){
		return new Series(gSeries.getId(), gSeries.getName(), gSeries.getCourseId(), null);
	}
}
