/*
 * String keys for video playback events plus a sync key and sync file name; the fields are static
 * but not final, so code can reassign them.
 */
package com.belrefen.media.adapter;

/**
 * 视频播放 事件id
 * 
 */
public class Constant {
    public static String VIDEO_EXCEPTION = "event_video_exception";
    public static String VIDEO_ERROR_CODE = "event_video_error_code";

    public static String VIDEO_SYNC_EP = "event_video_sync_ep";

    public static String VIDEO_SYNC_EP_NEW = "event_video_sync_ep_new";
    public static String VIDEO_SYNC_KEY    = "sync_key";
    public static String VIDEO_SYNC_FILE_NAME = "v_sync";
}
