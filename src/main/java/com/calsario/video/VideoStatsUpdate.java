/*
 * Sends play records to the server, or caches them while there is no network. When online, update
 * takes the cached batch from VideoStatsDao, appends the current item and starts one
 * VideoStatsReq. onTaskBack then clears the sent rows on success. On failure it unlocks them and
 * stores the current item.
 */
package com.calsario.video;

import com.belrefen.media.util.WebUtil;
import com.belrefen.util.network.INetEventListener;
import com.calsario.request.VideoStatsReq;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;

public class VideoStatsUpdate implements INetEventListener
{

	private static short UPDATE_DATA_REQ = 1;

	private VideoStatsReq mVideoStatsReq;

	private VideoStatsItem mSentItem;

	public void update()
	{
		update(null);
	}

	/**
	 * 无网络时缓存上报数据，有网络时上报缓存数据和当前数据
	 * 
	 */
	public void update(VideoStatsItem item)
	{
		if (!WebUtil.isNetworkAvailable(GdwxApplication.getInstance())) {
			VideoStatsDao.getInstanse().insert(item);
		} else {
			// query locks the rows it returns. While an earlier batch is still locked it returns
			// an empty list, and only the current item is sent.
			ArrayList list = VideoStatsDao.getInstanse().query();
			mSentItem = null;
			// An item with zero duration is neither sent nor cached here.
			if (item != null && item.getDuration() != 0) {
				HashMap<String, Object> innerHashMap = new HashMap<String, Object>();
				innerHashMap.put("resource_id", item.getVideoId());
				if (!item.isZhibo()) {
					innerHashMap.put("course_id", item.getCourceId());
				}
				innerHashMap.put("start_time", item.getStartTime());
				innerHashMap.put("end_time", item.getFinishTime());
				innerHashMap.put("action_type", item.getActionType());
				innerHashMap.put("action_id", item.getActionId());
				innerHashMap.put("resource_type", item.getResourceType());

				innerHashMap.put("source", "android");
				list.add(innerHashMap);
				// Kept so onTaskBack can store this item if the request fails.
				mSentItem = item;
			}
			if (list.size() != 0) {
				mVideoStatsReq = new VideoStatsReq(this, list, UPDATE_DATA_REQ);
				mVideoStatsReq.start();
			}
		}
	}

	@Override
	public void onTaskBack(short actionId)
	{
		// On failure the cached rows are unlocked for a later retry. On success the table is
		// emptied. On failure the current item sent with them is stored for a later retry.
		if (mVideoStatsReq.resultCode != 1) {
			VideoStatsDao.getInstanse().setLocked(false);
			if (mSentItem != null) {
				VideoStatsDao.getInstanse().insert(mSentItem);
			}
		} else {
			VideoStatsDao.getInstanse().clear();
		}
	}
}
