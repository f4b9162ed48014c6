/*
 * Keeps one lazily created shared instance holding two question-bank entry flags, both false until
 * set.
 */
package com.belrefen.tiku.adapter;

public class TikuCareCtrl {

	/** 是否拥有题库入口视图 */
	public boolean havePermission = false;
	// 是否从题库入口进入
	public boolean isTikuInto = false;

	private static TikuCareCtrl _exam;

	public static final TikuCareCtrl exam() {
		if (null == _exam) {
			_exam = new TikuCareCtrl();
		}
		return _exam;
	}

}
