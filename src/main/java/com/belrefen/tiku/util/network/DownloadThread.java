/*
 * Runs an HttpUtil download on a background thread and passes each download callback to the main
 * thread through a Handler. The caller's DownloadListener therefore runs on the main looper. Byte
 * progress is reduced to a percentage, and only increases are posted. cancel() clears the listener
 * and stops the transfer in HttpUtil. Once an end, cancel or error message is handled, every later
 * message is dropped.
 */
package com.belrefen.tiku.util.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;

public class DownloadThread extends Thread implements HttpUtil.DownloadListener {

	/**
	 * Two hours in ms (1000*60*60*2 = 7,200,000), used for both the connect and read timeouts.
	 */
	private static final int TIMEOUT = 1000 * 60 * 60 * 2;
	
	private String url;
	private HttpUtil mHttpUtil;
	private Handler mHandler;
	private File savedFile;
	private int progress = 0;
	/**
	 * Set by cancel() or by the handler on a terminal message; while true the handler ignores all
	 * messages.
	 */
	private boolean isCancelled;

	private HttpUtil.DownloadListener mDownloadListener;

	/**
	 * download thread
	 * 
	 * 
	 */
	public DownloadThread(String url, File savedFile) {
		this.url = url;
		this.savedFile = savedFile;
		mHttpUtil = new HttpUtil();
		mHttpUtil.setConnectionTimeout(TIMEOUT).setReadTimeout(TIMEOUT);
		mHandler = new DownloadHanlder();
		isCancelled = false;
	}

	/**
	 * 
	 * @param url
	 * @param fileSavedPath
	 */
	public DownloadThread(String url, String fileSavedPath) {
		this(url, new File(fileSavedPath));
	}

	public void setDownloadListener(HttpUtil.DownloadListener l) {
		mDownloadListener = l;
	}

	/**
	 * download will be interrupted fast.
	 * 
	 */
	public void cancel() {
		isCancelled = true;
		mDownloadListener = null;
		mHttpUtil.cancel();
	}
	
	public boolean isCancelled() {
		return isCancelled;
	}


	@Override
	public void run() {		
		mHttpUtil.download(url, savedFile, this);
	}

	@Override
	public void onStart() {
		mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_START);
	}

	@Override
	public void onLoading(long current, long fileSize) {
		Message msg = mHandler.obtainMessage();
		// The product is computed in long before the cast, e.g. 512 of 2048 bytes gives
		// 512*100/2048 = 25; a message is sent only when the value rises, so the main thread gets
		// at most about one per percent.
		int p = (int) (current * DownloadHanlder.MAX / fileSize);
		if (p > progress) {
			progress = p;
			msg.arg1 = p;
			msg.what = DownloadHanlder.DOWNLOAD_LOADING;
			msg.sendToTarget();
		}
	}

	@Override
	public void onEnd() {
		mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_END);
	}

	@Override
	public void onCancelled() {
		// HttpUtil reports a cancel after the transfer stops, so the partly written file is
		// removed here.
		if (savedFile != null && savedFile.exists()) {
			savedFile.delete();
		}
		mHandler.sendEmptyMessage(DownloadHanlder.DOWNLOAD_CANCELLED);
	}

	@Override
	public void onError(Exception e) {
		Message msg = mHandler.obtainMessage();
		msg.what = DownloadHanlder.DOWNLOAD_ERROR;
		msg.obj = e;
		msg.sendToTarget();
	}

	@SuppressLint("HandlerLeak")
	class DownloadHanlder extends Handler {

		static final int MAX = 100; // progress max value
		static final int DOWNLOAD_START = 1;
		static final int DOWNLOAD_LOADING = 1 << 1;
		static final int DOWNLOAD_END = 1 << 2;
		static final int DOWNLOAD_CANCELLED = 1 << 3;
		static final int DOWNLOAD_ERROR = 1 << 4;

		public DownloadHanlder() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			if (mDownloadListener != null && !isCancelled) {
				Exception e;
				switch (msg.what) {
				case DOWNLOAD_START:
					mDownloadListener.onStart();
					break;

				case DOWNLOAD_LOADING:
					// The listener gets a percentage and MAX, not byte counts.
					mDownloadListener.onLoading(msg.arg1, MAX);
					break;

				// Marking the download cancelled makes the handler ignore any message still queued
				// after the end.
				case DOWNLOAD_END:
					isCancelled = true;
					mDownloadListener.onEnd();
					break;

				case DOWNLOAD_CANCELLED:
					isCancelled = true;
					mDownloadListener.onCancelled();
					break;

				case DOWNLOAD_ERROR:
					isCancelled = true;
					e = (Exception) msg.obj;
					mDownloadListener.onError(e);
					break;
				}
			}
		}
	}
}
