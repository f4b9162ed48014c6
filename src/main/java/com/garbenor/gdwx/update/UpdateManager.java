/*
 * Fetches a remote XML version descriptor and prompts the user to download an update.
 * checkUpdateVersion runs checkUpdate on a new thread, which parses the descriptor through
 * getVersionInfoFromServer and compares its version code with the installed one. Dialogs are then
 * posted back through mHandler to the thread that built this manager. Confirming the update dialog
 * opens MyProgressDialog with the shared info field, so a fetch must have filled info before the
 * user confirms. DownloadApkDialog runs the same fetch for any URL and offers the download
 * whenever parsing succeeds.
 */
package com.garbenor.gdwx.update;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.belrefen.util.ui.dialog.MyDialog.OnConfirmClickListener;
import com.belrefen.util.ui.dialog.MyDialog;
import com.garbenor.gdwx.views.MyProgressDialog;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.GdwxUtils;
import com.garbenor.utils.SystemUtils;
import com.belrefen.util.ToastManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UpdateManager {
	// 是否最新
	public static boolean isNewVersion = false;
	// 上下文
	private Context mContext;
	/**
	 * Written by the worker thread and read later on the handler thread by the dialogs and the
	 * confirm listener.
	 */
	private VersionInfo info = null;
	public boolean isRecommend = false;
	// 提示语
	private MyDialog myDialog;
	// 进度条
	private MyProgressDialog mProgressDialog;
	// 用于回到主线程显示对话框
	private Handler mHandler = new Handler();
	// 提示
	private ToastManager mTost;

	public UpdateManager(Context context) {
		this.mContext = context;
		mTost = new ToastManager(mContext);
	}

	// 线程
	public void checkUpdateVersion() {
		isRecommend = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				checkUpdate(mContext);
			}
		}).start();
	}

	// 下载Apk
	public void DownloadApkDialog(final String png, final Context context, final String messageStr) {
		// Only the exact descriptor URL that checkUpdate uses clears isRecommend; any other URL
		// sets it.
		if (png.equals("http://api.edu.example/AppConfig/gdwx3/Version.xml")) {
			isRecommend = false;
		} else {
			isRecommend = true;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network fetch stays on the worker thread; only the dialog or toast is posted
				// to mHandler.
				info = getVersionInfoFromServer(png);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						// A null info means the URL was malformed or the fetch or parse failed, so
						// a no-network toast is shown instead.
						if (info != null) {
							showUpdateDialog("手机暂无该客户端，建议下载应用！", context, messageStr);
						} else {
							mTost.show(R.string.no_net_exception);
						}
					}
				});
			}
		}).start();
	}

	public void checkUpdate(final Context context) {

		// 得到后台返回的版本信息
		info = getVersionInfoFromServer("http://api.edu.example/AppConfig/gdwx3/Version.xml");
		if (info != null) {
			try {
				// 得到当前版本的版本号
				PackageInfo pi = mContext.getPackageManager()
						.getPackageInfo(mContext.getPackageName(), 16384);
				int versionCode = pi.versionCode;
				int i = info.getVersionCode(); // 后台返回的版本号
				// For example, installed code 12 and server code 13 post the update dialog, while
				// 13 against 13 takes the else branch and marks the app as current.
				if (versionCode < i) // 判断是否需要更新
				{
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							showUpdateDialog("版本更新", context, info.getDisplayMessage());
						}
					});
				} else {
					isNewVersion = true;
					// The "already latest" dialog appears only when the manager was built with
					// that activity as its context, compared by runtime class name.
					if (mContext.getClass().getName().equals("com.garbenor.gdwx.activity.SettingActivity")) {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								updateBtn();
							}
						});
					}
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Shared by both update dialog variants: it closes the prompt and opens the progress dialog
	 * built from the current info.
	 */
	OnConfirmClickListener mOnConfirmClickListener = new OnConfirmClickListener() {
		@Override
		public void confirm() {
			myDialog.dismiss();
			showDownloadDialog("正在更新", mContext);
		}
	};

	public boolean equals(Object o) {
		return super.equals(o);
	}

	private void updateBtn() {
		myDialog = new MyDialog(mContext, R.style.dialog, null, "确认", "",
				"检查更新", false, "您使用的已经是最新版本");
		myDialog.show();
		myDialog.setCancelable(true);
		myDialog.setCanceledOnTouchOutside(true);
		myDialog.show();
		SystemUtils.setDialogWidth(mContext, myDialog);
		// After showing the result, it also dismisses the dialog that GdwxUtils.getMyDialog
		// returns for this context.
		GdwxUtils.getMyDialog(mContext).dismiss();
	}

	// 从服务器得到版本信息
	public VersionInfo getVersionInfoFromServer(String URL) {
		URL url = null;
		VersionInfo info = null;
		try {
			// Sets StrictMode policies for the calling thread and the whole VM before connecting.
			getAndroidSDKVersion();
			url = new URL(URL);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		// A malformed URL leaves url null, so the method returns null without trying to connect.
		if (url != null) {
			try {
				// The nested finally blocks close the stream and then disconnect, even when
				// parsing fails; an IOException anywhere in this block makes the method return
				// null.
				HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
				try {
					InputStream in = urlConn.getInputStream();
					try {
						info = XMLParserUtil.getDownloadInfo(in);
					} finally {
						in.close();
					}
				} finally {
					urlConn.disconnect();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return info;
	}

	// 显示更新对话框
	public void showUpdateDialog(String cAcel, Context context, String messageStr) {
		// The title depends on exact string equality: the text passed by DownloadApkDialog gives
		// an empty title, and any other text gives the update_version title. cAcel itself is never
		// displayed.
		if (cAcel.equals("手机暂无该客户端，建议下载应用！")) {
			myDialog = new MyDialog(mContext, R.style.dialog, mOnConfirmClickListener,
					mContext.getString(R.string.download), mContext.getString(R.string.talk_later), "", true, messageStr);
		} else {
			myDialog = new MyDialog(mContext, R.style.dialog, mOnConfirmClickListener,
					mContext.getString(R.string.download),
					mContext.getString(R.string.talk_later),
					mContext.getString(R.string.update_version), true, messageStr);
		}
		myDialog.setCancelable(true);
		// Back still cancels the dialog, but a touch outside it does not.
		myDialog.setCanceledOnTouchOutside(false);
		myDialog.show();
		SystemUtils.setDialogWidth(mContext, myDialog);

	}

	// 下载Apk
	private void showDownloadDialog(String cAcel, Context mContext) {
		// The parameter mContext shadows the field; the dialog gets whatever info the most recent
		// fetch stored.
		mProgressDialog = new MyProgressDialog(mContext, R.style.dialog, info);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.show();
		SystemUtils.setDialogWidth(mContext, mProgressDialog);

	}

	private static void getAndroidSDKVersion() {
		int version = 0;
		try {
			// Build.VERSION.SDK is a string; if it cannot be parsed, version stays 0 and no policy
			// is installed.
			version = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}
		if (version >= 14) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites()
					.detectNetwork().penaltyLog().build());
			// penaltyDeath makes the VM policy kill the process when it detects a leaked SQLite
			// object, not just log it.
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog()
					.penaltyDeath().build());
		}
	}
}
