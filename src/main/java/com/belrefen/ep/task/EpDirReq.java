/*
 * Loads a course's directory ("gradation") and merges it into a Gradation list that the caller
 * passes in and keeps. When syllabusId is 0, each returned gradation is parsed into a new object
 * and appended. Otherwise each position reuses the caller's gradation there, and only the one
 * whose syllabus id matches is parsed again. Mock exams in the reply are wrapped in one Series and
 * become the last chapter. The ParseEpDirControl built from the course id receives each parsed
 * gradation and the mock list, and the learning mode is kept for getStudyMode.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.ParseEpDirControl;
import com.belrefen.course.model.EpMock;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.Series;
import com.belrefen.ep.fragment.EpDirFragment;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程_目录接口
 */
public class EpDirReq extends AbsOkHttpReq {
	/**
	 * The caller's own list, changed in place by parse, so the caller sees the merged directory
	 * without reading it back.
	 */
	List<Gradation> gradations;
	public long syllabusId;
	/**
	 * Stays 3 until a reply is parsed; after that, optInt gives 0 when the reply has no
	 * learningMode.
	 */
	private int keMode = 3;
	private ParseEpDirControl parseDirControl;
	/**
	 * Becomes true whenever the reply has a "mock" array, even an empty one.
	 */
	boolean isHaveMock = false;

	public EpDirReq(INetEventListener listener, short tag, Context ctx,
			long keId, long syllabusId, List<Gradation> gradations) {
		super(listener, tag, ctx);
		this.syllabusId = syllabusId;
		this.gradations = gradations;
		this.parseDirControl = new ParseEpDirControl(keId);
		url = URLSet.URL_BASE_EP;
		map = new HashMap<String, String>();
		map.put("course_id", String.valueOf(keId));
		map.put("syllabus_id", String.valueOf(syllabusId));
		URLSet.setEpArg(map, "gradation");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject obj) throws JSONException {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}
		// The reply must carry a "data" object; without it the next read throws
		// NullPointerException.
		JSONObject data = obj.optJSONObject("data");

		// 获取学习模式
		keMode = data.optInt("learningMode");

		JSONArray graJAy = data.optJSONArray("gradation");

		// On a later sync (syllabusId not 0) the caller's list must have at least as many entries
		// as this array, since entries are matched by position with get(i).
		for (int i = 0; i < graJAy.length(); i++) {
			JSONObject graObj = graJAy.optJSONObject(i);
			Gradation gradation = null;
			// 未同步过目录
			if (syllabusId == 0) {
				gradation = new Gradation();
				gradation.parse(graObj);
			} else {
				gradation = gradations.get(i);
			}

			// 第一次同步目录，或者这次目录为同步的这次目录，则继续解析
			if (syllabusId == 0 || syllabusId == gradation.getSyllabusId()) {
				parseDirControl.parse(graObj, gradation, i);

				// 找到这次同步目录原来位置，删除之，添加新的目录
				if (syllabusId != 0 && syllabusId == gradation.getSyllabusId()) {
					// The gradation is removed and put back at index i, so its place in the
					// chapter order does not change.
					gradations.remove(i);
					gradations.add(i, gradation);
				} else if (syllabusId == 0) {// 第一次同步目录，直接添加新的目录
					gradations.add(gradation);
				}

			}
		}

		// 模拟考试list
		JSONArray mockJY = data.optJSONArray("mock");
		List<EpMock> mockList = new ArrayList<EpMock>();
		if (mockJY != null) {
			for (int i = 0; i < mockJY.length(); i++) {
				EpMock mock = new EpMock();
				mock.parse(mockJY.optJSONObject(i));
				mockList.add(mock);
			}
			isHaveMock = true;
		}
		// The mock series is built only when at least one mock entry was parsed.
		if (mockList.size() > 0) {
			// series列表
			List<Series> mockSerList = new ArrayList<Series>();
			Series ser = new Series();
			ser.setName(ctx.getString(R.string.ep_mock));
			ser.setMockList(mockList);
			mockSerList.add(ser);
			// 第一次同步目录,则会在最后加一章作为模拟考试模块存在
			if (syllabusId == 0) {
				Gradation grada = new Gradation();
				// The mock chapter takes the first gradation's syllabus id; with an empty list it
				// keeps the Gradation default.
				if (gradations.size() > 0) {
					grada.setSyllabusId(gradations.get(0).getSyllabusId());
				}
				grada.setTitle(ctx.getString(R.string.ep_mock));
				grada.setsList(mockSerList);
				gradations.add(grada);
			} else {
				// 不是第一次同步目录，则将模拟考试模块放在原处
				if (gradations.size() > 0) {
					// On a later sync the last gradation is taken to be the mock chapter and its
					// title and series are overwritten.
					Gradation grada = gradations.get(gradations.size() - 1);
					grada.setTitle(ctx.getString(R.string.ep_mock));
					grada.setsList(mockSerList);
				}
			}
			// The index is the position of the last gradation: with 5 gradations it is 4, and with
			// an empty list on a later sync it is -1.
			parseDirControl.setMockList(mockSerList, gradations.size() - 1);
		}

		// 标记已不是第一次请求
		EpDirFragment.isfirstReq = false;
	}

	public final int getStudyMode() {
		return keMode;
	}

	public List<Gradation> getGradations() {
		return gradations;
	}

	public ParseEpDirControl getParseDirControl() {
		return parseDirControl;
	}

}
