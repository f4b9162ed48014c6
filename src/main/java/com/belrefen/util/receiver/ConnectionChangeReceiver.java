/*
 * Reacts to a connectivity broadcast by checking only the Wi-Fi network. When Wi-Fi is missing or
 * not connected, it shows a toast and calls stopAllDownload on the DownloadManager. Otherwise it
 * notifies AppStatisticsUtil that the network resumed.
 */
package com.belrefen.util.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.ToastManager;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.exception.DbException;
import com.calsario.util.AppStatisticsUtil;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		ToastManager t = new ToastManager(context);
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = mConnectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		DownloadManager downloadMng = DownloadManager
				.getDownloadManager(context);
		// A null NetworkInfo, as on a device without Wi-Fi, counts as disconnected, so mobile data
		// alone still stops downloads.
		if (wifiNetworkInfo == null || !wifiNetworkInfo.isConnected()) {
			t.show("WIFI已断开");
			try {

				downloadMng.stopAllDownload();

			} catch (DbException e) {
				// A DbException from stopping downloads is swallowed; its stack trace is printed
				// only when AppConfig.IS_DEBUGMODE is set.
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		} else {
			AppStatisticsUtil.getApp().onNetResume();
		}

	}
}
