/*
 * Requests one page of the user's orders from the order endpoint and turns each listReturn entry
 * into an OrderBean through its parseJson. The parameters are fixed in the constructor, while
 * getParams sets the URL and logs the request in debug mode.
 */
package com.belrefen.option.task;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderListReq extends AbsJsonReq {

	private static final String ACT = "myOrder";

	private Map<String, String> map = new ArrayMap<String, String>();
	
	/**
	 * Stays null until a parse with an accepted status and a listReturn array; each such parse
	 * replaces it with a fresh list.
	 */
	private List<OrderBean> orders;// 有这么多订单,所以使用集合

	public OrderListReq(INetEventListener inel, int pageNum, short netcode) {
		super(inel, netcode);
		map.put("page_num", String.valueOf(pageNum));
		URLSet.setApideaArg(map, ACT);
	}

	@Override
	protected Map<String, String> getParams() {
		url = URLSet.URL_BASE_ORDER;
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, "OrderListReq");
		}
		return map;
	}

	@Override
	protected boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.i("OrderListReq\n" + result);
		}
		if (result != null) {
			JSONObject json = new JSONObject(result);
			mapping1(json.optInt("status"));
			if (isAvailable()) {
				JSONObject data = json.getJSONObject("data");
				JSONArray array = data.optJSONArray("listReturn");
				if (array != null) {
					orders = new ArrayList<OrderBean>();
					JSONObject obj ;
					OrderBean order;
					for (int i = 0; i < array.length(); i++) {
						obj = array.getJSONObject(i);
						order = new OrderBean();
						order.parseJson(obj);
						orders.add(order);
					}
				}
			} else {
				resultDesp = json.optString("ret");
			}
		}
		// The boolean result comes from the base class's parse, which is reached even when result
		// is null.
		return super.parse(result);
	}

	public List<OrderBean> getOrders() {
		return orders;
	}

}
