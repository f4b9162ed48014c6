/*
 * Background task that downloads the current slide file once to a local path, then reports to its
 * listener. If the URL is null or the file already exists, nothing is fetched, but the saved event
 * is still sent.
 */
package com.belrefen.zhibo.bbb.client1;

import com.belrefen.util.network.WebUtil;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.runner.AbsRunner;
import com.belrefen.util.runner.IRunListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.PPTInfo;

import java.io.File;

public final class DownloadPPTRunner extends AbsRunner {

	private PPTInfo info;

	public DownloadPPTRunner(IRunListener l, PPTInfo info) {
		super(l, RtmpController.RUNCODE_DOWNLOADPPT);
		this.info = info;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.belrefen.util.runner.AbsRunner#onDoing()
	 */
	@Override
	public final void onDoing() {
		String url = info.nowPptUrl;

		if (url != null) {
			String filepath = info.nowPptPath;
			if (Macro.IS_DEBUG) {
				System.err.println("getNowPptUrl\n" + url + "\n" + filepath);
			}
			File f = new File(filepath);
			// An existing file counts as already downloaded; a failed fetch (null data) writes
			// nothing.
			if (!f.exists()) {
				byte[] data = WebUtil.doGetRaw(url, null);
				if (data != null) {
					FileIO.saveToFile(filepath, data);
				}
			}
		}
		// Sent on every path, including skipped and failed downloads, so the event alone does not
		// mean the file exists.
		sendEvent(RtmpController.TASK_PPTSAVED);
		info = null;
	}
}
