package com.belrefen.db.download;

/**
 * Called by CourseDownloadCtrl once the download record was accepted and the Wi-Fi setting allows
 * it, to queue the selected downloads.
 */
public interface DownloadDelegate {

	void download();
}
