/*
 * Holds a face's string id and index and writes it as a sprite tag.
 */
package com.belrefen.zhibo.bbb.player.face;

/**
 * 表情
 * 
 */
public class Emotion {
	private int index;
	private String id;

	public void setId(String id) {
		this.id = id;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getId() {
		return id;
	}

	public final int getIntID() {
		// Throws NumberFormatException when id is null or not a whole number.
		return Integer.parseInt(id);
	}

	public int getIndex() {
		return index;
	}

	@Override
	public String toString() {
		return "<sprite src=\"emotion_" + id + "\" index=\"" + index
				+ "\"/>\n";
	}
}
