/*
 * Requests the unit test for the part a Section belongs to. It sends the section's course and
 * series ids under the unit-testing action and leaves reading the questions to
 * AbsEpPaperReq.parseQuestionList.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Section;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * @function 获取单元测试
 */
public class EpUnitTestReq extends AbsEpPaperReq {
	/**
	 * The same series id that is sent as part_id, kept so callers can read it without the Section.
	 */
	public long partId;

	public EpUnitTestReq(INetEventListener listener, short evtCode,
			Context context, Section section) {
		super(listener, evtCode, context);
		this.url = URLSet.URL_BASE_EP;
		
		map.put("course_id", "" + section.getCourseId());
		map.put("part_id", "" + section.getSeriesId());
		partId = section.getSeriesId();
		URLSet.setEpArg(map, "unit-testing");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		parseQuestionList(result);
	}

}
