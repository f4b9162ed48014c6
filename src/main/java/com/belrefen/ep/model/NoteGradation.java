package com.belrefen.ep.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * A gradation (course part) of the note list, holding the notes written under it.
 */
public class NoteGradation {
	private long id;
	private String title;
	private List<Notes> notesList = new ArrayList<Notes>();

	public void parseNotGradation(JSONObject json) {
		id = json.optLong("id");
		title = json.optString("title");
	}

	public long getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public List<Notes> getNotesList() {
		return notesList;
	}
}
