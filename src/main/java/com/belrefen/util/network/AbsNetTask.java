/*
 * Runs one HTTP request on an AsyncTask background thread. After an optional short delay, it asks
 * the subclass for parameters. It POSTs when there are any, and otherwise GETs with the stored
 * cookies. The response goes to parse as a string or as bytes, depending on dataType. Back on the
 * main thread, the listener's onTaskBack receives netcode, then the callback is dropped and
 * onClose runs. A subclass must set url before start; an empty url skips the request but still
 * calls back.
 */
package com.belrefen.util.network;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.cookie.Cookie;

/**
 * 基础网络访问
 * */
public abstract class AbsNetTask extends AsyncTask<Void, Void, Void> {

	protected static final int DATATYPE_JSON = 0;
	protected static final int DATATYPE_RAW = 1;
	protected boolean toSleep;
	private INetEventListener callback;
	protected String url;
	protected short netcode;
	protected int dataType;
	protected ArrayList<Cookie> cookies;

	/**
	 * 
	 * @param listener
	 *            网络事件监听器
	 * @param netcode
	 *            网络任务代码
	 */
	public AbsNetTask(INetEventListener listener, short netcode) {
		callback = listener;
		this.netcode = netcode;
		dataType = DATATYPE_JSON;
		cookies = null;
		toSleep = true;
	}

	protected abstract Map<String, String> getParams();

	public final void start() {
		// An AsyncTask runs only once, so calling start a second time throws
		// IllegalStateException.
		execute((Void) null);
	}

	protected final Void doInBackground(Void... params) {

		if (toSleep) {
			try {
				// While toSleep is true, which is the default, each request waits 386 ms first.
				Thread.sleep(386L);
			} catch (Exception e) {
			}
		}

		Map<String, String> map = getParams();

		if (url != null && url.length() > 0) {
			try {
				switch (dataType) {
				case DATATYPE_RAW:
					byte[] data;
					if (map != null && map.size() > 0) {
						data = WebUtil.doPostRaw(url, map);
					} else {
						data = WebUtil.doGetRaw(url, this.cookies);
					}
					parse(data);
					break;

				default:
					String result;
					if (map != null && map.size() > 0) {
						result = WebUtil.doPost(url, map);
					} else {
						result = WebUtil.doGet(url, this.cookies);
					}
					parse(result);
					break;
				}
			} catch (Exception e) {
				// Errors from the request or from parse go here; by default they are ignored, and
				// result fields keep their earlier values.
				onGetException(e);
			}
		}
		return null;
	}

	protected void onGetException(Exception e) {

	}

	protected boolean parse(String raw) throws Exception {
		return true;
	}

	protected boolean parse(byte[] raw) throws Exception {
		return true;
	}

	protected void onClose() {

	}

	@Override
	protected final void onPostExecute(Void result) {
		if (callback != null) {
			callback.onTaskBack(netcode);
		}
		// Clearing the callback means it fires at most once; calling removeCallback before
		// completion suppresses it entirely.
		callback = null;
		onClose();
	}

	public final void removeCallback() {
		callback = null;
	}
}
