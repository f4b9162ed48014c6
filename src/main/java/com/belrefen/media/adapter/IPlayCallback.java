/*
 * Receives playback event codes from a player or receiver.
 */
package com.belrefen.media.adapter;

/**
 * 事件回掉接口
 * 
 */
public interface IPlayCallback {

	/**
	 * Codes 1 to 10 are passed to onPlayEvent; MediaReceiver sends EVENT_VOLUME, and
	 * MediaInfo.setPauseState handles EVENT_INTERRUPT apart from every other code.
	 */
	public static final short EVENT_PREPARED    = 1;
	public static final short EVENT_COMPLETED   = 2;
	public static final short EVENT_SEEK        = 3;
	public static final short EVENT_PAUSE       = 4;
	public static final short EVENT_STOP        = 5;
	public static final short EVENT_INTERRUPT   = 6;
	public static final short EVENT_VOLUME      = 7;
	public static final short EVENT_CLOSE       = 8;
	public static final short EVENT_MEDIA_START = 9;
    public static final short EVENT_MEDIA_RESUME = 10;
	
	
	/**
	 * 播放事件回掉
	 * 
	 * @param event 事件码
	 */
	public void onPlayEvent(short event);

}
