/*
 * Extends the GClassHour entity with a list of knowledge points, a practice object and a listen
 * flag. The constructor fills the inherited fields through their setters, and the extra three
 * fields stay null until set.
 */
package com.garbenor.gdwx.model;

import com.belrefen.db.greendao.GClassHour;

import java.util.List;

/**
 * 课时
 */
public class ClassHour extends GClassHour  {
	
	
	private List<Knowledge> knowList;

	private Practise p;
	private String isListen;
	
	public ClassHour(String name, Long id, String vid,
			Boolean isSelected, Long sectionId, Long courseId, Long seriesId,
			String localUrl, Integer dState,int misType) {
		// super() leaves the inherited fields at their defaults, and the setters below then fill
		// each one.
		super();
		this.setName(name);
		this.setId(id);
		this.setVid(vid);
		this.setIsSelected(isSelected);
		this.setSectionId(sectionId);
		this.setCourseId(courseId);
		this.setSeriesId(seriesId);
		this.setLocalUrl(localUrl);
		this.setDState(dState);
		// misType arrives as a primitive int, so it is never null when passed to setMissionType.
		this.setMissionType(misType);
	}

	public String getIsListen() {
		return isListen;
	}

	public void setIsListen(String isListen) {
		this.isListen = isListen;
	}
    
	public Practise getP() {
		return p;
	}

	public void setP(Practise p) {
		this.p = p;
	}

	public List<Knowledge> getKnowList() {
		return knowList;
	}

	public void setKnowList(List<Knowledge> knowList) {
		this.knowList = knowList;
	}
}
