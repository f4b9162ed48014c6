/*
 * Downloads the current chapter's handout PDF and opens it in the PDF reader once the download
 * ends. onInit reads the chapter from TikuProcCtrl.exam(), shows its title and handout size, and
 * starts a DownloadThread whose DownloadCallback drives the progress bar and, on end, launches the
 * reader and closes the fragment. The stop button just closes the fragment, and onClose cancels a
 * download not yet cancelled and deletes the file at the save path. The save path is set once in
 * onInit and read by the callback and onClose.
 */
package com.belrefen.tiku.fragment;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.media.pdf.PDFReaderActivity;
import com.belrefen.tiku.R;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Chapter;
import com.belrefen.tiku.util.network.DownloadThread;
import com.belrefen.tiku.util.network.HttpUtil;
import com.belrefen.tiku.util.pub.FileUtil;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.view.AbsTitledFragment;
import com.belrefen.util.ui.view.RoundRectButton;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;

public class ChapterDocDownloadFragment extends AbsTitledFragment {

	@Override
	protected int getBody() {
		return R.layout.tk_chapter_doc_download;
	}

	private TextView mTitleText;
	private TextView mSizeText;
	private ProgressBar mProgressBar;
	private RoundRectButton mButton;
	private DownloadThread mDownloadThread;
	private Chapter mCat;
	private Chapter.Handout mHandout;

	private File pdfSavedPath;

	@Override
	public void onInit() {
		// Without a chapter or handout there is nothing to fetch, so the fragment closes at once
		// and no thread is started; onClose then finds mDownloadThread null.
		mCat = TikuProcCtrl.exam().chapter;
		if (null == mCat || null == mCat.getHandout()) {
			finish();
			return;
		}
		mHandout = mCat.getHandout();
		initTitleAndBack(0, mCat.getTitle());
		mTitleText = (TextView) root.findViewById(R.id.tk_download_title_text);
		mSizeText = (TextView) root.findViewById(R.id.tk_download_size_text);
		mProgressBar = (ProgressBar) root
				.findViewById(R.id.tk_download_progress);
		mProgressBar.setMax(100);
		mButton = (RoundRectButton) root
				.findViewById(R.id.tk_download_stop_btn);
		mButton.setColors(-8992627, -8992359, -19369);
		mButton.setOnClickListener(this);

		mTitleText.setText(mCat.getTitle());
		mSizeText.setText(FileUtil.formatSize(mHandout.getSize()));
		// Named from the chapter's icid under the handout/pdf directory, so icid 42 gives 42.pdf;
		// a second download of the same chapter writes to the same file.
		pdfSavedPath = new File(FileUtil.getFileDir(mActivity, "handout/pdf"),
				mCat.getIcid() + ".pdf");
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.e("pdf url = " + mHandout.getUrl());
			MyLog.e("pdf path = " + pdfSavedPath.getAbsolutePath());
		}
		mDownloadThread = new DownloadThread(mHandout.getUrl(), pdfSavedPath);
		mDownloadThread.setDownloadListener(new DownloadCallback());
		mDownloadThread.start();
	}

	@Override
	@SensorsDataInstrumented
	public void onClick(View v) {
		SensorsDataAutoTrackHelper.trackViewOnClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.tk_download_stop_btn:
			finish();
			break;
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

			mProgressBar.setProgress((int) current);

		}

		@Override
		public void onEnd() {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.i("Download end");
			}
			
			// If the fragment is no longer attached to an activity when the download ends, the
			// reader is not opened and the fragment is not finished here.
			if (mActivity != null) {
				PDFReaderActivity.open(mActivity, pdfSavedPath.getAbsolutePath(), mHandout.getTitle());
				finish();
			}
		}

		@Override
		public void onCancelled() {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.i("Download cancel");
			}
		}

		@Override
		public void onError(Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				MyLog.e("Download pdf", e);
			}
		}
	}

	@Override
	public void onClose() {
		// Only a thread not already cancelled is cancelled, and only in that case is an existing
		// file at the save path deleted.
		if (mDownloadThread != null && !mDownloadThread.isCancelled()) {
			mDownloadThread.cancel();
			if (pdfSavedPath != null && pdfSavedPath.exists()) {
				pdfSavedPath.delete();
			}
		}
	}

}
