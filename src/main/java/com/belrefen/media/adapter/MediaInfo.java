package com.belrefen.media.adapter;

import com.belrefen.media.io.LinkConfig;

/**
 * Media File's Info
 * 
 */
public final class MediaInfo {

	public String  title;
	/** out-sourcing Url */
	public String  uriReal;
	/** inner-outflow Url */
	public String  uriPlay;
	/** source type, SRC_NORMAL or SRC_OSS */
	public byte    encType;
	public boolean isLocalFile;

	/** start position of playing */
	public int     jumpPoint;
	/** state of playing, null/resume/interrupted */
	public int     mediaState;
	public static final int STATE_NULL      = 0;
	public static final int STATE_PAUSE     = 1;
	public static final int STATE_INTERRUPT = 2;

	/** state of type */
	public static final byte SRC_NORMAL     = 0;
	public static final byte SRC_OSS        = 1;

	/** whether to play through the local media server */
	public boolean needMServ;

	// ------------------------------------------
	/**
	 * decides whether the local media server is needed
	 */
	public final boolean CheckMServ(int util) {

		// checkUrl runs first so that isLocalFile matches the current uriReal.
		checkUrl();
		switch (util) {
		default:
			needMServ = encType == SRC_OSS;
			break;
		// Mode 1 also routes local files through the server, whatever encType is. Other modes use
		// the server only for SRC_OSS.
		case 1:
			if (isLocalFile) {
				needMServ = true;
			} else {
			    needMServ = encType == SRC_OSS;
			}
			break;
		}
		return needMServ;
	}

	/** Random Port of Media Out-flow Server */
	public int     port;

	// ==================== state methods =================

	/** is need decode */
	public final boolean needDecode() {
		// Decoding needs both a key and SRC_OSS. A null decKey means plain bytes, even for OSS.
		return decKey != null ? encType == SRC_OSS : false;
	}

	public final int getHeadOffset() {
		// Local files have FILEHEAD_LENS (2) leading bytes skipped. Remote files have none.
		return isLocalFile ? FILEHEAD_LENS : 0;
	}

	private static final int    FILEHEAD_LENS = 2;

	/**
	 * sets uriPlay to the local server url or the real url
	 */
	public final void resetPlayUrl() {
		// needMServ is set by CheckMServ and port by the MediaServerRunner constructor, so call
		// both first.
		uriPlay = needMServ ? LinkConfig.getMServUrl(port) : uriReal;
	}

	// --------------------------------------------
	/** key for decode */
	public String  decKey;
	/** iv for decode */
	public String  decIv;

	/**
	 * Keys, encType, port and isLocalFile survive reset.
	 */
	public final void reset() {
		uriPlay = null;
		uriReal = null;
		jumpPoint = 0;
		mediaState = STATE_NULL;
	}

	public final void setPauseState(short event) {
		if (event == IPlayCallback.EVENT_INTERRUPT) {
			mediaState = STATE_INTERRUPT;
		} else {
			mediaState = STATE_PAUSE;
		}
	}

	public final boolean isNeedResume() {
		return mediaState == STATE_PAUSE || mediaState == STATE_INTERRUPT;
	}

	public final void clearState() {
		mediaState = STATE_NULL;
	}

	public final void setVideo(String uri, byte videosrc) {
		uriReal = uri;
		encType = videosrc;
	}

	public final void checkUrl() {
		isLocalFile = true;

		if (uriReal != null) {
			if (uriReal.length() > 8 && (uriReal.startsWith("http://") || uriReal.startsWith("https://"))) {
				isLocalFile = false;
			}
		}
	}

	/**
	 * Copies only what the server uses. title, uriPlay, jumpPoint, mediaState and needMServ are
	 * not copied.
	 */
	public final void copy(MediaInfo info) {
		this.uriReal = info.uriReal;
		this.encType = info.encType;

		this.isLocalFile = info.isLocalFile;
		this.port = info.port;

		this.decKey = info.decKey;
		this.decIv = info.decIv;
	}
}
