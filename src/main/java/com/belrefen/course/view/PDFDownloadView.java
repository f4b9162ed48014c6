/*
 * Downloads a PDF from the URL given to onSetData into the app's handout/pdf directory, then hands
 * the saved path to the UI event listener. One button toggles between start and stop, and its tag
 * records which action the next click performs. startDownload either reports a file that is
 * already on disk or starts a DownloadThread. DownloadCallback then drives the progress bar and
 * resets the button on cancel or error. mDownloadThread and pdfSavedPath are shared by the click
 * handler, closeDownload and the callback.
 */
package com.belrefen.course.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.network.DownloadThread;
import com.belrefen.tiku.util.network.HttpUtil;
import com.belrefen.tiku.util.pub.FileUtil;
import com.belrefen.tiku.view.AbsLinearLayout;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.view.RoundRectButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.io.File;

public class PDFDownloadView extends AbsLinearLayout implements View.OnClickListener {
	/**
	 * Sent to the UI event listener with the absolute path of the saved PDF, both for a fresh
	 * download and for a file that already exists.
	 */
	public final static short CODE_DOWNLOAD_COMPLECT = 10;

	private TextView mSizeText;

	private ProgressBar mProgressBar;

	private RoundRectButton mButton;

	private DownloadThread mDownloadThread;

	/**
	 * Button tag values: START means the next click begins a download; END means it cancels one.
	 */
	public final static short TAG_DOWNLOAD_START = 0;
	public final static short TAG_DOWNLOAD_END = 1;

	// 文件下载路径
	private String downloaddUrl;

	// 文件保存路径
	private File pdfSavedPath;

	public PDFDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onInit() {
		mSizeText = (TextView) findViewById(R.id.tk_download_size_text);

		mProgressBar = (ProgressBar) findViewById(R.id.tk_download_progress);
		mProgressBar.setMax(100);

		mButton = (RoundRectButton) findViewById(R.id.tk_download_stop_btn);
		mButton.setColors(0xff76c88d, 0xff76c999, 0xffffb457);
		mButton.setText(getResources().getString(R.string.ep_start_download));
		mButton.setOnClickListener(this);
		// The tag starts as START, so the first click downloads.
		mButton.setTag(TAG_DOWNLOAD_START);

	}

	@Override
	protected void onClose() {

	}

	@Override
	protected void onSetData(Object obj) {
		downloaddUrl = (String) obj;
	}

	/**
	 * Deletes the partial file only while a live, uncancelled thread exists. Once onEnd or onError
	 * has cleared mDownloadThread, nothing is cancelled or deleted.
	 */
	public void closeDownload() {
		if (mDownloadThread != null && !mDownloadThread.isCancelled()) {
			mDownloadThread.cancel();

			if (pdfSavedPath != null && pdfSavedPath.exists()) {
				pdfSavedPath.delete();
			}
		}
	}

	@SensorsDataInstrumented
	@Override
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		switch (v.getId()) {
			case R.id.tk_download_stop_btn:
				// The tag was boxed from a short constant, so it unboxes as Short and is compared
				// to the constant by value.
				if ((Short) v.getTag() == TAG_DOWNLOAD_START) {
					DownloadThread previous = mDownloadThread;
					startDownload();

					// The button switches to stop only when startDownload started a new thread,
					// not when it only showed a toast or reported an existing file.
					if (mDownloadThread != previous) {
						v.setTag(TAG_DOWNLOAD_END);
						mButton.setText(getResources().getString(R.string.ep_stop_download));
					}
				} else {
					// The button returns to START right away, whether or not a thread was actually
					// running.
					closeDownload();

					v.setTag(TAG_DOWNLOAD_START);
					mButton.setText(getResources().getString(R.string.ep_start_download));
				}
				break;
		}
	}

	private void startDownload() {

		// The literal text "null" counts as no URL, the same as an empty one.
		if(!TextUtil.isEmpty(downloaddUrl) && !"null".equals(downloaddUrl)){
			// Example: for "//host/doc/abc.pdf", s points at the last '/' and e at ".pdf", so
			// pptId is "/abc" with the slash kept. The saved name becomes "/abc.pdf" under
			// handout/pdf.
			int s = downloaddUrl.lastIndexOf("/");
			int e = downloaddUrl.lastIndexOf(".pdf");

			if(e != -1 && s != -1) {
				String pptId = downloaddUrl.substring(s, e);

				pdfSavedPath = new File(FileUtil.getFileDir(getContext(), "handout/pdf"), pptId+".pdf");

				if(AppConfig.IS_DEBUGMODE) {
					MyLog.e("pdf path = "+pdfSavedPath.getAbsolutePath());
				}

				// An existing file is reported without downloading only when a listener is set.
				// With no listener, the file is downloaded again over it.
				if(pdfSavedPath.exists() && mUIEventListener != null) {
					mUIEventListener.update(CODE_DOWNLOAD_COMPLECT ,pdfSavedPath.getAbsolutePath(), "title");
					return;
				} else {
					// 地址没有协议头时补上 "http:"
					if(!downloaddUrl.startsWith("http")) {
						downloaddUrl = "http:"+downloaddUrl;
					}
					mDownloadThread = new DownloadThread(downloaddUrl,
							pdfSavedPath);
					mDownloadThread
							.setDownloadListener(new DownloadCallback());
					mDownloadThread.start();
				}
			} else {
				Toast.makeText(getContext(),
						getResources().getString(R.string.tk_chapter_no_doc),
						Toast.LENGTH_SHORT).show();
			}

		}  else {
			Toast.makeText(getContext(),
					getResources().getString(R.string.tk_chapter_no_doc),
					Toast.LENGTH_SHORT).show();
		}
	}

	class DownloadCallback implements HttpUtil.DownloadListener {

		@Override
		public void onStart() {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.i("Download start");
			}
		}

		@Override
		public void onLoading(long current, long total) {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.i("Download loading; current = " + current + "; total = "
						+ total);
			}

			// current goes straight into a bar whose max is 100 and is shown with a percent sign,
			// so it is treated as a percentage. total is only logged.
			int po = (int) current;
			mProgressBar.setProgress(po);
			mSizeText.setText(current + " % ");
		}

		@Override
		public void onEnd() {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.i("Download end");
			}
			// The button keeps its END tag and stop text here. The next click therefore calls
			// closeDownload, which finds no thread, deletes nothing and only resets the button.
			mDownloadThread = null;

			if (mUIEventListener != null) {
				mUIEventListener.update(CODE_DOWNLOAD_COMPLECT, pdfSavedPath.getAbsolutePath(), "title");
			}

		}

		@Override
		public void onCancelled() {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.i("Download cancel");
			}
			// Resets the button and progress bar but not the size text. The partial file was
			// already deleted by closeDownload.
			mButton.setTag(TAG_DOWNLOAD_START);
			mButton.setText(getResources().getString(
					R.string.ep_start_download));
			mProgressBar.setProgress(0);
		}

		@Override
		public void onError(Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("Download pdf \uff1a " + e.getMessage());
			}
			// Clearing the thread first means a later closeDownload will not act on this failed
			// download. The partial file is removed here instead.
			mDownloadThread = null;
			if (pdfSavedPath != null && pdfSavedPath.exists()) {
				pdfSavedPath.delete();
			}
			mButton.setTag(TAG_DOWNLOAD_START);
			mButton.setText(getResources().getString(
					R.string.ep_start_download));
			mProgressBar.setProgress(0);
		}

	}

}
