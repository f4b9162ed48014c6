/*
 * Video controller that plays through whatever player VideoPlayManager.now() returns, maps view
 * codes 3 and 1 to the video surface and the control area, and starts playback from a URL.
 */
package com.belrefen.zhibo.roomlist.adapter;

import android.view.View;

import com.belrefen.media.adapter.IPlayAdapter;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.video.VideoPlayManager;
import com.garbenor.gdwx3.R;

public final class ZhiboVideoCtrl extends AbsVideoPlayerCtrl {

	@Override
	protected int getBtnRes(View view) {
		return 0;
	}

	@Override
	protected IPlayAdapter getPlayer() {
		return VideoPlayManager.now();
	}

	@Override
	protected int getViewID(int code) {
		switch (code) {
		case 3:
			return R.id.sv_video;

		case 1:
			return R.id.gp_ctrlarea;
		}
		// Any other code maps to 0.
		return 0;
	}

	public ZhiboVideoCtrl(View container) {
		initGen(container);
		// Set after initGen, so the seek bar is locked from the start.
		lockSeeker = true;
	}

	public final void startByUrl(String url) {
		// The video source is set on the target before initMPlayer runs.
		target().setVideo(url, (byte) 0);
		initMPlayer();
	}
}
