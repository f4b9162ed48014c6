/*
 * Background task that fetches one missing slide image: it downloads baseUrl plus the image name
 * and writes the bytes to the info's local path, skipping the download when that file already
 * exists. Event 35 is sent at the end in every case, so listeners must check whether the file is
 * present.
 */
package com.belrefen.zhibo.rtmp.runner;

import com.belrefen.util.io.FileSaver;
import com.belrefen.util.net.ByteDownloader;
import com.belrefen.util.task.RunnerContext;
import com.belrefen.util.task.TaskRunner;
import com.belrefen.zhibo.rtmp.model.PptDownloadInfo;

import java.io.File;

/**
 * 加载当前PPT缺失的图片
 * 
 */
public final class DownloadPPTRunner extends TaskRunner {
	private String baseUrl;
	private PptDownloadInfo pptInfo;

	public DownloadPPTRunner(RunnerContext ctx, String baseUrl,
			PptDownloadInfo info) {
		super(ctx, (short) 84);
		pptInfo = info;
		this.baseUrl = baseUrl;
	}

	@Override
	public final void onDoing() {
		String url = pptInfo.getImageName();
		byte[] imageBytes;
		if (url != null) {
			String savePath = pptInfo.localPath;
			if (!new File(savePath).exists()) {
				// A null result from the download means nothing is saved.
				imageBytes = ByteDownloader.download(baseUrl + url, null);
				if (imageBytes != null) {
					FileSaver.save(savePath, imageBytes);
				}
			}
		}
		notifyEvent((short) 35);
		// Drops the info reference once the task is done.
		pptInfo = null;
	}

}
