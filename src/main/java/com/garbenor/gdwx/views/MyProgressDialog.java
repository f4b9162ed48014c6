/*
 * Downloads an update APK on a background thread into the app's folder on external storage, shows
 * percentage progress, and then launches the system package installer. The worker thread never
 * touches views. Instead it sends empty messages to a Handler on the main thread with the what
 * codes 0 (download finished, install), 1 (new progress value) and 2 (error). The progress field
 * and the isInterceptDownload flag are shared between the two threads: the worker writes progress
 * and polls the flag, and the cancel button sets it. onCreate starts the download, so the dialog
 * must be shown for anything to happen.
 */
package com.garbenor.gdwx.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx.update.VersionInfo;
import com.garbenor.gdwx3.R;
import com.garbenor.utils.DataCleanManager;
import com.belrefen.util.ToastManager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class MyProgressDialog extends ProgressDialog {

	private Context mContext;
	private VersionInfo info = null;
	private ProgressBar progressBar;
	private TextView tvProgress;
	/**
	 * Set by the cancel button and checked by the download loop after each chunk. It is reset in
	 * onCreate, so a reshown dialog can download again.
	 */
	private boolean isInterceptDownload = false;
	/**
	 * Latest percentage from 0 to 100, written by the worker thread just before it sends message
	 * 1.
	 */
	private int progress = 0;
	public static boolean isNewVersion = false;
	public boolean isRecommend = false;
	private ToastManager mTost;

	private Runnable downApkRunnable = new Runnable() {

		public void run() {

			// Without mounted external storage there is nowhere to save the file, so the worker
			// posts an alert to the main thread instead of downloading; the alert's button
			// dismisses this dialog.
			String state = Environment.getExternalStorageState();
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				MyProgressDialog.this.handler.post(new Runnable() {
					public void run() {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle("提示");
				builder.setMessage("当前设备无SD卡，数据无法下载");
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dismiss();
							}
						});
				builder.show();
					}
				});
			} else {
				String apkname = null;
				HttpURLConnection urlConnection = null;
				InputStream input = null;
				FileOutputStream fos = null;
				try {
					URL url = null;

					// An empty name in VersionInfo falls back to the application's APK name plus
					// ".apk". installApk applies the same rule, so both refer to the same file.
					if (info.getApkName().equals("")) {
						apkname = GdwxApplication.getInstance().getApkName()
								+ ".apk";
						url = new URL("http://api.app-updates.example/"
								+ info.getDownloadURL());
					} else if (info != null) {
						apkname = info.getApkName();
						url = new URL("http://api.app-updates.example/"
								+ info.getDownloadURL());
					}

					// create the new connection
					urlConnection = (HttpURLConnection) url
							.openConnection();

					urlConnection.connect();

					// this will be useful so that you can show a typical 0-100%
					// progress bar
					int fileLength = urlConnection.getContentLength();

					// download the file
					input = urlConnection.getInputStream();
					// mkdir is called when the folder is missing, and FileOutputStream truncates
					// any earlier APK of the same name.
					File file = new File(Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/Android/data/com.garbenor.gdwx3/");
					if (!file.exists()) {
						file.mkdir();
					}
					String apkFile = Environment
							.getExternalStorageDirectory().getAbsolutePath()
							+ "/Android/data/com.garbenor.gdwx3/" + apkname;
					File ApkFile = new File(apkFile);
					fos = new FileOutputStream(ApkFile);

					// Running byte count; for example, with 1024-byte reads a 204800-byte file
					// takes 200 full reads.
					int total = 0;
					byte[] buffer = new byte[1024];

					// Each pass reads up to 1024 bytes. When cancel sets isInterceptDownload, the
					// loop ends without sending any message and the partial file stays on disk.
					do {
						int bufferLength = input.read(buffer);

						// read returns -1 at end of stream. Message 0 hands over to the main
						// thread for installation, and the finally block still closes the file and
						// connection after this return.
						if (bufferLength <= 0) {
							// end of stream: hand over to the installer
							MyProgressDialog.this.handler.sendEmptyMessage(0);
							return;
						}
						// publishing the progress....
						total += bufferLength;
						// A missing Content-Length gives -1, so no progress is published. For
						// example, 51200 of 204800 bytes gives 0.25 * 100 = 25.
						if (fileLength > 0) {
							MyProgressDialog.this.progress = (int) ((float) total / fileLength * 100.0F);
							MyProgressDialog.this.handler.sendEmptyMessage(1);
						}
						fos.write(buffer, 0, bufferLength); // write the buffer
															// to a file
					} while (!isInterceptDownload);
				} catch (final MalformedURLException e) {

					e.printStackTrace();
					// Any network or file error ends the download and is reported with message 2.
					MyProgressDialog.this.handler.sendEmptyMessage(2);

				} catch (final IOException e) {

					e.printStackTrace();
					MyProgressDialog.this.handler.sendEmptyMessage(2);

				} finally {
					closeQuietly(fos);
					closeQuietly(input);
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}
			}

		}
	};

	/**
	 * Built with the no-argument constructor on the thread that creates the dialog, normally the
	 * main thread, so handleMessage runs there and may update views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The progress bar is hidden and the dialog dismissed before the installer activity
			// starts.
			case 0:
				progressBar.setVisibility(View.INVISIBLE);
				dismiss();
				installApk();
				break;
			case 1:
				progressBar.setProgress(MyProgressDialog.this.progress);
				tvProgress.setText(MyProgressDialog.this.progress + "%");
				break;
			// Closes the dialog and shows a short failure toast.
			case 2:
				dismiss();
				Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public MyProgressDialog(Context context, int theme, VersionInfo info) {
		super(context, theme);
		this.info = info;
		mContext = context;
	}

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		// Reset first, so a cancel from an earlier showing does not stop the new download at its
		// first chunk.
		this.isInterceptDownload = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_prgress);
		 TextView tvTitle = (TextView) findViewById(R.id.tv_upProgress);
		tvTitle.getPaint().setFakeBoldText(true);
		tvTitle.setText("版本更新中...");
		
		 progressBar = (ProgressBar) findViewById(R.id.pb_update_progress);
		final View cancelBtn = findViewById(R.id.btn_cancel_update);
		 cancelBtn.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});

		tvProgress = (TextView) findViewById(R.id.tv_progress);
		progressBar = (ProgressBar) findViewById(R.id.pb_update_progress);
		final View cancelBtn1 = findViewById(R.id.btn_cancel_update);
		// Sets the stop flag before dismissing, so the worker stops at its next loop check.
		cancelBtn1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isInterceptDownload = true;
				dismiss();
			}
		});

		downloadApk();
	}

	/**
	 * 下载apk文件
	 */
	public void downloadApk() {
		// 启动新线程下载软件
		Thread downLoadThread = new Thread(downApkRunnable);
		// A new thread starts on every onCreate. It runs until the stream ends, an error occurs or
		// the flag is set, whether or not the dialog is still showing.
		downLoadThread.start();
	}

	/**
	 * 安装apk文件
	 */
	private void installApk() {
		
		
		String apkname;
		if (info.getApkName().equals("")) {
			apkname = GdwxApplication.getInstance().getApkName() + ".apk";
		}else
		{
			apkname = info.getApkName();
		}
		
		File apkfile = new File(Environment
				.getExternalStorageDirectory().getAbsolutePath()
				+ "/Android/data/com.garbenor.gdwx3/" + apkname);
		// The installer is launched only when the file exists; otherwise the method does nothing.
		if(apkfile.exists())
		{
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())),
				"application/vnd.android.package-archive");
		// Shared preferences are cleared just before the installer starts.
		DataCleanManager.cleanSharedPreference(mContext);
		mContext.startActivity(i);
		}
	}

	/**
	 * Close errors are only printed, so a failing close cannot stop the other resources in the
	 * finally block from being closed.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
