/*
 * Fetches the Alipay partner, seller and signing key for one order. The constructor derives a
 * token from the action name and the current student and session ids, and keeps it for parse.
 * parse decrypts the "info" string under "data" with that token and reads the three values. They
 * stay null unless the status is usable and decryption succeeds.
 */
package com.belrefen.pay.task;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 获得阿里支付信息
 */
public class GetAliInfoReq extends AbsDecodeJsonTask
{

	private final String	ACT		= "getAlipayKey";

	public String			partner	= null, seller = null, rsa_private = null;
	private String			token;

	public GetAliInfoReq( INetEventListener l, short req_code, String orderId )
	{
		super( l, req_code );
		map.put( "order_id", orderId );

		String student = Customer.me().getStudentId();
		String session = Customer.me().getSessionId();
		// Computed once here, because parse needs the same token to decrypt the response.
		token = URLSet.getTokenNew( ACT, student, session );

		URLSet.setApideaArg( map, ACT );
	}

	@Override
	protected Map<String, String> getParams()
	{
		url = URLSet.URL_PRESONAL_ORDER_NEW;
		return map;
	}

	@Override
	protected boolean parse( String result ) throws Exception
	{
		if ( AppConfig.IS_DEBUGMODE ) {
			MyLog.showLog( map, url, result );
		}
		if ( result != null ) {
			JSONObject obj = new JSONObject( result );
			resultCode = obj.optInt( "status" );
			resultDesp = obj.optString( "ret" );

			mapping1( resultCode );
			if ( isAvailable() ) {
				// A missing "info" key yields "", which is passed on to decodeJson.
				String info = obj.getJSONObject( "data" ).optString( "info" );
				String json = decodeJson( token, info );

				JSONObject aliKey = new JSONObject( json );
				partner = aliKey.optString( "partner" );
				seller = aliKey.optString( "seller" );
				rsa_private = aliKey.optString( "rsa_private" );
			}
		}
		return false;
	}
}
