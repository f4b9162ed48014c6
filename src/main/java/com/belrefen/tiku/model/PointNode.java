/*
 * Models one node of a knowledge-point tree parsed from a JSON object, while callers set the
 * node's tree position through public fields. modelType decides which count the node reports:
 * getTotal returns the question, wrong or favourite total, and canReadReport is true for every
 * type except the question type. Both build methods share a lazily loaded static title array and
 * put the point id into an Intent as a one-item list. They then choose their extras by whether the
 * node is of the wrong type.
 */
package com.belrefen.tiku.model;

import android.app.Activity;
import android.content.Intent;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 考点选择子项模型<br>
 * 族系树最后一级即知识点实体
 * 
 */
public final class PointNode {

	/**
	 * Loaded from resources on the first build call and then shared by every instance, whichever
	 * Activity makes later calls.
	 */
	private static String[] FAVOR_TITLES = null;

	/**
	 * 包括不做|答对 activity:(智能选题)
	 */
	public static final byte TYPE_TOTALQUEST = 0;
	/**
	 * 答错 activity:(开始测评)
	 */
	public static final byte TYPE_TOTALWRONG = 1;
	/**
	 * 收藏 activity:(开始测评)
	 */
	public static final byte TYPE_TOTALFAVOR = 2;

	/**
	 * 点id
	 */
	private String mPointId;
	/**
	 * 名称
	 */
	private String mTitle;

	/**
	 * 考试分数占比
	 */
	private int examRate;
	/**
	 * 已做试题占比
	 */
	private int alreadDoRate;

	public int getExamRate() {
		return examRate;
	}

	public int getAlreadDoRate() {
		return alreadDoRate;
	}

	private String mPid;

	/**
	 * 题总数
	 */
	private int mQuestionTotal;

	/**
	 * 已做试题数
	 */
	private int mFinshQuestionsTotal;
	public boolean isChoose = false;
	/**
	 * 收藏
	 */
	private int mCollectionTotal;
	/**
	 * 错
	 */
	private int mWrongTotal;

	/**
	 * {@link #TYPE_TOTALQUEST}|{@link #TYPE_TOTALWRONG}| {@link #TYPE_TOTALFAVOR}
	 */
	private byte modelType;

	/**
	 * 存在子列表
	 */
	public boolean hasChild;
	/**
	 * 是否显示子列表
	 */
	public boolean showChild;
	/**
	 * 子节点级别
	 */
	public int hierarchy;
	/** 整体排序 **/
	public int mappingIndex;

	/** 行数 **/
	public int rowIndex;
	public boolean isLastItem;
	public boolean isGroupEnd;

	/**
	 * 构造方法
	 * 
	 * @param jo
	 * @param pHierarchy
	 *            子节点级别
	 * @param modelType
	 *            {@link #TYPE_TOTALQUEST}|{@link #TYPE_TOTALWRONG}| {@link #TYPE_TOTALFAVOR}
	 */
	public PointNode(JSONObject jo, int pHierarchy, byte modelType) {
		hierarchy = pHierarchy;
		this.showChild = false;
		this.modelType = modelType;
		hasChild = false;

		try {
			mPointId = jo.optString("icid");
			mTitle = jo.optString("title");

			mQuestionTotal = jo.optInt("num");
			examRate = jo.optInt("exam_rate");
			alreadDoRate = jo.optInt("alread_do_rate");

			// getString, unlike optString, throws when a key is absent, and parseInt throws on
			// non-numeric text. Either exception ends parsing here, so a bad finum leaves the
			// finish, favourite and wrong counts at 0, while a bad wrnum still keeps finum and
			// fanum.
			String s = jo.getString("finum");
			if (s == null) {
				mFinshQuestionsTotal = 0;
			} else {
				mFinshQuestionsTotal = Integer.parseInt(s);
			}

			mCollectionTotal = Integer.parseInt(jo.getString("fanum"));

			mWrongTotal = Integer.parseInt(jo.getString("wrnum"));
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE)
				e.printStackTrace();
		}
	}

	/**
	 * @return the mPointId
	 */
	public String getmPointId() {
		return mPointId;
	}

	/**
	 * @return the mTitle
	 */
	public String getmTitle() {
		return mTitle;
	}

	/**
	 * @return the mPid
	 */
	public String getmPid() {
		return mPid;
	}

	public final int getmQuestionTotal() {
		return mQuestionTotal;
	}

	public final int getFinishTotal() {
		return mFinshQuestionsTotal;
	}

	public final boolean canReadReport() {
		return modelType != TYPE_TOTALQUEST;
	}

	/**
	 * Unknown type values fall to the default branch. For example, a node built with
	 * TYPE_TOTALWRONG whose wrnum was "4" returns 4, while TYPE_TOTALQUEST returns num.
	 */
	public final int getTotal() {
		int ret;
		switch (modelType) {
		case TYPE_TOTALWRONG:
			ret = mWrongTotal;
			break;
		case TYPE_TOTALFAVOR:
			ret = mCollectionTotal;
			break;
		default:
			ret = mQuestionTotal;
			break;
		}
		return ret;
	}

	@Override
	public final String toString() {
		// Returns null outside debug mode.
		if (AppConfig.IS_DEBUGMODE)
			return mTitle + " 错" + mWrongTotal + " 收" + mCollectionTotal + " 级"
					+ hierarchy + " 子" + hasChild + " 序" + mappingIndex + " 点"
					+ mPointId;
		else
			return null;
	}

	public final void turnOnOffChild() {
		this.showChild = !showChild;
	}

	public final void buildFifteensIntent(Activity act) {
		if (FAVOR_TITLES == null) {
			FAVOR_TITLES = act.getResources().getStringArray(
					R.array.tk_favo_titles);
		}

		Intent it = new Intent();
		ArrayList<String> stringList = new ArrayList<String>();
		stringList.add(mPointId);
		it.putStringArrayListExtra("chooseList", stringList);

		TikuProcCtrl ctrl = TikuProcCtrl.exam();
		int total;
		// Only the wrong type takes this branch; TYPE_TOTALFAVOR and TYPE_TOTALQUEST both get the
		// favourite extras and mCollectionTotal.
		if (this.modelType == 1/* TYPE_TOTALWRONG */) {
			String s = FAVOR_TITLES[0];
			it.putExtra("type", "2");
			it.putExtra("from", "2");
			total = mWrongTotal;
		} else {
			String s = FAVOR_TITLES[1];
			it.putExtra("from", "1");
			it.putExtra("type", "3");
			total = mCollectionTotal;
		}
		// Clears pointTitle on the controller returned by TikuProcCtrl.exam().
		ctrl.pointTitle = null;
	}

	public final void buildCheckIntent(Activity act) {
		if (FAVOR_TITLES == null) {
			FAVOR_TITLES = act.getResources().getStringArray(
					R.array.tk_favo_titles);
		}

		Intent it = new Intent();
		ArrayList<String> stringList = new ArrayList<String>();
		stringList.add(mPointId);
		it.putStringArrayListExtra("chooseList", stringList);

		if (this.modelType == 1/* TYPE_TOTALWRONG */) {
			// The count goes into the Intent as a string, e.g. 4 wrong answers become "4"; every
			// type other than the wrong type sends the favourite count.
			it.putExtra("questionTotal", String.valueOf(mWrongTotal));
		} else {
			it.putExtra("questionTotal", String.valueOf(mCollectionTotal));
		}
	}
}
