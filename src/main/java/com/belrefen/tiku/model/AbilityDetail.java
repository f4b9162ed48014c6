/*
 * Holds an ability report that is filled through setters. It carries summary numbers and
 * suggestions, plus two child lists of Analysis and KnowledgePoint records, and each record type
 * can be built from a JSON object. Callers add entries with addAnalysise or addKnowledge, or
 * replace a whole list with its setter. getScores, getDates and getKnowledgeRate then copy one
 * field of each entry into a primitive array in list order, so index i in getScores and in
 * getDates comes from the same Analysis.
 */
package com.belrefen.tiku.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AbilityDetail implements Serializable {

	private static final long serialVersionUID = 5273496875762228239L;
	private int accuracy;
	private String recomCourseName;
	private int recomCourseId;
	private String assessSuggest;
	private String studySuggest;
	private String reportTime;
	private float score;
	private int total;

	private boolean isRecommend;

	public boolean isRecommend() {
		return isRecommend;
	}

	public void setRecommend(boolean isRecommend) {
		this.isRecommend = isRecommend;
	}

	/**
	 * The numbers 5 and 6 are only initial capacities, so either list grows past them, and both
	 * lists start empty rather than null.
	 */
	private List<Analysis> analysises = new ArrayList<Analysis>(5);
	private List<KnowledgePoint> knowledges = new ArrayList<KnowledgePoint>(6);

	public String getRecomCourseName() {
		return recomCourseName;
	}

	public void setRecomCourseName(String recomCourseName) {
		this.recomCourseName = recomCourseName;
	}

	public int getRecomCourseId() {
		return recomCourseId;
	}

	public void setRecomCourseId(int recomCourseId) {
		this.recomCourseId = recomCourseId;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public String getAssessSuggest() {
		return assessSuggest;
	}

	public void setAssessSuggest(String assessSuggest) {
		this.assessSuggest = assessSuggest;
	}

	public String getStudySuggest() {
		return studySuggest;
	}

	public void setStudySuggest(String studySuggest) {
		this.studySuggest = studySuggest;
	}

	public List<AbilityDetail.Analysis> getAnalysises() {
		return this.analysises;
	}

	public List<AbilityDetail.KnowledgePoint> getKnowledges() {
		return this.knowledges;
	}

	public void setKnowledges(List<AbilityDetail.KnowledgePoint> knowledges) {
		this.knowledges = knowledges;
	}

	public void addKnowledge(KnowledgePoint kp) {
		knowledges.add(kp);
	}

	public int getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(int accuracy) {
		this.accuracy = accuracy;
	}

	/**
	 * Returns null rather than an empty array when no Analysis was added, so callers must check
	 * for null; otherwise it gives one score per entry, e.g. two entries scored 60.5 and 80 give
	 * {60.5f, 80f}.
	 */
	public float[] getScores() {
		if (analysises.size() == 0)
			return null;
		int len = analysises.size();
		float[] vs = new float[len];
		for (int i = 0; i < len; i++) {
			vs[i] = analysises.get(i).getScore();
		}
		return vs;
	}

	/**
	 * Same shape as getScores: null when the list is empty, else each entry's int modifydate
	 * widened to long, in list order so the dates line up with the scores array.
	 */
	public long[] getDates() {
		if (analysises.size() == 0)
			return null;
		int len = analysises.size();
		long[] ls = new long[len];
		for (int i = 0; i < len; i++) {
			ls[i] = analysises.get(i).getModifydate();
		}
		return ls;
	}

	/**
	 * Null when the list is empty; otherwise each point's int rate converted to float, e.g. rates
	 * 40 and 75 give {40f, 75f}.
	 */
	public float[] getKnowledgeRate() {
		if (knowledges.isEmpty())
			return null;
		int len = knowledges.size();
		float[] vs = new float[len];
		for (int i = 0; i < len; i++) {
			vs[i] = knowledges.get(i).rate;
		}
		return vs;
	}

	/**
	 * Null entries are dropped. The list is recreated when an earlier setAnalysises(null) left it
	 * null, so the add below always has a list to go into.
	 */
	public void addAnalysise(Analysis analysis) {
		if (null == analysis)
			return;
		if (null == this.analysises)
			this.analysises = new ArrayList<AbilityDetail.Analysis>();
		this.analysises.add(analysis);
	}

	public void setAnalysises(List<Analysis> analysises) {
		this.analysises = analysises;
	}

	public static class KnowledgePoint implements Serializable {

		private int id;// id
		private int kid;// 知识点id
		private int rate;// 掌握率
		private int totalRate;
		private String title;// 名字
		private String definition;// 描述

		/**
		 * Missing keys fall back to the org.json defaults: 0 for the ints and an empty string for
		 * title and definition. totalRate is not read here and stays 0 until setTotalRate is
		 * called.
		 */
		public static KnowledgePoint parse(JSONObject json) {
			KnowledgePoint kp = new KnowledgePoint();
			kp.id = json.optInt("id");
			kp.kid = json.optInt("knowledge_id");
			kp.title = json.optString("title");
			kp.rate = json.optInt("rate");
			kp.definition = json.optString("definition");
			return kp;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public int getKid() {
			return kid;
		}

		public void setKid(int kid) {
			this.kid = kid;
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

		public String getDefinition() {
			return definition;
		}

		public void setDefinition(String definition) {
			this.definition = definition;
		}

		/**
		 * The value is stored as an int, so the returned float is always a whole number.
		 */
		public float getTotalRate() {
			return totalRate;
		}

		public void setTotalRate(int totalRate) {
			this.totalRate = totalRate;
		}

	}

	public static class Analysis implements Serializable {

		private static final long serialVersionUID = -4915031052674043727L;

		private int pdid;
		private String title;
		private int itemcount;
		private int modifydate;
		private float score;

		public Analysis() {
		}

		/**
		 * optInt gives 0 for a missing pdid, itemcount or modifydate, while optDouble gives NaN
		 * for a missing score, and the cast keeps that as Float.NaN.
		 */
		public Analysis(JSONObject json) {
			pdid = json.optInt("pdid");
			title = json.optString("title");
			itemcount = json.optInt("itemcount");
			modifydate = json.optInt("modifydate");
			score = (float) json.optDouble("score");
		}

		public int getPdid() {
			return pdid;
		}

		public void setPdid(int pdid) {
			this.pdid = pdid;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public int getItemcount() {
			return itemcount;
		}

		public void setItemcount(int itemcount) {
			this.itemcount = itemcount;
		}

		public int getModifydate() {
			return modifydate;
		}

		public void setModifydate(int modifydate) {
			this.modifydate = modifydate;
		}

		public float getScore() {
			return score;
		}

		public void setScore(float score) {
			this.score = score;
		}

	}

}
