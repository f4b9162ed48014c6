package com.ixberix.xutils;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.lidroid.xutils.exception.DbException;

/**
 * Keeps the process alive while downloads run. Screens get the shared DownloadManager through
 * getDownloadManager, which starts the service on first use; when the service is destroyed every
 * running download is stopped, so its state is stored as paused.
 */
public class DownloadService extends Service {

	private static boolean started;

	public static DownloadManager getDownloadManager(Context context) {
		if (!started) {
			started = true;
			Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
			app.startService(new Intent(app, DownloadService.class));
		}
		return DownloadManager.getDownloadManager(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		started = false;
		try {
			DownloadManager.getDownloadManager(this).stopAllDownload();
		} catch (DbException e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}
}
