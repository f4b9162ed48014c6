package com.belrefen.course.model;

/**
 * One row of the CFA score pop-up: a course name and the grade picked for it ("A", "B" or "C",
 * null until picked).
 */
public class PopOtion {

	private String title;

	private String optionString;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getOptionString() {
		return optionString;
	}

	public void setOptionString(String optionString) {
		this.optionString = optionString;
	}
}
