/*
 * Submits a card redemption. The constructor fills an ArrayMap once with app version, card number
 * and answer, course id, type, phone, verification code, session id and the action argument, so
 * the parameters are fixed at construction. getParams only sets the card URL and returns that map.
 * parse takes "status" as resultCode and passes it through mappingCard. It keeps "ret" as the
 * description and, when isAvailable holds, stores each listReturn entry as JSON text in useCard.
 */
package com.belrefen.option.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UseCardReq extends AbsJsonReq {
	private static final String ACT = "useCard";
	private Context mContext;
	private Map<String, String> map;
	/**
	 * Each element is the JSON text of one listReturn object; it stays null until a parse with an
	 * available result and a listReturn array.
	 */
	private List<String> useCard;

	public UseCardReq(INetEventListener listener, String card_num, String card_answer, String isonly_course_id, String type,
	                  String phone, String phone_yzm, String app_session_id, short netcode, Context context) {
		super(listener, netcode);
		mContext = context;
		int versionCode = SystemUtils.getVersionCode(mContext);
		map = new ArrayMap<String,String>();
		map.put("appVersion", versionCode + "");
		map.put("card_num", card_num);
		map.put("card_answer", card_answer);
		map.put("isonly_course_id", isonly_course_id);
		map.put("type", type);
		map.put("phone", phone);
		map.put("phone_yzm", phone_yzm);
		map.put("app_session_id", app_session_id);
		URLSet.setApideaArg(map, ACT);
	}


	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_CARD;
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, "UseCardReq");
		}
		return map;
	}

	@Override
	protected boolean parse(String result) throws Exception {
		if(AppConfig.IS_DEBUGMODE){
			MyLog.showLog(map, url, result);
		}
		if (result != null) {
			JSONObject json = new JSONObject(result);
			// A missing "status" gives 0 from optInt, which then goes through mappingCard like any
			// other code.
			resultCode = json.optInt("status");
			mappingCard(resultCode);
			resultDesp = json.optString("ret");
			if (isAvailable()) {
				JSONObject data = json.optJSONObject("data");
				JSONArray array = data.optJSONArray("listReturn");
				// A missing or non-array listReturn leaves useCard untouched instead of emptying
				// it.
				if(array!=null){
					useCard=new ArrayList<String>();
					for(int i=0;i<array.length();i++){
						JSONObject obj=array.getJSONObject(i);
						// String.valueOf on a JSONObject returns its compact JSON text, so callers
						// must parse each entry again to read fields.
						useCard.add(String.valueOf(obj));
					}
				}
			}
		}
		return super.parse(result);
	}
}
