/*
 * Sends form POST requests to the app's server, either on an AsyncTask background thread that
 * hands the response text to an OnPostListenner on the UI thread, or synchronously for callers
 * already off the UI thread. The async entry points wrap the synchronous helpers login,
 * getJsonPrintLog or GdwxWebservice.setting. Requests that go through WebUtil.doPost report
 * failure as a null result rather than an exception, and the synchronous helpers block until the
 * server answers or times out.
 */
package com.belrefen.util.network;

import android.content.Context;
import android.os.AsyncTask;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.R;
import com.belrefen.utils.GdwxUtils;
import com.ixberix.webservice.GdwxWebservice;
import com.ixberix.xutils.DownloadManager;

import java.util.HashMap;
import java.util.Map;

public final class GdwxTaskPost {
	
	/**
	 * Posts the map to the course-center URL through getJsonPrintLog, so a null map becomes the
	 * service-phone request there.
	 */
	public static final void nsCourseCenter(final Context c,final OnPostListenner post,final Map<String, String> map){
		AsyncTask<Void, Void, String> task=new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... arg0) {
				String json = getJsonPrintLog(map,URLSet.BASE_URL_COURSE_CENTER);
				return json;
			}
			
			// onPostExecute runs on the UI thread, so the listener may update views; result is
			// null when the post failed.
			protected void onPostExecute(String result) {
				post.onPostExecute(result);
			};
		};
		// A new AsyncTask is built per call because each instance can be executed only once; the
		// null argument is ignored by doInBackground.
		task.execute((Void) null);
	}
		
	/** 个人资料接口 */
	public static void taskGdwxSetting(final Context c, final OnPostListenner post, final Map<String, String> map) {
		// Goes through GdwxWebservice.setting instead of WebUtil, so logging and failure results
		// are whatever that class produces.
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.setting(map);
			}

			protected void onPostExecute(String result) {
				post.onPostExecute(result);
			};
		}.execute((Void) null);
	}

	  public  static void taskGdwxLearnSpace(final Context c,final OnPostListenner post,final Map<String, String> map){
		  AsyncTask<Void, Void, String> task=new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... params) {
				String json = getJsonPrintLog(map,URLSet.BASE_URL_LEARN_SPACE);
				return json;
			}
			
			protected void onPostExecute(String result) {
				post.onPostExecute(result);
			};
		  };
		  task.execute((Void)null);
	  }

	
	
	/**
	 * Checks connectivity first; when offline it shows the net_not_use toast and dismisses the
	 * shared dialog, and the listener is never called, so callers must not wait on it.
	 */
	public static void Login(final Context c,final OnPostListenner post,final Map<String, String> listMap){
		boolean isNet = DownloadManager.isNetworkAvailable(c);
		if (isNet) {
			AsyncTask<Void, Void, String> task=new AsyncTask<Void, Void, String>() {

				@Override
				protected String doInBackground(Void... arg0) {
					String str = login(listMap);
					return str;
				}
				
				protected void onPostExecute(String result) {
					post.onPostExecute(result);
				};
			};
			task.execute((Void) null);
		}else{
			GdwxUtils.getToastManger(c).show(c.getString(R.string.net_not_use));
			GdwxUtils.getMyDialog(c).dismiss();
		}
		
	}

	/**
	 * Adds act=login and source=2 to the caller's own map, overwriting any values already under
	 * those keys, then posts it to the members URL. The first log line holds only key names, e.g.
	 * keys act and source give "act&source&" in HashMap order.
	 */
	public static String login(final Map<String, String> map) {

		map.put("act", "login");
		map.put("source", "2");
		String url = URLSet.BASE_URL_GET_MENBERS;

		String str = "";
		for (String key : map.keySet()) {
			str += key + "&";
		}
		MyLog.i(str);
		String jsonString = WebUtil.doPost(url, map);

		MyLog.i("URL:" + url + "\n jsonString:" + jsonString);
		
		return jsonString;
	}

	/**
	 * Builds its own request map from openId and platfrom plus act=otherLogin and source=2, posts
	 * it synchronously and returns the raw response or null.
	 */
	public static String otherLogin(String openId, String platfrom) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("act", "otherLogin");
		map.put("openId", openId);
		map.put("platfrom", platfrom);

		map.put("source", "2");
		String str = "";
		for (String key : map.keySet()) {
			str += key + "&";
		}
		MyLog.i(str);
		String jsonString = WebUtil.doPost(URLSet.BASE_URL_GET_MENBERS, map);

		MyLog.i("URL:" + URLSet.BASE_URL_GET_MENBERS + "\n" + jsonString
				+ "\n-------------\n");
		return jsonString;
	}
	
	/**
	 * Shared by the course-center and learn-space tasks; request and response are printed only
	 * while AppConfig.IS_DEBUGMODE is true.
	 */
	public static final String getJsonPrintLog(Map<String, String> map, String url){
		// Without parameters, fall back to the service phone request
		if(map==null){
			map=new HashMap<String, String>();
			map.put("act", "accessServicePhone");
		}
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showReqLog(url,  map);
		}
		String json = WebUtil.doPost(url, map);
		if (AppConfig.IS_DEBUGMODE) {
			System.err.println("getJsonPrintLog" + "\n" + json);
		}
		return json;
	}
	
	
	/**
	 * Unlike login, trims the trailing '&' before logging, e.g. keys a and b log as "a&b"; the map
	 * is posted unchanged.
	 */
	public static String getUser(Map<String, String> map) {
		String str = "";
		for (String key : map.keySet()) {
			str += key + "&";
		}

		if (str.length() > 0) {
			str = str.substring(0, str.length() - 1);
		}
		MyLog.i(str);
		String jsonString = WebUtil.doPost(URLSet.BASE_URL_GET_MENBERS, map);
		MyLog.i("URL:" + URLSet.BASE_URL_GET_MENBERS + "\n" + jsonString
				+ "\n-------------\n");

		return jsonString;
	}

}
