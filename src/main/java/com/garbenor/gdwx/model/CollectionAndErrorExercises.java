/*
 * Read-only node in a tree of practice points, with question, collection and wrong-answer totals
 * kept as strings. list holds child nodes of the same type, so the nesting can go to any depth.
 */
package com.garbenor.gdwx.model;

import java.util.List;

public class CollectionAndErrorExercises {
	private String mPointId;
	private String mTitle;
	private String mPid;
	private String mQuestionTotal;
	private String mCollectionTotal;
	private String mWrongTotal;
	/**
	 * Child points of this node; its contents are whatever the constructor was given.
	 */
	private List<CollectionAndErrorExercises> list;
	private String type;

	public String getType() {
		return type;
	}

	public String getmPointId() {
		return mPointId;
	}

	public String getmTitle() {
		return mTitle;
	}

	public String getmPid() {
		return mPid;
	}

	public String getmQuestionTotal() {
		return mQuestionTotal;
	}

	public String getmCollectionTotal() {
		return mCollectionTotal;
	}

	public String getmWrongTotal() {
		return mWrongTotal;
	}

	public List<CollectionAndErrorExercises> getList() {
		return list;
	}

	/**
	 * The arguments follow the field order; all but list are strings, so swapped counts would not
	 * be caught by the compiler.
	 */
	public CollectionAndErrorExercises(String mPointId, String mTitle, String mPid, String mQuestionTotal,
			String mCollectionTotal, String mWrongTotal, List<CollectionAndErrorExercises> list, String type) {
		this.mPointId = mPointId;
		this.mTitle = mTitle;
		this.mPid = mPid;
		this.mQuestionTotal = mQuestionTotal;
		this.mCollectionTotal = mCollectionTotal;
		this.mWrongTotal = mWrongTotal;
		this.list = list;
		this.type = type;
	}

}
