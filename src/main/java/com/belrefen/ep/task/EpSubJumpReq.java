/*
 * Submits a section's test-out result, together with the paper ids and the pidmake value, to the
 * EP base URL under the checkTestOut action; the reply is only logged in debug mode.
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

public class EpSubJumpReq extends AbsOkHttpReq {

	public EpSubJumpReq(INetEventListener lis, short reqCode, Context ctx,
			Section section, String paper_id, String child_paper_id,
			String testOutResult, String pidmake) {
		super(lis, reqCode, ctx);
		url = URLSet.URL_BASE_EP;
		// The series id goes out as part_id and the section id as chapter_id, the same mapping
		// EpJumpReq uses for a Section.
		map.put("course_id", section.getCourseId() + "");
		map.put("part_id", section.getSeriesId() + "");
		map.put("chapter_id", section.getId() + "");
		map.put("paper_id", paper_id);
		map.put("child_paper_id", child_paper_id);
		map.put("testOutResult", testOutResult);
		map.put("pidmake", pidmake);

		URLSet.setEpArg(map, "checkTestOut");
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject jsonObject) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, jsonObject.toString());
		}
	}
}
