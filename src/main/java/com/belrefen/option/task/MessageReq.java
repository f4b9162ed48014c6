/*
 * Fetches the notice overview grouped by type and flattens every group's messages into one list,
 * which is also published to Global.msglist. While walking the groups it records the unread counts
 * for type "2" and type "1", which the two getters return.
 */
package com.belrefen.option.task;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.MessageDetail;
import com.belrefen.util.Global;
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
 * @category 全部消息  系统通知  课程通知
 */
public class MessageReq extends AbsJsonReq {
	private List<MessageDetail> detailList;
	private Map<String, String> map;
	private int courseNoReadNum;
	private int systemNoReadNum;
	public MessageReq(INetEventListener listener) {
		super(listener, (short) 17);
		map=new HashMap<String, String>();
		String act = "noticeTypeList";
		URLSet.setApideaArg(map, act);
	}
	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_OPTION_NOTICE;

		return map;
	}
	@Override
	protected boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		// Rebuilt on every parse, so results never carry over between calls.
		detailList=new ArrayList<MessageDetail>();
		if(result!=null){
		JSONObject json=new JSONObject(result);
		int ret = json.optInt("status");
		mapping1(ret);
		if (isAvailable()) {
			JSONObject object = json.optJSONObject("data");
			JSONArray list = object.optJSONArray("listReturn");
			for (int i = 0; i < list.length(); i++) {
				JSONObject obj = list.getJSONObject(i);
				 // noReviewNum is read as a string and converted with Integer.valueOf, so a
				 // non-numeric value throws NumberFormatException out of parse.
				 if(obj.optString("type").equals("2")){
					 courseNoReadNum=Integer.valueOf(obj.optString("noReviewNum"));
				 }
                 if(obj.optString("type").equals("1")){
					 systemNoReadNum=Integer.valueOf(obj.optString("noReviewNum"));
				 }
				JSONArray jArray = obj.optJSONArray("list");
				int length =jArray.length();
				if(length != 0){
				    for (int j = 0; j <  jArray.length(); j++) {
					JSONObject objects = jArray.getJSONObject(j);
					MessageDetail detail = new MessageDetail(objects);
					detailList.add(detail);
				     }
				}else{
					// An empty group still adds one placeholder with its type and empty content,
					// so every group appears at least once in the list.
					MessageDetail detail = new MessageDetail();
					detail.setType(Integer.parseInt(obj.optString("type")));
					detail.setContent("");
					detailList.add(detail);
				}
				// Assigns the same list reference on every pass, so Global.msglist points at the
				// complete list once the loop ends.
				Global.msglist=detailList;

			}
		} else {
			resultDesp = json.optString("ret");
		}
		return true;
		}
		return false;
	}
	/**
	 * @category  得到课程通知列表未读消息个数
	 * @return
	 */
	public final int getCourseNoReadNum() {
		return courseNoReadNum;
	}
	/**
	 * @category  得到系统通知列表未读消息个数
	 * @return
	 */
	public final int getSystemNoReadNum() {
		return systemNoReadNum;
	}
}
