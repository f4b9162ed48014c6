/*
 * CheckQrVideoReq reuses CourseDetailsReq to load a course, then checks whether any class hour in
 * the parsed videoList has the given source id. The constructor replaces the netcode passed to the
 * parent with the one given here.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.course.model.ClassHour;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.List;

/**
 * 检测某个视频id是否有课件
 * 
 */
public final class CheckQrVideoReq extends CourseDetailsReq {

	boolean isHaveSourceId = false;
	private String sourceId;

	public CheckQrVideoReq(INetEventListener listener, short netcode, Context c, long courseId,
			String sourceId) {
		super(listener, courseId, c);
		this.netcode = netcode;
		this.sourceId = sourceId;
	}

	@Override
	public void parse(String param, List<GDownloadInfo> downloaded) {
		// super.parse must run first because it fills videoList. The scan stops at the first
		// ClassHour whose getSourceId equals sourceId, and a null list leaves the flag false.
		super.parse(param, downloaded);

		if (videoList != null) {
			for (int i = 0; i < videoList.size(); i++) {
				ClassHour ch = videoList.get(i);
				if (ch.getSourceId().equals(sourceId)) {
					isHaveSourceId = true;
					break;
				}
			}
		} else {
			isHaveSourceId = false;
		}
	}

	public boolean isHaveSourceId() {
		return isHaveSourceId;
	}

	@Override
	protected void onGetException(Exception ex) {
		// The exception is only logged here.
		MyLog.e(ex.toString());
	}

	public long getCourseId(){
		return cid;
	}
	
}
