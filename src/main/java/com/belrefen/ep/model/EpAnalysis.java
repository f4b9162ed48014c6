/*
 * Holds a user's answer to a question, any answer images and two hand flags. Parse fills only the
 * fields whose keys appear in the JSON, so absent keys leave earlier values in place.
 */
package com.belrefen.ep.model;

import java.io.Serializable;

import org.json.JSONObject;

public class EpAnalysis implements  Serializable {

	private String userAnswer;
	private String userImage;
	/**
	 * True only when the JSON isHand value is exactly 1.
	 */
	private boolean isHand;
	/**
	 * Kept as the raw string from JSON, unlike isHand.
	 */
	private String paperIsHand;

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getUserImage() {
		return userImage;
	}

	public void setUserImage(String userImage) {
		this.userImage = userImage;
	}

	public boolean getIsHand() {
		return isHand;
	}

	public void setIsHand(boolean isHand) {
		this.isHand = isHand;
	}

	public String getPaperIsHand() {
		return paperIsHand;
	}

	public void setPaperIsHand(String paperIsHand) {
		this.paperIsHand = paperIsHand;
	}

	/**
	 * 解析数据
	 */
	public void parse(JSONObject json){
		if(json.has("userAnswer")){
			setUserAnswer(json.optString("userAnswer"));
		}
		if(json.has("answerImages")){
			// The answerImages value is stored as one string in userImage.
			setUserImage(json.optString("answerImages"));
		}
		if(json.has("isHand")){
			// Any other number, e.g. 0 or 2, gives false; a non-numeric value reads as 0 and so
			// also gives false.
			if(json.optInt("isHand") == 1){
				setIsHand(true);
			}else{
				setIsHand(false);
			}
		}
		if(json.has("paperIsHand")){
			setPaperIsHand(json.optString("paperIsHand"));
		}
	}
}
