/*
 * Creates a course or live order on the server. The constructor builds every parameter from the
 * OrderBean and from Customer.me(), and getParams supplies the target URL along with the map. On a
 * successful status, parse writes the returned "rid" and "order_id" into the same OrderBean
 * instance, so the caller that passed it in can read them afterwards.
 */
package com.belrefen.pay.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生成课程的订单
 * 
 * 
 */
public class CreatOrderReq extends AbsJsonReq
{

	private Map<String, String>	map;

	/** 创建订单独有端口 */
	public final static short	DIVISION_PORT_VERSION	= 38;

	public OrderBean			order;

	public CreatOrderReq( INetEventListener l, short req_code,
			OrderBean order, Context c )
	{
		super( l, req_code );
		this.order = order;

		Customer user = Customer.me();

		map = new HashMap<String, String>();
		// Type 1 sends live_id, and any other type sends course_id, so exactly one of the two ids
		// is sent.
		if ( order.getType() == 1 )
			map.put( "live_id", order.getLiveId() + "" );
		else
			map.put( "course_id", order.getCourseId() + "" );

		map.put( "editorsnote", "alipay.native" );
		map.put( "price", order.getAppPrice() );
		// A null projectId or subjectId becomes the string "null" through the + "" concatenation.
		map.put( "project_id", order.projectId + "" );
		map.put( "subject_id", order.subjectId + "" );
		// The "ret" parameter carries the order type (0 or 1), not the ret field.
		map.put( "ret", order.getType() + "" );
		map.put( "type", "course" );
		map.put( "user_name", user.getNickName() );
		map.put( "user_phone", user.getPhone() );

		URLSet.setApideaArg( map, "createOrder" );
	}

	@Override
	protected Map<String, String> getParams()
	{
		url = URLSet.URL_PRESONAL_ORDER_NEW;
		return map;
	}

	@Override
	protected boolean parse( String json ) throws Exception
	{
		if ( AppConfig.IS_DEBUGMODE ) {
			MyLog.showLog( map, url, json );
		}
		if ( json != null ) {
			JSONObject jobj = new JSONObject( json );
			resultCode = jobj.optInt( "status" );
			resultDesp = jobj.optString( "ret" );

			mapping1( resultCode );

			// data is read only when mapping1 marks the status as usable. A missing "data" object
			// then makes getJSONObject throw out of parse.
			if ( isAvailable() ) {
				JSONObject data = jobj.getJSONObject( "data" );
				order.setId( data.optString( "rid" ) );
				order.setOrderId( data.optString( "order_id" ) );
			}
		}
		// Returns false on every path. The outcome is carried by resultCode, resultDesp and the
		// fields written into order.
		return false;
	}
}
