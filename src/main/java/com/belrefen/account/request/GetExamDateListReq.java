/*
 * Requests the exam date list. The constructor fills map with the API arguments, and getParams
 * sets url and returns map. parse maps status into resultCode through mappingKe and stores ret as
 * resultDesp. Only when resultCode is 1 and data.type is 2 does it turn each element of data.list
 * into its JSON text in list.
 */
package com.belrefen.account.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExamDateListReq extends AbsJsonReq {
	
	private Map<String, String> map = new HashMap<String, String>();
	public final static short FREEDOM_PROJECT=0x01;
	public final static short UNFREEDOM_PROJECT=0x02;

	public ArrayList<String> list;

	public int type;

	public GetExamDateListReq(INetEventListener lis, int projectID) {
		super(lis, (short) 31);
		URLSet.setApideaArg(map,"examDateList");
	}

	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_EXAM_DATE_LIST;
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.l(url, map);
		}
		return map;
	}

	@Override
	protected final boolean parse(String josnStr) throws Exception {
		if (josnStr != null) {
			JSONObject json = new JSONObject(josnStr);
			mappingKe(json.optInt("status"));
			resultDesp = json.optString("ret");
			if (resultCode == 1) {
				// After a success, list is empty rather than null when type is not 2. A missing
				// data object throws out of parse.
				list = new ArrayList<>();
				JSONObject data = json.optJSONObject("data");
				type = data.optInt("type");
				if (type == 2) {
					JSONArray array = data.optJSONArray("list");
					JSONObject object;
					for (int i = 0; i < array.length(); i++) {
						object = array.getJSONObject(i);
						list.add(String.valueOf(object));
					}
				}
			}
		}
		// Returns true even when josnStr is null; success is reported through resultCode instead.
		return true;
	}

}
