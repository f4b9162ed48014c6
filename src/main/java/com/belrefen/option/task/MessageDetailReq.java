/*
 * Requests one page of notices of a given type from the notice endpoint and collects them as
 * MessageDetail objects in the public list. The constructor fixes the action, type and page_num
 * parameters; parse fills the list only when the status is accepted.
 */
package com.belrefen.option.task;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.MessageDetail;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @category 消息列表(课程、系统)
 */
public class MessageDetailReq extends AbsJsonReq {

	public List<MessageDetail> list;
	public int pageNum;
	
	private Map<String, String> map;
	
	public MessageDetailReq(INetEventListener listener, int pageNum,int type) {
		super(listener, (short) 18);
		list = new ArrayList<MessageDetail>();
		this.pageNum=pageNum;
		
		map=new HashMap<String, String>();
		String act = "noticList";
		URLSet.setApideaArg(map, act);
		map.put("type", String.valueOf(type));
		int page =pageNum;
		map.put("page_num", String.valueOf(page));
		
	}

	@Override
	protected Map<String, String> getParams() {

		url = URLSet.URL_OPTION_NOTICE;

		return map;
	}

	@Override
	protected final boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		if (result != null) {
			JSONObject json = new JSONObject(result);

			int ret = json.optInt("status");
			mapping1(ret);
			resultDesp = json.optString("ret");
			if (isAvailable()) {
				JSONObject object = json.optJSONObject("data");
				JSONArray jArray = object.optJSONArray("listNotice");
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject objects = jArray.optJSONObject(i);
					MessageDetail detail = new MessageDetail(objects);
					list.add(detail);
				}
			} else {
				resultDesp = json.optString("ret");
			}

			return true;
		}
		return false;
	}

}
