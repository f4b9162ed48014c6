/*
 * Fetches the user's coupon list from the coupon endpoint and copies each element of the top-level
 * data array onto a CouponBean field by field. Parameters are built in getParams, and parse
 * appends to cList, which the getter exposes.
 */
package com.belrefen.option.task;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.CouponBean;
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
 * @category 我的优惠劵
 */
public class RedEnvelopeListReq extends AbsJsonReq {

	private final String ACT_REDENVELOPE = "userCouponList";
	private Map<String, String> map;

	private List<CouponBean> cList;

	public RedEnvelopeListReq(INetEventListener listener, short code) {
		super(listener, code);
		url = URLSet.URL_COUPON;
		cList = new ArrayList<CouponBean>();
	}

	@Override
	protected Map<String, String> getParams() {

		// A fresh map is built on each call, so map stays null until getParams has run.
		map = new HashMap<String, String>();
		URLSet.setApideaArg(map, ACT_REDENVELOPE);
		return map;
	}

	@Override
	protected boolean parse(String result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result);
		}
		
		JSONObject obj = new JSONObject(result);
		// resultDesp is taken from "ret" before the status check, so it is set for accepted and
		// rejected responses alike.
		resultDesp = obj.optString("ret");
		int ret = obj.optInt("status");
		mapping1(ret);
		if (isAvailable()) {
			JSONArray dataArray = obj.getJSONArray("data");
			int size = dataArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject dataObj = dataArray.optJSONObject(i);
				CouponBean cBean = new CouponBean();
				cBean.setCouponCode(dataObj.optString("keycode"));
				// Missing numeric keys come out as 0 through optLong and optInt, and missing
				// strings come out empty through optString.
				cBean.setStartTime(dataObj.optLong("starttime"));
				cBean.setEndTime(dataObj.optLong("endtime"));
				cBean.setOfferPrice(dataObj.optInt("offerprice"));
				cBean.setProjDesc(dataObj.optString("projDesc"));
				cBean.setNeedPrice(dataObj.optInt("needPrice"));
				cBean.setUsecnt(dataObj.optInt("usecnt"));
				cBean.setTimeValid(dataObj.optInt("istimevalid"));
				cList.add(cBean);
			}
		}

		return super.parse(result);
	}
	
	public List<CouponBean>  getCList(){
		return cList;
	}

}
