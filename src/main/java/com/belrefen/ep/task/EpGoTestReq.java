/*
 * Requests the exercise set for the course, part, chapter and section named by a Navigation. Each
 * item under data.paper.items becomes an EpQuestion in list, and the paper ids are kept as
 * strings. An appNext object in the reply becomes the next Navigation.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.ep.model.EpQuestion;
import com.belrefen.ep.model.Navigation;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpGoTestReq extends AbsOkHttpReq {

	public List<EpQuestion> list;
	public Navigation next;
	public String paperId;
	public String child_paper_id;

	public Navigation navigation;

	public EpGoTestReq(INetEventListener listener, short tag, Context ctx,
			Navigation navigation) {
		super(listener, tag, ctx);
		url = URLSet.URL_BASE_EP;
		// The inherited map is replaced by a new HashMap, so only these four ids and whatever
		// setEpArg adds are sent.
		map = new HashMap<String, String>();
		map.put("course_id", "" + navigation.getCourseId());
		map.put("part_id", "" + navigation.getPartId());
		map.put("chapter_id", "" + navigation.getChapterId());
		map.put("section_id", "" + navigation.getSectionId());
		URLSet.setEpArg(map, "exercise");

		list = new ArrayList<EpQuestion>();
		this.navigation = navigation;
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject obj) {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}

		JSONObject data = obj.optJSONObject("data");

		// Without "paper", list stays empty and paperId and child_paper_id stay null.
		if (data.has("paper")) {// 正常题库
			JSONObject paperObj = data.optJSONObject("paper");
			child_paper_id = paperObj.optString("child_paper_id");
			paperId = paperObj.optString("paper_id");
			if (paperObj.has("items")) {
				JSONArray jsonArray = paperObj.optJSONArray("items");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.optJSONObject(i);
					EpQuestion pi = new EpQuestion();
					pi.setCourseId(this.navigation.getCourseId());
					// Only the final item is flagged: with 5 items, index 4 gets
					// setLastQuestion(true).
					if (i == jsonArray.length() - 1)
						pi.setLastQuestion(true);
					pi.parse(jsonObject, ctx);
					// The index is read before add, so it equals the question's position in list;
					// the first is 0.
					pi.setIndexInList(list.size());
					list.add(pi);
				}
			}
		}

		// next stays null when the reply has no "appNext".
		if (data.has("appNext")) {
			next = new Navigation();
			next.parseNext(data.optJSONObject("appNext"));
		}
	}

}
