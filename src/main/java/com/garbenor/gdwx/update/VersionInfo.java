/*
 * Mutable holder that XMLParserUtil fills one field at a time while it reads the version file.
 */
package com.garbenor.gdwx.update;

/**
 * The newest version as the server's Version.xml describes it.
 */
public class VersionInfo {
	private int versionCode;
	/**
	 * The text fields start empty rather than null, so an element absent from the file still
	 * leaves a non-null value; versionCode then stays 0.
	 */
	private String displayMessage = "";
	private String apkName = "";
	private String downloadURL = "";

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public void setDisplayMessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public String getApkName() {
		return apkName;
	}

	public void setApkName(String apkName) {
		this.apkName = apkName;
	}

	public String getDownloadURL() {
		return downloadURL;
	}

	public void setDownloadURL(String downloadURL) {
		this.downloadURL = downloadURL;
	}
}
