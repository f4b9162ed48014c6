/*
 * Holds a knowledge point with a title and colour plus its videos and questions, each filled from
 * JSON. The course id should be set first, through parse or setCourseId, because both list
 * builders stamp it onto every item they create.
 */
package com.belrefen.ep.model;

import android.content.Context;

import com.belrefen.course.model.ClassHour;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpPoint {
	
	/**
	 * Colour values as they appear in the JSON color field.
	 */
	public final static String COLOR_GET = "green";
	public final static String COLOR_DIAN = "gray";
	public final static String COLOR_GANTAN = "red";
	
	private long id;
	private long courseId;
	private long mockId;
	private String title;
	private String color;
	private List<ClassHour> videos;
	private List<EpQuestion> questions;
	
	/**
	 * The id is read from kid, not id.
	 */
	public void parse(JSONObject json, long courseId) {
		this.courseId = courseId;
		id = json.optLong("kid");
		title = json.optString("title");
		color = json.optString("color");
	}
	
	
	/**
	 * Always replaces the list, so a JSON without videos leaves an empty list rather than the old
	 * one.
	 */
	public void setVideos(JSONObject json){
		videos = new ArrayList<>();
		if(json.has("videos")){
			JSONArray array = json.optJSONArray("videos");
			if(array != null){
				JSONObject video;
				ClassHour ch;
				for(int i = 0; i < array.length(); i++){
					video = array.optJSONObject(i);
					ch = new ClassHour();
					ch.setCourseId(courseId);
					ch.parseOriginalEp(video);
					// Each video built here is marked not downloadable.
					ch.canDownload = false;
					videos.add(ch);
				}
			}
		}
	}

	public void setMockId(long mockId) {
		this.mockId = mockId;
	}

	public long getMockId() {
		return mockId;
	}

	public void setVideos(List<ClassHour> videos) {
		this.videos = videos;
	}

	public void setQuestions(JSONObject json,Context context){
		questions = new ArrayList<>();
		if(json.has("items")){
			JSONArray array = json.optJSONArray("items");
			JSONObject item;
			EpQuestion que;
			// The list is reset first, so indexes run 0, 1, 2 in item order.
			for(int i = 0; i < array.length(); i++){
				item = array.optJSONObject(i);
				que = new EpQuestion();
				que.parse(item,context);
				// The course id is set after parse, so it overrides any value parse may set.
				que.setCourseId(courseId);
				que.setIndexInList(questions.size());
				questions.add(que);
			}
		}
	}

	public void setCourseId(long courseId){
		this.courseId = courseId;
	}
	
	public void setColor(String color){
		this.color = color;
	}
	
	/**
	 * Null until one of the setVideos overloads is called.
	 */
	public List<ClassHour> getVideos(){
		return videos;
	}
	
	public List<EpQuestion> getQuestions(){
		// Created on first access, so callers get an empty list instead of null.
		if(questions == null){
			questions = new ArrayList<EpQuestion>();
		}
		return questions;
	}

	public long getCourseId() {
		return courseId;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/**
	 * @return the color
	 */
	public String getColor() {
		return color;
	}

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}


	public void setQuestions(List<EpQuestion> questions) {
		this.questions = questions;
	}
	
}
