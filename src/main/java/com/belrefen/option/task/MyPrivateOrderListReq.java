/*
 * Requests one page of the user's booking records from the booking endpoint and turns each entry
 * into a Booking that parses itself. The page number goes into the inherited parameter map before
 * the action argument is added. bookingList is created once, so parsing again appends to it.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.Booking;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description 我的预约――预约记录接口请求
 */
public class MyPrivateOrderListReq extends AbsOkHttpReq {
	
	private static final String ACT = "myBookings";
	private List<Booking> bookingList;

	public MyPrivateOrderListReq(INetEventListener listener, short netcode,
			Context context, int pageNum) {
		super(listener, netcode, context);
		url = URLSet.URL_MY_BOOKING;
		map.put("page", String.valueOf(pageNum));
		URLSet.setApideaArg(map, ACT);
		bookingList = new ArrayList<Booking>();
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
		JSONObject dataJson = null;
		dataJson = result.optJSONObject("data");
		// Each level (data, bookings, the inner data array) is checked before use, so a missing or
		// non-object level leaves bookingList as it was instead of throwing.
		if(dataJson != null && dataJson.has("bookings")){
			JSONObject object = dataJson.optJSONObject("bookings");
			if(object != null && object.has("data")){
				JSONArray dataArray = object.optJSONArray("data");
				if(dataArray != null && dataArray.length()>0){
					for (int i = 0; i < dataArray.length(); i++) {
						JSONObject bookingObj = dataArray.optJSONObject(i);
						Booking booking = new Booking();
						booking.parse(bookingObj);
						bookingList.add(booking);
					}
				}
			}
		}
	}

	public List<Booking> getBookingList() {
		return bookingList;
	}

}
