package com.ixberix.ccplay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.VideoView;

import com.belrefen.constant.URLSet;
import com.belrefen.db.greendao.DClassHour;
import com.belrefen.db.GreenDaoUtils;

import java.io.File;

/**
 * Plays one class hour full screen, as PlayUtils hands it over: a downloaded one (isLocalPlay)
 * from the file its download row names, any other one from the video address of its vid.
 */
public class MediaPlayActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		videoView = new VideoView(this);
		setContentView(videoView);
		setTitle(getIntent().getStringExtra("videoName"));

		Uri uri = getVideoUri(getIntent());
		if (uri == null) {
			finish();
			return;
		}
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(uri);
		videoView.start();
	}

	/** The downloaded file of a local class hour, or the address of its vid; null when neither. */
	private Uri getVideoUri(Intent it) {
		if (it.getBooleanExtra("isLocalPlay", false)) {
			long id = it.getLongExtra("classHourId", -1);
			DClassHour dch = GreenDaoUtils.getDClassHourDao(this).load(id);
			if (dch != null && dch.getLocalUrl() != null && new File(dch.getLocalUrl()).exists()) {
				return Uri.fromFile(new File(dch.getLocalUrl()));
			}
		}
		String vid = it.getStringExtra("vid");
		return vid == null || vid.trim().length() == 0 ? null : Uri.parse(URLSet.getCCVideoUrl(vid));
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		videoView.stopPlayback();
	}
}
