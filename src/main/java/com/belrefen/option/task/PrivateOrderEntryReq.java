/*
 * Asks the booking endpoint whether the booking entry should be shown and whether a questionnaire
 * is attached, and stores both for the caller. parse sets bookingShow on every call and fills the
 * three questionnaire fields only when a questionnaire object is present.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * @description 我的预约――预约入口接口请求
 */
public class PrivateOrderEntryReq extends AbsOkHttpReq {
	
	private static final String MAIN_ACT = "showEntry";
	private boolean bookingShow;
	
	//问卷调查标题
	private String investigateTitle;
	//问卷调查类型
	private int investigateType;
	//问卷地址
	private String investigatePath;

	public PrivateOrderEntryReq(INetEventListener listener, short netcode,Context context) {
		super(listener, netcode,context);
		url = URLSet.URL_MY_BOOKING;
		URLSet.setApideaArg(map, MAIN_ACT); 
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
		JSONObject dataObj = result.optJSONObject("data");
		// optInt gives 0 for a missing key, so an absent booking_show also hides the entry; any
		// non-zero value, such as 2, shows it.
		int show = dataObj.optInt("booking_show");
		if(show == 0){
			setBookingShow(false);
		}else{
			setBookingShow(true);
		}
		// Without a questionnaire object the title, type and path keep their earlier values, which
		// start as null, 0 and null.
		if(dataObj.has("questionnaire")){
			JSONObject qObj = dataObj.optJSONObject("questionnaire");
			if(qObj != null){
				setInvestigateTitle(qObj.optString("title"));
				setInvestigateType(qObj.optInt("type"));
				setInvestigatePath(qObj.optString("path"));
			}
		}
	}

	public boolean isBookingShow() {
		return bookingShow;
	}

	public void setBookingShow(boolean bookingShow) {
		this.bookingShow = bookingShow;
	}

	public String getInvestigateTitle() {
		return investigateTitle;
	}

	public int getInvestigateType() {
		return investigateType;
	}

	public String getInvestigatePath() {
		return investigatePath;
	}

	public void setInvestigateTitle(String investigateTitle) {
		this.investigateTitle = investigateTitle;
	}

	public void setInvestigateType(int investigateType) {
		this.investigateType = investigateType;
	}

	public void setInvestigatePath(String investigatePath) {
		this.investigatePath = investigatePath;
	}

}
