/*
 * Runs each GdwxWebservice request off the main thread in an AsyncTask and hands the JSON string
 * back to an OnPostListenner on the main thread. The map is passed as is to the matching
 * GdwxWebservice method, and only Login checks for a network first.
 */
package com.ixberix.webservice;

import android.content.Context;
import android.os.AsyncTask;

import com.ixberix.xutils.DownloadManager;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;

import java.util.Map;

public class GdwxTaskPost {

	//	个人资料接口
	public static void taskGdwxSetting(final Context context,final OnPostListenner post,final Map<String, String> map){
		// A new AsyncTask is built for each call because an AsyncTask instance can run only once,
		// and execute must be called from the main thread.
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.setting(map);
			}
			@Override
			protected void onPostExecute(String result) {
				post.onPostExecute(result);
			}
		}.execute((Void)null);
	}
	//课程中心
	public static void nsCourseCenter(final Context context,final OnPostListenner post,final Map<String, String> map){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.getCourseCenter(map);
			}
			@Override
			protected void onPostExecute(String result) {
				post.onPostExecute(result);
			}
		}.execute((Void)null);
	}
	//学习空间
	public static void taskGdwxLearnSpace(final Context context,final OnPostListenner post,final Map<String, String> map){
		new AsyncTask<Void, Void, String>(){
			@Override
			protected String doInBackground(Void... params) {
				return GdwxWebservice.learningSpace(map);
			}
			@Override
			protected void onPostExecute(String result) {
				post.onPostExecute(result);
			}
		}.execute((Void)null);
	}
	/**
	 * With no network nothing is sent: a toast is shown and post is never called, so callers must
	 * not wait on it.
	 */
	public static void Login(final Context context, final OnPostListenner post,
			final Map<String, String> listMap) {
		
		if(DownloadManager.isNetworkAvailable(context)){
				new AsyncTask<Void,Void,String>(){
					@Override
					protected String doInBackground(Void... params) {
						// login writes act and source into listMap, so the caller's map holds them
						// afterwards.
						return GdwxWebservice.login(listMap);
					}
					@Override
					protected void onPostExecute(String result) {
						post.onPostExecute(result);
					}
				}.execute((Void)null);
		}else GdwxUtils.getToastManger(context).show(context.getString(R.string.net_not_use));
	}
}
