/*
 * Requests the result of a chapter or section test ("testOutResult") for a Section. It stores the
 * reply's tpl text and its progress type. parse never sets result, so it changes only through
 * setResult and the TEST_ and NORMAL_STUDY constants are not applied here.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Section;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 课程_获取节测、章测结果反馈
 */
public class EpGetTestResultReq extends AbsOkHttpReq {

	/**
	 * 测试成功
	 */
	public static final int TEST_SUCCESS = 1;
	/**
	 * 测试失败
	 */
	public static final int TEST_FAIL = -1;

	/**
	 * 正常学习
	 */
	public static final int NORMAL_STUDY = 2;

	private int result;
	public String getTpl() {
		return tpl;
	}

	public void setTpl(String tpl) {
		this.tpl = tpl;
	}

	private String tpl;
	private int type;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public EpGetTestResultReq(INetEventListener listener, short tag,
			Context ctx, Section section) {
		super(listener, tag, ctx);
		url = URLSet.URL_BASE_EP;
		URLSet.setEpArg(map, "testOutResult");
		map.put("course_id",section.getCourseId()+"");
		// part_id comes from the section's series id, and chapter_id from the section's own id.
		map.put("part_id", section.getSeriesId()+"");
		map.put("chapter_id", section.getId()+"");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}
		// The reply must have a "data" object, or the next line throws.
		JSONObject object = obj.optJSONObject("data");
		// optString makes tpl an empty string when the reply has no tpl.
		setTpl(object.optString("tpl"));
		if (object.has("progress")) {
			// type keeps its value (0 on a new object) when "progress" is absent; getJSONObject
			// throws if progress is not an object.
			JSONObject objectpJsonObject = object.getJSONObject("progress");
			setType(objectpJsonObject.optInt("type"));

		}
	}
}
