/*
 * Submits answers for a test or exercise under the grade action, using subTypeStr to choose which
 * location fields to send. For mock, the constructor takes the course and mock ids from
 * EpTikuControl, and otherwise it takes them from the Section. parse stores the answer id and type
 * and computes right_rate from the returned question counts. Callers read these through the public
 * fields and getters after parse.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.Section;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * @function 提交小测
 */
public class EpSubTestReq extends AbsOkHttpReq {

	public long answer_id;
	public int answerType;
	/**
	 * Holds the constructor argument, not a value from the response.
	 */
	private String paper_id;
	/**
	 * Stays 0.0 unless the response has both counts and a non-zero total.
	 */
	private double right_rate;

	/**
	 * @param section
	 *            该用户所属的小节实例
	 * @param itemId
	 *            小题
	 */
	public EpSubTestReq(INetEventListener listener, short evtCode,
			Context context, Section section, String paper_id,
			String child_paper_id, String quesResult, String subTypeStr,
			long itemId, String pidmake, String bigItem) {
		super(listener, evtCode, context);
		this.url = URLSet.URL_BASE_EP;
		String act = "grade";
		EpTikuControl control = EpTikuControl.me();
		long mock_id = control.getMockId();

		// subTypeStr must not be null. For mock, section is never read and part_id and chapter_id
		// are sent as empty strings.
		if (subTypeStr.equals("mock")) {
			EpTikuControl.me();
			map.put("course_id", "" + EpTikuControl.readCourseId());
			map.put("part_id", "");
			map.put("chapter_id", "");
		} else {
			map.put("course_id", "" + section.getCourseId());
			map.put("part_id", "" + section.getSeriesId());
			map.put("chapter_id", "" + section.getId());
		}
		this.paper_id = paper_id;
		map.put("paper_id", paper_id);
		map.put("child_paper_id", child_paper_id);
		map.put("result", quesResult);
		map.put("resource_type", subTypeStr);
		map.put("pidmake", pidmake);

		// Unit tests and mocks share the same type value, and only mock also sends mock_id.
		if (subTypeStr.equals("unittesting") || subTypeStr.equals("mock")) {
			map.put("type", "22");

			if (subTypeStr.equals("mock")) {
				// The text form of a long is never empty, so for mock, mock_id is always sent,
				// with a 0 id sent as "0".
				String tempMockId = String.valueOf(mock_id);
				if (!TextUtil.isEmpty(tempMockId)) {
					map.put("mock_id", tempMockId);
				}
			}
		} else if (subTypeStr.equals("exercise")) {
			// Exercises send the section id stored in EpTikuControl. They add item_id only when it
			// is non-zero and bigItem only when it is non-null. Other subtypes add none of these
			// fields.
			String sectionId = String.valueOf(EpTikuControl.me().getSectionId());
			map.put("section_id", sectionId);
			if (0 != itemId) {
				map.put("item_id", "" + itemId);
			}
			if (null != bigItem) {
				map.put("bigItem", bigItem);
			}
		}

		URLSet.setEpArg(map, act);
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
		JSONObject json = result.optJSONObject("data");
		if (null != json) {
			if (json.has("id")) {
				this.answer_id = json.optInt("id");
			}
			if (json.has("type")) {
				this.answerType = json.optInt("type");
			}

			JSONObject jo;
			if ((jo = json.optJSONObject("questions")) != null) {
				// The cast to double avoids integer division. For example, nums 10 and right_nums
				// 7 give 0.7 rather than 0. With nums 0, right_rate is left unchanged.
				if (jo.has("nums") && jo.has("right_nums")) {
					int quesCount = jo.getInt("nums");
					int rightCount = jo.getInt("right_nums");
					if (0 != quesCount)
						right_rate = (double) rightCount / quesCount;
				}
			}
		}
	}

	public String getPaper_id() {
		return paper_id;
	}

	public double getRight_rate() {
		return right_rate;
	}

}
