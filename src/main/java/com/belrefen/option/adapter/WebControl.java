/*
 * Opens the order payment page in the in-app web view. startPayWeb picks one of two shop paths
 * based on isPayWayView and appends the order id. It then adds the session, the student id, a
 * token and fixed flags. The WebInfo and the order are published through static fields before the
 * activity starts. A null order does nothing.
 */
package com.belrefen.option.adapter;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.pay.model.OrderBean;
import com.garbenor.gdwx3.WebViewActivity;

/**
 * 跳转Web
 */
public class WebControl {
	public static WebInfo info;
	public static int fromQrActiveNew = 23;

	/**
	 * 支付跳转
	 */
	public static void startPayWeb(OrderBean orderBean, Context mContext,
			boolean isPayWayView) {
		if (orderBean != null) {
			String url = "";
			if (isPayWayView) {
				url = URLSet.getBaseVUrl() + "m.php/AppShopping/app_pay/"
						+ "rid/" + orderBean.getId() + "?";
			} else {
				url = URLSet.getBaseVUrl() + "m.php/Shopping/index/"
						+ "rid/" + orderBean.getId() + "?";
			}
			String act = "index";
			// The token is computed from the same act, student id and session id that are sent in
			// the query.
			String token = URLSet.getTokenNew(act, Customer.me().getStudentId(),Customer.me().getSessionId());
			StringBuffer sb = new StringBuffer();
			sb.append(url);
			sb.append("session_id=" + Customer.me().getSessionId());
			sb.append("&");
			sb.append("source=" + 2);
			sb.append("&");
			sb.append("tag=" + 1);
			sb.append("&");
			sb.append("student_id=" + Customer.me().getStudentId());
			sb.append("&");
			sb.append("act=" + act);
			sb.append("&");
			sb.append("token=" + token);
			sb.append("&" );
			sb.append("is_ykt=1");

			WebInfo web = new WebInfo();
			web.title = orderBean.getCourseTitle();
			web.url = sb.toString();
			WebControl.info = web;
			CourseCenterControl.mine().order = orderBean;
			WebViewActivity.startMe(mContext, WebViewActivity.FM_ID_ORDER_WEB);
		}
	}
}
