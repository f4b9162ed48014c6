/*
 * Fetches an order's details by the id of the given OrderBean, and works in one of two modes. With
 * needOtherField true, the response fills a new OrderBean through parseMoreJson, and the caller
 * reads it through getOrder. With false, only payPrice is updated on the caller's own bean.
 */
package com.belrefen.pay.task;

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
 * 订单详情
 * 
 * 
 */

public class OrderDetailReq extends AbsJsonReq
{

	private final String	ACT			= "orderDetail";

	private OrderBean		order;

	private Map<String, String>	map;

	private boolean			isParseMore	= false;

	public OrderDetailReq( INetEventListener l, short req_code,
			OrderBean order, boolean needOtherField )
	{
		super( l, req_code );
		isParseMore = needOtherField;

		// In the detail mode the caller's bean is never changed. The order id is still read from
		// the argument, so order must be non-null in both modes.
		if ( isParseMore ) {
			this.order = new OrderBean();
		} else {
			this.order = order;
		}
		map = new HashMap<String, String>();
		map.put( "order_id", order.getOrderId() );
		URLSet.setApideaArg( map, ACT );

	}

	@Override
	protected Map<String, String> getParams()
	{
		url = URLSet.URL_ORDER_DETAIL;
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

			if ( isAvailable() ) {
				JSONObject data = jobj.getJSONObject( "data" );
				// The fields sit under data.listReturn, and getJSONObject throws if either level
				// is missing.
				data = data.getJSONObject( "listReturn" );

				if ( isParseMore )
					order.parseMoreJson( data );
				else {
					// A missing "payprice" key sets the price to NaN.
					order.setPayPrice( data.optDouble( "payprice" ) );
				}
			}
		}
		return false;
	}

	public OrderBean getOrder()
	{
		return order;
	}
}
