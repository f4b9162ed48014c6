/*
 * Series extends the stored GSeries with a section list, a mock list, a study type and a
 * trial-lesson flag. pares and parseEp fill the id and name from two different JSON shapes.
 */
package com.belrefen.course.model;

import com.belrefen.db.greendao.GSeries;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Series extends GSeries implements Serializable {

	int type;

	public Series() {
	}

	public Series(Long id, String name, Long course_id) {
		setId(id);
		setCourseId(course_id);
		setName(name);
	}

	public Series(Long id, String name, Long course_id, List<Section> sectionlist) {
		setId(id);
		setCourseId(course_id);
		setName(name);
		this.sectionList = sectionlist;
	}

	private List<Section> sectionList;

	public List<EpMock> getMockList() {
		return mockList;
	}

	public void setMockList(List<EpMock> mockList) {
		this.mockList = mockList;
	}

	private List<EpMock> mockList;

	public List<Section> getSectionList() {
		return sectionList;
	}

	public void setSectionList(List<Section> sectionList) {
		this.sectionList = sectionList;
	}

	private int studyType;

	public int getStudyType() {
		return studyType;
	}

	public void setStudyType(int studyType) {
		this.studyType = studyType;
	}

	/**
	 * An empty name falls back to a fixed label.
	 */
	public final String getTitle() {
		String temp = getName();
		if (temp.equals(""))
			return "系列课程";

		return temp;
	}

	public boolean isTrialLesson = false;

	public final void setTrialLesson(String value) {
		// Only the exact string "1" sets the flag; null or any other text clears it.
		isTrialLesson = null != value && value.equals("1") ? true : false;
	}

	public final void pares(JSONObject o) {
		// 系列课id
		setId(o.optLong("seriesId"));
		// 名称
		setName(o.optString("seriesName"));
	}

	/**
	 * id and title are applied before epPartId and epPartTitle, so the ep keys win when both are
	 * present. Keys that are absent leave the current values.
	 */
	public final void parseEp(JSONObject o) {
		// 系列课id
		if (o.has("id")) {
			setId(o.optLong("id"));
		}
		if (o.has("title")) {
			setName(o.optString("title"));
		}
		// 系列课id
		if (o.has("epPartId")) {
			setId(o.optLong("epPartId"));
		}
		// 名称
		if (o.has("epPartTitle")) {
			setName(o.optString("epPartTitle"));
		}
		if (o.has("studyType")) {
			// Server codes map onto Section's TYPE_ constants: 4 means not bought, 5 means
			// editing, and 0 keeps the current study type. Any other code means the last section
			// is unfinished, so 2 becomes TYPE_LAST_SECTION_NOT_FINIFH, which is 1.
			switch (o.optInt("studyType")) {
			case 0:
				break;
			case 4:
				setStudyType(Section.TYPE_NOT_BUY);
				break;
			case 5:
				setStudyType(Section.TYPE_EDITING);
				break;
			default:
				setStudyType(Section.TYPE_LAST_SECTION_NOT_FINIFH);
				break;
			}
		}
	}

	public List<Section> downloadSections = new ArrayList<>();
	
}
