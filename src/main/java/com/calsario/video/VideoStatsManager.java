/*
 * Listens for player status events and keeps one VideoStatsItem for the session being played. A
 * new item is created when the video or student changes or when a start status arrives. Creating a
 * manager and calling onNetResume each start a thread that uploads any cached rows through
 * VideoStatsUpdate.update().
 */
package com.calsario.video;

import com.belrefen.media.adapter.MediaEventBox;

import java.util.Map;

public class VideoStatsManager
{

	/**
	 * 当前播放的视频
	 */
	private VideoStatsItem mCurrentVideoStatsItem = null;

	public VideoStatsManager()
	{
		initEvent();
	}

	private void initEvent()
	{
		MediaEventBox.getInstance().removeEvent(
				MediaEventBox.Event.VIDEO_STATUS_CHANGED);
		MediaEventBox.getInstance().addEventListener(
				MediaEventBox.Event.VIDEO_STATUS_CHANGED,
				new MediaEventBox.EventListener() {
					@Override
					public void onEventTriggered(Map<String, Object> map)
					{
						handleEvent(map);
					}
				}, true);
		new Thread(new Runnable() {

			@Override
			public void run()
			{
				VideoStatsUpdate videoStatsUpdate = new VideoStatsUpdate();
				videoStatsUpdate.update();
			}
		}).start();
	}

	private void handleEvent(Map<String, Object> map)
	{

		long videoId = (Long) (map.get("sourceId"));
		String studentId = (String) map.get("studentId");
		int status = (Integer) (map.get("status"));

		// A new item starts at status -1, so any other status reaches its handler on the first
		// call.
		if (hasChangedVideo(videoId, studentId, status)) {
			mCurrentVideoStatsItem = new VideoStatsItem(map);
		}
		mCurrentVideoStatsItem.setStatus(status);
	}

	/** 是否需要为新的播放记录创建统计项 **/
	private boolean hasChangedVideo(long videoId, String studentId, int status)
	{
		boolean playingNext = true;
		// 播放器中播放的视频不为空
		if (mCurrentVideoStatsItem != null) {
			// 播放的视频状态
			if (status == 9) {
				// A second start while the current item is still at 9 first forces it to 4. That
				// runs its pause path and records the earlier segment before a new item replaces
				// it.
				if (mCurrentVideoStatsItem.getStatus() == 9) {
					mCurrentVideoStatsItem.setStatus(4);
				}
			} else if (status != 9
					&& studentId.equalsIgnoreCase(mCurrentVideoStatsItem
							.getStudentId())
					&& videoId == mCurrentVideoStatsItem.getVideoId()) {
				playingNext = false;
			}
		}
		return playingNext;
	}

	/**
	 * 在来网络时发送
	 */
	public void onNetResume()
	{
		new Thread(new Runnable() {

			@Override
			public void run()
			{
				VideoStatsUpdate videoStatsUpdate = new VideoStatsUpdate();
				videoStatsUpdate.update();
			}
		}).start();
	}
}
