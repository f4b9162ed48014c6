/*
 * Synchronous HTTP layer over Apache DefaultHttpClient. Each request method builds a fresh client,
 * sends one request to the URL returned by OkClient.serverUrl, and shuts that client's connection
 * manager down in finally. Only status 200 or 206 counts as success; any other status or any
 * exception gives null, or 0 for doGetHead, instead of throwing. doPost and doGet decode the raw
 * bytes as UTF-8, and doGetRaw sends a caller's cookie list as one header and appends the cookies
 * the client received back onto that list.
 */
package com.belrefen.util.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public final class WebUtil {
	
	/**
	 * Milliseconds; used as the connect timeout, with TIMEOUT_SO as the socket read timeout.
	 */
	private static final int TIMEOUT_CONNECTION = 30000;
	private static final int TIMEOUT_SO = 30000;
	/**
	 * doPostFile declares this boundary in its Content-Type, so the buffer passed in must already
	 * be framed with exactly the same boundary.
	 */
	public static final String MULTIPATR_BOUNDARY = "-----------------GDE7HU56IOR5IO";
	private static final String ENCODING = "utf-8";
	/**
	 * Mutable global; when non-null, doGetRaw sends it as the User-Agent header, and POST and HEAD
	 * requests never carry it.
	 */
	public static String appUserAgent = null;
	private static final String KEY_UA = "User-Agent";
	/**
	 * Returns a new client per call; the caller owns it and must shut down its connection manager,
	 * as every request method here does in finally.
	 */
	public static final DefaultHttpClient buildHttpClient() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpParams params = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(params, TIMEOUT_CONNECTION);
		HttpConnectionParams.setSoTimeout(params, TIMEOUT_SO);
		final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
		sslSocketFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		return httpClient;
	}

	/**
	 * A null map throws NullPointerException here, before the try, so it reaches the caller
	 * instead of becoming a null result.
	 */
	public static final byte[] doPostRaw(String Url, final Map<String, String> map) {
		List<BasicNameValuePair> p_listPair = new ArrayList<BasicNameValuePair>();
		BasicNameValuePair p_Pair;
		String p_strKey;
		Set<String> p_SetKey = map.keySet();
		Iterator<String> p_KeyIterator = p_SetKey.iterator();
		while (p_KeyIterator.hasNext()) {
			p_strKey = p_KeyIterator.next();
			p_Pair = new BasicNameValuePair(p_strKey, map.get(p_strKey));
			p_listPair.add(p_Pair);
		}

		byte[] bRes = null;
		DefaultHttpClient client = null;
		try {
			client = buildHttpClient();
			final HttpPost httpPost = new HttpPost(OkClient.serverUrl(Url));
			// Form fields are encoded as UTF-8; encoding or network failures fall into the empty
			// catch and leave bRes null.
			final UrlEncodedFormEntity p_entity = new UrlEncodedFormEntity(p_listPair, ENCODING);
			httpPost.setEntity(p_entity);
			HttpResponse response = client.execute(httpPost);
			// A 404 or 500 returns null just like a timeout, so callers cannot tell a refused
			// request from an unreachable server.
			if (isResponseAvailable(response)) {
				bRes = EntityUtils.toByteArray(response.getEntity());
			}
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return bRes;
	}

	/**
	 * Sends buffer as the whole body and returns the response decoded with the charset from its
	 * Content-Type, or the library default when none is given.
	 */
	public static final String doPostFile(String Url, byte[] buffer) {
		String szReturn=null;
		DefaultHttpClient client = null;
		try {
			final ByteArrayEntity bae = new ByteArrayEntity(buffer);
			bae.setContentType("multipart/form-data; boundary=" + MULTIPATR_BOUNDARY);
			final HttpPost httpPost = new HttpPost(OkClient.serverUrl(Url));
			httpPost.setEntity(bae);
			client = buildHttpClient();
			HttpResponse response = client.execute(httpPost);
			if (isResponseAvailable(response)) {
				szReturn= EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
		} finally {
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}
		return szReturn;
	}

	public static final String doPost(String Url, final Map<String, String> map) {
		byte[] bRes = doPostRaw(Url, map);
		if (bRes != null) {
			try {
				return new String(bRes, 0, bRes.length, ENCODING);
			} catch (Exception e) {
			}
		}
		return null;
	}

	/**
	 * Returns the Content-Length header value, matched case-insensitively; 0 means the header was
	 * missing, the status was not 200/206, the value did not parse, or the request failed, as well
	 * as a genuinely empty resource.
	 */
	public static final long doGetHead(String strUrl) {
		final HttpHead request = new HttpHead(OkClient.serverUrl(strUrl));
		DefaultHttpClient client = buildHttpClient();
		try {
			HttpResponse response = client.execute(request);
			if (isResponseAvailable(response)) {
				String strName;
				Header[] heads = response.getAllHeaders();
				for (int i = 0; i < heads.length; i++) {
					strName = heads[i].getName();
					if (strName.toUpperCase().equals("CONTENT-LENGTH")) {
						return Long.parseLong(heads[i].getValue());
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// client is built outside the try, so it is never null here.
			client.getConnectionManager().shutdown();
		}
		return 0l;
	}

	public static final byte[] doGetRaw(String strUrl, List<Cookie> listCookie) {
		HttpGet get = buildHttpGet(strUrl, null);
		if (appUserAgent != null) {
			get.addHeader(KEY_UA, appUserAgent);
		}
		// Cookies are joined as name=value pairs each followed by ';', e.g. a=1 and b=2 give
		// "a=1;b=2;".
		if (listCookie != null && listCookie.size() > 0) {
			StringBuilder _CookieBuilder = new StringBuilder();
			for (int i = 0; i < listCookie.size(); i++) {
				_CookieBuilder.append(listCookie.get(i).getName());
				_CookieBuilder.append('=');
				_CookieBuilder.append(listCookie.get(i).getValue());
				_CookieBuilder.append(';');
			}
			get.addHeader("cookie", _CookieBuilder.toString());
		}
		byte[] bRes = null;
		DefaultHttpClient client = buildHttpClient();
		try {
			HttpResponse response = client.execute(get);
			if (isResponseAvailable(response)) {
				bRes = EntityUtils.toByteArray(response.getEntity());
				// Received cookies are appended, not merged, so a name already in the list can
				// appear twice; an empty but non-null list still collects them.
				if (listCookie != null) {
					List<Cookie> listCookieRe = client.getCookieStore().getCookies();
					if (listCookieRe != null && listCookieRe.size() > 0) {
						listCookie.addAll(listCookieRe);
					}
				}
			}
		} catch (Exception e) {
		} finally {
			client.getConnectionManager().shutdown();
		}
		return bRes;
	}


	public static final String doGet(String strUrl, List<Cookie> listCookie) {
		byte[] bRes = doGetRaw(strUrl, listCookie);
		if (null != bRes) {
			try {
				return new String(bRes, 0, bRes.length, ENCODING);
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static final boolean isNetworkAvailable(Context context) {
		// "connectivity" is the service name behind Context.CONNECTIVITY_SERVICE; no active
		// network gives false.
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService("connectivity");
		NetworkInfo ni = cm.getActiveNetworkInfo();
		return null != ni && ni.isConnected();
	}

	public static final boolean isResponseAvailable(HttpResponse response) {
		if (response != null) {
			int StatusCode = response.getStatusLine().getStatusCode();
			// 206 is accepted so partial-content responses are read like full ones.
			return (StatusCode == 200 || StatusCode == 206);
		}
		return false;
	}

	/**
	 * Its only caller passes null headers, so the loop is skipped and just the server URL is
	 * applied.
	 */
	private static final HttpGet buildHttpGet(String strUrl, HashMap<String, String> mapHeader) {
		HttpGet httpGet = new HttpGet(OkClient.serverUrl(strUrl));
		if (null != mapHeader) {
			for (String strName : mapHeader.keySet()) {
				httpGet.addHeader(strName, mapHeader.get(strName));
			}
		}
		return httpGet;
	}
}
