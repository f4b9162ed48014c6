/*
 * Base for requests whose response holds a Base64-encoded, AES-encrypted JSON payload; subclasses
 * fill the shared map with parameters and call decodeJson during parsing.
 */
package com.belrefen.pay.task;

import com.belrefen.media.io.LinkConfig;
import com.belrefen.pay.ali.Base64;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

public abstract class AbsDecodeJsonTask extends AbsJsonReq
{

	protected Map<String, String>	map	= new HashMap<String, String>();

	public AbsDecodeJsonTask( INetEventListener taklBack, short reqCode )
	{
		super( taklBack, reqCode );
	}

	/**
	 * The token is split at length/2 into two key parts. A 10-character token gives chars 0–4 and
	 * 5–9, and an 11-character token gives 0–4 and 5–10. The same token used to build the request
	 * must be passed here.
	 */
	protected String decodeJson( String token, String info )
	{
		byte[] keyEnc = Base64.decode( info );

		String p1 = token.substring( 0, token.length() / 2 );
		String p2 = token.substring( token.length() / 2, token.length() );

		String keyJson = LinkConfig.decodeAES( keyEnc, p1, p2 );
		return keyJson;
	}

}
