package com.belrefen.course.adapter;

import android.net.http.SslError;
import android.os.Handler;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.TypeReference;
import com.belrefen.constant.AppConfig;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.glive.fm.GliveWebFragment;
import com.belrefen.util.MyLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppWebViewClient extends WebViewClient {
	
    private static final String NATIVE_PREFIX 		= "native://";
	private static final String NATIVE_DOM_READY 	= "ready";
	private static final String NATIVE_HTTP_GET 	= "http-get";
	private static final String NATIVE_HTTP_POST 	= "http-post";
	private static final String NATIVE_CALL 		= "call";
	/**
	 * Query parameter naming the page's event; it is echoed back in Native._triggerEvent so the
	 * page can match the reply to its request.
	 */
	private static final String NATIVE_EVENT_TAG	= "_evt";
	
    /**
     * Held weakly so this client does not keep the WebView alive; replies are dropped once it is
     * collected.
     */
    private WeakReference<WebView> webViewRef;
    private String readyEventKey;
    private Handler handler;
    
    private Object jsAgent;
    
    /**
     * The ready event fires only when both flags are true; they are then reset together, so each
     * load needs both signals again.
     */
    private boolean nativePageLoaded = false;
    private boolean webPageLoaded = false;
    
	public AppWebViewClient(WebView web, Object jsAgent) {
		this.webViewRef = new WeakReference<WebView>(web);
		// Handler() binds to the looper of the constructing thread, so every reply runs on that
		// thread.
		this.handler = new Handler();
		
		this.jsAgent = jsAgent;
	}
	
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		EventBox.getInstance().triggerEvent(GliveWebFragment.WEBVIEW_LOAD_ERROR);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);

		// Passing null keeps any event name already recorded by a "ready" request.
		nativePageLoaded = true;
		tryToNotifyWebPageReady(null);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		
		if(AppConfig.IS_DEBUGMODE){
			MyLog.e("appWebViewClient onLoadResource -------------> :" + url);
		}
		
		if(url.startsWith(NATIVE_PREFIX)) {
			String action = null;
			Map<String, String> params = null;
			boolean ret = true;
			
			try{
				URI uri = new URI(url);
				action = uri.getHost();
				params = mapFromUrlParams(url, "?");
			}catch (Exception ex){
				ex.printStackTrace();
				ret = false;
			}
			
			if(ret && action != null && params != null){
				String evtName = params.get(NATIVE_EVENT_TAG);
				
				if(action.equals(NATIVE_DOM_READY)) {
					webPageLoaded = true;
					tryToNotifyWebPageReady(evtName);
				}
				else if(action.equals(NATIVE_HTTP_GET) || action.equals(NATIVE_HTTP_POST)){

					String requestUrl = params.get("url");
					String requestData = params.get("data");
					
					try{
						// Values were already decoded once by mapFromUrlParams, so this decodes
						// them a second time; a null url throws here and the exception is
						// swallowed.
						requestUrl = URLDecoder.decode(requestUrl, "UTF-8");
						requestData = URLDecoder.decode(requestData, "UTF-8");
					}catch (Exception ex){
					}
					
					if(requestUrl != null){
						Map<String, String> paramsMap = null;

						if(requestData != null){
							try{
								// JSON.parse rejects malformed data, leaving paramsMap null while
								// the request still goes ahead.
								JSON.parse(requestData);
								paramsMap = convertJsonStringToMap(requestData);
							}catch (JSONException ex){
								ex.printStackTrace();
							}
						}
						
						if(action.equals(NATIVE_HTTP_GET)) {
							httpGet(requestUrl, paramsMap, evtName);
						}
						else if(action.equals(NATIVE_HTTP_POST)){
							httpPostForm(requestUrl, paramsMap, evtName);
						}
					}
				}
				else if(action.equals(NATIVE_CALL)){
					Log.d("hybird", "NATIVE_CALL");
					String method = params.get("method");
					String data = params.get("data");
					
					try{
						// A missing data value throws here, so data stays null and the agent
						// method is invoked with an empty map.
						data = URLDecoder.decode(data, "UTF-8"); 
					}catch (Exception ex){
						ex.printStackTrace();
					}
					
					invokeJsAgentMethod(method, data, evtName);
				}
			}
		}
	}
	
	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		super.onReceivedSslError(view, handler, error);
	}
	
	private void tryToNotifyWebPageReady(String evtName){
		
		if(evtName != null){
			readyEventKey = evtName;
		}
		
		if(nativePageLoaded && webPageLoaded){

			nativePageLoaded = false;
			webPageLoaded = false;
			
			final String url = String.format("javascript:Native._triggerEvent('%s');", readyEventKey);
			callbackToJs(url);
		}
	}
	
	private void callbackToJs(final String url){
		// Posting defers loadUrl to the handler's thread instead of running it inside the WebView
		// callback.
		handler.post(new Runnable() {
			public void run() {
				if(webViewRef != null && webViewRef.get() != null) {
					webViewRef.get().loadUrl(url);
				}
			}
		});
	}
	
	private void httpGet(String url, Map<String, String> params, final String evtName) {

	}

	private void httpPostForm(String url, Map<String, String> params, final String evtName) {
		
	}
	
	/**
	 * Splits the text after the first tag on '&' and '=', URL-decoding each value; a key without
	 * '=' maps to "". When tag is absent, indexOf gives -1 and the whole URL is parsed. A later
	 * duplicate key overwrites an earlier one. An exception ends parsing silently, returning the
	 * pairs read so far.
	 */
	public static Map<String, String> mapFromUrlParams(String url, String tag) {
	        Map<String,String> map = new HashMap<String,String>();

	        if (url != null && url.length() > 0) {
	            try {
	                int start = url.indexOf(tag);
	                String[] pairs = url.substring(start + 1).split("&");
	                for (String pair : pairs) {
	                    String[] kv = pair.split("=");
	                    String key = kv[0];
	                    String val = kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "";
	                    map.put(key,val);
	                }
	            } catch(Exception e) {
	            }
	        }
	        return map;
	    }
	
	/**
	 * Parses data three ways, then chooses the parameter type in this order: list of maps, list of
	 * strings, otherwise map. It looks up a public method of that name taking that single type.
	 * Null or empty data calls the Map overload with an empty map. Any failure (no such method, a
	 * bad cast, an exception from the method) leaves json null. The page still receives
	 * Native._triggerEvent with its event name, only without a result.
	 */
	private void invokeJsAgentMethod(String name, String data, final String evtNo){

		if(jsAgent != null){
			Class<?> klass = jsAgent.getClass();
			String json = null;
			
			try{
				Map<String, String> ret = null;
				
				if(data != null && !data.equals("")) {

					Map<String, Object> paramsMap = null;
					List<Map<String, Object>> paramsMapList = null;
					List<String> paramsStrList = null;
					
					Class<?> paramType;
					Object param;
					
					try{
						paramsMap = JSON.parseObject(data, Map.class);
					}catch (JSONException ex){
					}
					try{
						paramsMapList = JSON.parseObject(data, new TypeReference<List<Map<String, Object>>>(){});
					}catch (JSONException ex){
					}
					try{
						paramsStrList = JSON.parseArray(data, String.class);
					}catch (JSONException ex){
					}
					
					if(paramsMapList != null){
						paramType = List.class;
						param = paramsMapList;
					}
					else if(paramsStrList != null){
						paramType = List.class;
						param = paramsStrList;
					}
					else{
						paramType = Map.class;
						param = paramsMap;
					}

					Method method = klass.getMethod(name, paramType);

					if(param != null){
						ret = (Map<String, String>) method.invoke(jsAgent, param);
					}
					else{
						// Reached when every parse failed, so paramType is Map and an empty map is
						// passed instead of null.
						ret = (Map<String, String>) method.invoke(jsAgent, new HashMap<String, Object>());
					}
				}
				else{
					Method method = klass.getMethod(name, Map.class);
					ret = (Map<String, String>) method.invoke(jsAgent, new HashMap<String, Object>());
				}
				
				if(ret != null){
					json = JSON.toJSONString(ret);
				}
			}catch (Exception ex){
				ex.printStackTrace();
			}
			
			final String jsFunc;
			
			if(json != null){
				// The JSON is spliced in unquoted, so the page receives it as an object literal in
				// the second argument.
				jsFunc = String.format("javascript:Native._triggerEvent('%s', %s)", evtNo, json);
			}
			else{
				jsFunc = String.format("javascript:Native._triggerEvent('%s')", evtNo);
			}
			
			callbackToJs(jsFunc);
		}
	}
	
	/**
	 * Flattens a JSON object into string values via toString(); null values stay null, and a null
	 * parse result returns null instead of an empty map.
	 */
	public static Map<String, String> convertJsonStringToMap(String json){
		
		Map<String, String> ret = null;
		TypeReference<HashMap<String, Object>> typeRef = new TypeReference<HashMap<String, Object>>() {};
		Map<String, Object> object = JSON.parseObject(json, typeRef);

		if(object != null){
			ret = new HashMap<String, String>();
			Iterator<Map.Entry<String, Object>> it = object.entrySet().iterator();
			
            while (it.hasNext()) {
            	Map.Entry<String, Object> entry = it.next();
            	String key = entry.getKey();
            	Object value = entry.getValue();
            	ret.put(key, value != null ? value.toString() : null);
            }
		}
		
		return ret;
	}
}
