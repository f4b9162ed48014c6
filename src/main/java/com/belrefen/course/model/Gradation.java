/*
 * Holds one gradation of a syllabus together with its series lists. parse fills only id,
 * syllabusId and title from JSON; courseId, the finish flag, learningMode and both series lists
 * have to be set separately.
 */
package com.belrefen.course.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Gradation implements Serializable{
	protected long id;
	protected String title;
	
	private long syllabusId;
	private long courseId;
	private boolean isFinish;
	
	/**
	 * Stays -1 until setLearningMode is called.
	 */
	private int learningMode = -1;
	/**
	 * Starts as an empty list, so getsList is non-null unless setsList is given null;
	 * downloadSeries, by contrast, starts as null.
	 */
	private List<Series> sList = new ArrayList<>();
	private List<Series> downloadSeries;
	public List<Series> getDownloadSeries() {
		return downloadSeries;
	}

	public void setDownloadSeries(List<Series> downloadSeries) {
		this.downloadSeries = downloadSeries;
	}

	public void setSyllabusId(long syllabusId) {
		this.syllabusId = syllabusId;
	}

	public void setLearningMode(int learningMode) {
		this.learningMode = learningMode;
	}

	public int getLearningMode() {
		return this.learningMode;
	}

	public List<Series> getsList() {
		return sList;
	}

	public boolean isFinish() {
		return isFinish;
	}

	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}

	public void setsList(List<Series> sList) {
		this.sList = sList;
	}

	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public long getCourseId() {
		return courseId;
	}
	public void setCourseId(long courseId) {
		this.courseId = courseId;
	}
	
	public void parse(JSONObject json){
		id = json.optLong("gradation_id");
		syllabusId= json.optLong("syllabus_id");
		title = json.optString("gradation_title");
	}
	
	public final long getSyllabusId() {
		return syllabusId;
	}
}
