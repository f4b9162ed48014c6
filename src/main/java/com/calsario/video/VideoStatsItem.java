/*
 * Tracks one play session of a resource and turns player status changes into timed records.
 * setStatus ignores a repeated code. Code 9 or 10 stamps a start time. Code 2 and every other code
 * stamp a finish time and hand the item to VideoStatsUpdate, which sends or caches it. Times are
 * Unix seconds.
 */
package com.calsario.video;

import java.util.Map;

public class VideoStatsItem
{

	private String ZHIBOTYPE = "legacy_live";

	private long duration;

	private int actionType;

	private String resourceType = "video";
	private long videoId;

	private long courceId;

	private int actionId;

	private long startTime;

	private long finishTime;

	private String studentId;

	private int mCurrentStatus = -1;

	private VideoStatsUpdate mVideoStatsUpdate;

	public VideoStatsItem(Map<String, Object> map)
	{
		// The map values are cast directly, so sourceId and courseId must be Long and studentId
		// and resourceType must be String. courseId is read only for the video type.
		videoId = (Long) (map.get("sourceId"));
		studentId = (String) map.get("studentId");
		resourceType = (String) map.get("resourceType");
		if ("video".equalsIgnoreCase(resourceType)) {
			courceId = (Long) map.get("courseId");
		}
		actionId = 37;
		mVideoStatsUpdate = new VideoStatsUpdate();
	}

	public void setStatus(int status)
	{
		if (mCurrentStatus != status) {
			onStatusChanged(status);
			// The handler runs before the new status is stored, so getStatus still returns the old
			// code inside it.
			mCurrentStatus = status;
		}
	}

	private void onStatusChanged(int status)
	{
		switch (status) {
			case 9:
				onStart();
				break;
			case 10:
				onResume();
				break;
			case 2:
				onComplete();
				break;
			default:
				onPaused();
				break;
		}
	}

	private void onStart()
	{
		startTime = (System.currentTimeMillis() / 1000);
		actionType = 0;
	}

	private void onResume()
	{
		startTime = (System.currentTimeMillis() / 1000);
		actionType = 0;
	}

	private void onPaused()
	{
		finishTime = (System.currentTimeMillis() / 1000);
		// Example: a start stamped at 1000 s and a pause at 1090 s give 90. A pause within the
		// same second gives 0, and VideoStatsUpdate does not send that.
		duration = this.finishTime - startTime;
		actionType = 2;
		mVideoStatsUpdate.update(this);
	}

	private void onComplete()
	{
		finishTime = (System.currentTimeMillis() / 1000);
		duration = this.finishTime - startTime;
		actionType = 1;
		mVideoStatsUpdate.update(this);
	}

	public long getVideoId()
	{
		return videoId;
	}

	public int getStatus()
	{
		return mCurrentStatus;
	}

	public long getCourceId()
	{
		return courceId;
	}

	public int getActionType()
	{
		return actionType;
	}

	public long getStartTime()
	{
		return startTime;
	}

	public long getFinishTime()
	{
		return finishTime;
	}

	public int getActionId()
	{
		return actionId;
	}

	public String getResourceType()
	{
		return resourceType;
	}

	public String getStudentId()
	{
		return studentId;
	}

	public int getDuration()
	{
		return (int) (finishTime - startTime);
	}

	public boolean isZhibo()
	{
		return ZHIBOTYPE.equalsIgnoreCase(resourceType);
	}
}
