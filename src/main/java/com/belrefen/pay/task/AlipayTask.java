/*
 * Runs one payment with the Alipay SDK off the UI thread. doInBackground builds the order string
 * from the OrderBean, signs it with the supplied private key, URL-encodes the signature and
 * appends it with the sign type. It then passes the whole string to PayTask.pay. The result is
 * stored in the order before onPostExecute tells the listener with code 12, so the listener reads
 * the outcome from order.getPayResult().
 */
package com.belrefen.pay.task;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.alipay.sdk.app.PayTask;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.pay.ali.SignUtils;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.net.URLEncoder;

public class AlipayTask extends AsyncTask<Void, Void, String>
{

	private Context				context;
	private OrderBean			order;
	private INetEventListener	listner;
	private String				partner;
	private String				seller;
	private String				rsaPrivate	= null;

	public AlipayTask( Context context, OrderBean order,
			INetEventListener listner, String partner, String seller, String rsaPrivate )
	{
		this.context = context;
		this.order = order;
		this.listner = listner;
		this.partner = partner;
		this.seller = seller;
		this.rsaPrivate = rsaPrivate;
	}

	/**
	 * Each value is wrapped in double quotes and the pairs are joined with "&". The fixed keys
	 * after notify_url are appended as they stand.
	 */
	public String getOrderInfo( String subject, String body, String price, String out_trade_no )
	{

		return "partner=" + "\"" + partner + "\"" + "&seller_id=" + "\"" + seller + "\""
				+ "&out_trade_no=" + "\"" + out_trade_no + "\"" + "&subject=" + "\"" + subject
				+ "\"" + "&body=" + "\"" + body + "\"" + "&total_fee=" + "\"" + price + "\""
				+ "&notify_url=" + "\"" + URLSet.ALI_INFORM_PATH + "\""
				+ "&service=\"mobile.securitypay.pay\"" + "&payment_type=\"1\"" + "&_input_charset=\"utf-8\""
				+ "&it_b_pay=\"30m\"" + "&return_url=\"m.alipay.com\"";

	}

	public String sign( String content )
	{
		return SignUtils.sign( content, rsaPrivate );
	}

	public String getSignType()
	{
		return "sign_type=\"RSA\"";
	}

	@Override
	protected String doInBackground( Void... params )
	{
		// The course title serves as both subject and body. The price is the double turned into
		// text, so 99.0 is sent as "99.0".
		String orderInfo = getOrderInfo( order.getCourseTitle(), order.getCourseTitle(),
				order.getPayPrice() + "", order.getOrderId() );

		String sign = sign( orderInfo );
		try {
			// If encoding throws, the raw signature is kept and used in payInfo.
			sign = URLEncoder.encode( sign, "UTF-8" );
		} catch ( Exception e ) {
			if ( AppConfig.IS_DEBUGMODE ) {
				e.printStackTrace();
			}
		}

		final String payInfo = orderInfo + "&sign=" + "\"" + sign + "\"" + "&"
				+ getSignType();
		if ( AppConfig.IS_DEBUGMODE ) {
			System.err.println( payInfo );
		}
		// context must be an Activity, or this cast throws a ClassCastException on the worker
		// thread.
		PayTask alipay = new PayTask( (Activity) context );
		String result = alipay.pay( payInfo, true );
		order.setPayResult( result );
		return result;
	}

	@Override
	protected void onPostExecute( String result )
	{
		super.onPostExecute( result );
		if ( AppConfig.IS_DEBUGMODE ) {
			MyLog.e( result );
		}
		if ( listner != null ) {
			// Only the code 12 is delivered, not the result string. The listener is cleared
			// afterwards, so one task instance notifies at most once and no longer holds the
			// listener.
			listner.onTaskBack( (short) 12 );
		}
		listner = null;
	}

}
