/*
 * Fetches the chapter list for one category node, keeping at most one downloadable handout per
 * chapter. getParams sends the category id together with the project and subject ids held by the
 * customer. decode expects a top-level JSON array and keeps every entry that is a JSON object as a
 * Chapter.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.util.framework.AbsJsonNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterDocTask extends AbsJsonNetThread {

	private static final String ACTION = "getItemCategoryHandout";

	/**
	 * Category id sent as "icid"; fixed when the task is created.
	 */
	private int icid;

	/**
	 * Rebuilt on each decode; entries that are not JSON objects are skipped.
	 */
	public List<Chapter> chapters;

	public ChapterDocTask(INetEventListener l, short evtCode, int icid) {
		super(l, evtCode);
		this.icid = icid;
		this.url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {
		param = new ArrayMap<String, String>();

		// Index 0 of the pair is the project id and index 1 the subject id, as the two puts below
		// show.
		int[] ids = Customer.me().getTkProject();
		param.put("icid", "" + icid);
		param.put("subject_id", "" + ids[1]);
		param.put("project_id", "" + ids[0]);

		UrlSet.setDefParam(param, ACTION);
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(param, url, "");
		}
		return param;
	}

	@Override
	protected void decode(String data) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(param, url, data);
		}

		JSONArray array = new JSONArray(data);
		if (array == null) {
			return;
		}

		chapters = new ArrayList<Chapter>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			Chapter chapter = get(array.optJSONObject(i));
			if (chapter == null) {
				continue;
			}
			chapters.add(chapter);

		}
	}

	/**
	 * Returns null for a non-object entry. A chapter whose "handout" array is missing, empty, or
	 * starts with a non-object is returned without a handout.
	 */
	private Chapter get(JSONObject json) {
		if (json == null) {
			return null;
		}
		Chapter chapter = new Chapter();
		chapter.setIcid(json.optInt("icid"));
		chapter.setTitle(json.optString("title"));

		JSONArray arr = json.optJSONArray("handout");
		if (arr == null || arr.length() <= 0) {
			return chapter;
		}

		// Only the first handout is used; any later entries in the array are ignored.
		JSONObject obj = arr.optJSONObject(0);
		if (obj == null) {
			return chapter;
		}

		Chapter.Handout hand = new Chapter.Handout();
		hand.setSize(obj.optLong("sizes"));
		hand.setTitle(obj.optString("title"));
		hand.setUrl(obj.optString("url"));

		chapter.setHandout(hand);
		return chapter;
	}

	@Override
	protected void onException(Exception e) {
		super.onException(e);
	}

}
