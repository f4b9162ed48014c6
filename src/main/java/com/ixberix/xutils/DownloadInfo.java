package com.ixberix.xutils;

import com.lidroid.xutils.http.HttpHandler;

import java.io.File;

/**
 * One download of DownloadManager, kept in the DbUtils table of DownloadInfo. fileName is the key
 * the callers look a download up by; className is the name shown for it. The handler exists only
 * while the download runs in this process, so it is not stored.
 */
public class DownloadInfo {

	private long id;

	private transient HttpHandler<File> handler;

	private HttpHandler.State state;

	private String downloadUrl;

	private String fileName;

	private String fileSavePath;

	private String className;

	private long progress;

	private long fileLength;

	private boolean autoResume;

	private boolean autoRename;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public HttpHandler<File> getHandler() {
		return handler;
	}

	public void setHandler(HttpHandler<File> handler) {
		this.handler = handler;
	}

	public HttpHandler.State getState() {
		return state;
	}

	public void setState(HttpHandler.State state) {
		this.state = state;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSavePath() {
		return fileSavePath;
	}

	public void setFileSavePath(String fileSavePath) {
		this.fileSavePath = fileSavePath;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public long getProgress() {
		return progress;
	}

	public void setProgress(long progress) {
		this.progress = progress;
	}

	public long getFileLength() {
		return fileLength;
	}

	public void setFileLength(long fileLength) {
		this.fileLength = fileLength;
	}

	public boolean isAutoResume() {
		return autoResume;
	}

	public void setAutoResume(boolean autoResume) {
		this.autoResume = autoResume;
	}

	public boolean isAutoRename() {
		return autoRename;
	}

	public void setAutoRename(boolean autoRename) {
		this.autoRename = autoRename;
	}

	@Override
	public String toString() {
		return "DownloadInfo{" + fileName + ", " + state + ", " + progress + "/" + fileLength + ", "
				+ fileSavePath + "}";
	}
}
