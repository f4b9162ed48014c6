/*
 * Pairs a question type code from Question with a display name, a count string and a color, and
 * builds the fixed list of seven types from a JSON object of counts.
 */
package com.belrefen.tiku.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionType {

	/**
	 * 题目类型名称
	 */
	private String name;

	/**
	 * 题目类型数量
	 */
	private String num;

	/**
	 * 题目类型颜色
	 */
	private int color;

	/**
	 * 类型Id
	 */
	private int type;

	public QuestionType() {
	}

	public QuestionType(String name, String num, int type) {
		// The color defaults to 0 when this constructor is used.
		this(name, num, 0, type);
	}

	public QuestionType(String name, String num, int color, int type) {
		this.name = name;
		this.num = num;
		this.color = color;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * {"radio":"1","multi":"1","judge":"1","blank":"1","comprehensive":"1","shortanswer":"1","indefinite":"1"}
	 * 
	 * @param json
	 * @return
	 */
	public static List<QuestionType> parse(JSONObject json) {
		// Always returns seven entries in the order single, multiple, judge, blank, composite,
		// short answer, indefinite, each taking its count from the matching key. A missing key
		// gives an empty string, so every entry is present even when its count is unknown.
		List<QuestionType> list = new ArrayList<QuestionType>();
		list.add(new QuestionType("单选", json.optString("radio"),
				Question.TYPE_SINGLE));

		list.add(new QuestionType("多选", json.optString("multi"),
				Question.TYPE_MUTIL));
		list.add(new QuestionType("判断", json.optString("judge"),
				Question.TYPE_JUDGE));
		list.add(new QuestionType("填空", json.optString("blank"),
				Question.TYPE_BLANK));
		list.add(new QuestionType("综合", json.optString("comprehensive"),
				Question.TYPE_COMPOSITE));
		list.add(new QuestionType("简答", json.optString("shortanswer"),
				Question.TYPE_SUBJECT));
		list.add(new QuestionType("不定项", json.optString("indefinite"),
				Question.TYPE_UNCERTAIN));
		return list;
	}

}
