/*
 * Loads one level of chapters of a given type for a category, each with its direct children, and
 * works out overall question totals. parse reads the status and message first, then the totals
 * from "other_data". When "other_data" is absent, the totals are summed from the top-level
 * chapters instead. The chapters list is only created when "data" holds at least one entry.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterTask extends AbsNetThread {

	private static final String ACTION = "getAnotherCate";

	private int icid;

	private String type;

	public List<Chapter> chapters;

	/**
	 * Raw "status" value of the reply; 0 when it is missing.
	 */
	public int netStatus;

	public String msg;

	/**
	 * Question counts over all top-level chapters; each is taken from "other_data" when present
	 * and otherwise accumulated in parse.
	 */
	public int total;
	public int done;

	public ChapterTask(INetEventListener l, short eventCode, int icid, String type) {
		super(l, eventCode);
		this.icid = icid;
		this.type = type;
		this.url = UrlSet.URL_TIKU;
	}

	@Override
	protected Map<String, String> getParams() {

		param = new ArrayMap<String, String>();

		param.put("icid", "" + icid);
		param.put("type", type);
		// The "empty_find_first" flag is always sent as "y".
		param.put("empty_find_first", "y");
		int[] ids = Customer.me().getTkProject();
		param.put("subject_id", "" + ids[1]);
		param.put("project_id", "" + ids[0]);
		UrlSet.setDefParam(param, ACTION);

		return param;
	}

	@Override
	protected void parse(String data) throws Exception {

		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(param, url, data);
		}

		JSONObject json = new JSONObject(data);
		netStatus = json.optInt("status");
		msg = json.optString("ret");

		boolean hasNum = false;
		JSONObject numJson = json.optJSONObject("other_data");
		// hasNum records whether the server supplied the totals, which decides whether the loop
		// below sums them itself.
		if (numJson != null) {
			total = numJson.optInt("total_num");
			done = numJson.optInt("total_complete");
			hasNum = true;
		}

		JSONArray arr = json.optJSONArray("data");
		// A missing or empty "data" array ends parsing here, leaving chapters with its previous
		// value.
		int length = arr == null ? 0 : arr.length();
		if (length <= 0) {
			return;
		}

		chapters = new ArrayList<Chapter>();

		for (int i = 0; i < length; i++) {
			JSONObject obj = arr.getJSONObject(i);
			Chapter chapter = get(obj);
			if (chapter == null) {
				continue;
			}
			if (!hasNum) {
				total += chapter.getNum();
				// Done questions are rounded down by integer division: 40 questions at rate 25 add
				// 10, and 3 questions at rate 50 add 150/100 = 1. Only top-level chapters are
				// counted, never their children.
				done += chapter.getNum() * chapter.getRate() / 100;
			}

			JSONArray sonArr = obj.optJSONArray("childlist");
			if (sonArr != null) {
				int sonLength = sonArr.length();
				for (int j = 0; j < sonLength; j++) {
					JSONObject sonJSON = sonArr.optJSONObject(j);
					Chapter son = get(sonJSON);
					if (son != null) {
						// Children are flagged as sons and the parent is flagged as not a son, so
						// views can tell the two levels apart.
						son.setSon(true);
						chapter.addSon(son);
					}
				}
			}
			chapter.setSon(false);
			chapters.add(chapter);
		}
	}

	/**
	 * Parse failures are only printed; the fields keep whatever values they held when the
	 * exception was thrown.
	 */
	@Override
	protected void onException(Exception e) {
		e.printStackTrace();
	}

	/**
	 * Every chapter inherits the task's type string, since the reply does not carry one.
	 */
	private Chapter get(JSONObject json) {
		if (json == null) {
			return null;
		}
		Chapter chapter = new Chapter();
		chapter.setIcid(json.optInt("icid"));
		chapter.setId(json.optInt("id"));
		chapter.setNum(json.optInt("num"));
		chapter.setTitle(json.optString("title"));
		chapter.setRate(json.optInt("already_rate"));
		chapter.setType(type);
		return chapter;
	}

}
