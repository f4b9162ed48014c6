package com.belrefen.ep.model;

/**
 * A section of a chapter, mapped by fastjson from the "sectionList" of the chapter home.
 */
public class SectionList {
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
