/*
 * Fetches one class's live meetings, groups them for display and picks out those with downloaded
 * videos. parse keeps the raw response and passes it to parse(String, long). That method builds
 * the meeting list and chooses month or section grouping. It fills the group maps and the sorted
 * tagList, flags today's meetings, and finally runs filterDownloadVideos on the stored
 * downloadList. setKeInfo and saveJson write the meeting JSON and course info to package storage.
 * With no callback, parse(String, long) rebuilds course from that saved info.
 */
package com.belrefen.glive.req;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.request.AbsSaveGliveTokenReq;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.GliveConst;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseType;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.util.DateUtil;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGliveMeetingReq extends AbsSaveGliveTokenReq {
	/**
	 * Set only by the network parse. setKeInfo saves nothing while it is null or empty.
	 */
	private String meetingJson;
	//包含了下载和视频回放，进行排除
	private List<GliveMeeting> meetings;
	/**过滤后可以下载的直播课程集合**/
	private List<GliveMeeting> downloadMeetings = new ArrayList<>();
	/**课程ID**/
	private String classId;
	/**判断今天是否有课(展示今日课程用)**/
	private boolean todayHasKe = false;
	/**直播课程对象**/
	public MyCourse course;
	/**群id**/
	private String groupid;
	/**默认按照月份分组**/
	private boolean isTagMonth = true;
	//按月份展示
	private Map<String ,List<GliveMeeting>> monthMap;
	//按章节展示
	private Map<String ,List<GliveMeeting>> tagMap;
	/**
	 * Maps each month or section key to the first meeting found for it. Only its key set is used
	 * afterwards, to size and name the groups.
	 */
	private Map<String ,GliveMeeting> tempMap;
	private List<GDownloadInfo>	downloadList;
	//保存月份和tag的顺序
	private List<Long> tagList;
	
	/**
	 * ginfo[1] fills the token parameter and ginfo[0] the session parameter. init replaces this
	 * URL with one built from GliveConst's current values.
	 */
	public GetGliveMeetingReq(INetEventListener listener, short reqId,Context ctx,String classId,List<GDownloadInfo>	downloadList) {
		super(listener,reqId,ctx);
		this.classId = classId;
		this.downloadList = downloadList;
		this.url = String.format("http://live.edu-app.example/class/meeting/query?token=%s&session=%s&class=%s&app=1", ginfo[1],ginfo[0],classId);
		tagList = new ArrayList<>();
	}

	public void init() {
		/**授权信息**/
		String token = GliveConst.getGLiveToken(ctx);
		String id = GliveConst.getGLiveId(ctx);
		url = String.format("http://live.edu-app.example/class/meeting/query?token=%s&session=%s&class=%s&app=1", token,id,classId);
	}

	public void setDownloadList(List<GDownloadInfo> downloadList) {
		this.downloadList = downloadList;
	}
	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, result.toString());
		}
		meetingJson = result.toString();
		parse(result.toString(),-1);
	}

	public void parse(String json,long courseId) throws JSONException {
		JSONObject jsonObject = new JSONObject(json);
		JSONObject jsonObject2 = jsonObject.getJSONObject("result");
		meetings = new ArrayList<>();
		
		meetings = JSON.parseArray(jsonObject2.getString("meeting"), GliveMeeting.class);
		// Grouping, today flags and tagList are computed only when gliveTime is set. Otherwise
		// only meetings is replaced.
		if (null != gliveTime) {
			int serviceTimeCode = GliveConst.getIndexCodeFromCalendar(Long.parseLong(gliveTime));
			if (null != meetings) {
				for (int i = 0; i < meetings.size(); i++) {
					GliveMeeting meeting = meetings.get(i);
					// groupid comes from the first meeting with a non-empty group id that is
					// reached before the loop breaks.
					if (TextUtil.isEmpty(groupid)) {
						groupid = meeting.getGroupID();
					}
					// 判断是否是月份展示
					if (meeting.getSection() != 0) {
						isTagMonth = false;
						break;
					}
				}
				//获取月份/tag-key和Meeting集合的集合
				tempMap = new HashMap<>();
				if (isTagMonth) {
					monthMap = new HashMap<>();
				} else {
					tagMap = new HashMap<>();
				}
				for (int i = 0; i < meetings.size(); i++) {
					GliveMeeting meeting = meetings.get(i);
					if (isTagMonth) {
						// 月份作为key
						String meetingKeyDate = DateUtil.formatYearMouth(meeting.getStartTime() / 1000);
						if (!tempMap.containsKey(meetingKeyDate)) {
							tempMap.put(meetingKeyDate, meeting);
						}
					} else {
						// tag(视频章，节)作为key
						if (!tempMap.containsKey(String.valueOf(meeting.getSection()))) {
							tempMap.put(String.valueOf(meeting.getSection()), meeting);
						}
					}
					// classId must be a decimal number, or NumberFormatException escapes parse.
					meeting.setClassId(Long.parseLong(classId));
					// todayHasKe turns true once any meeting's day code matches the one computed
					// from gliveTime, and is never cleared.
					if (meeting.getTodayCode() == serviceTimeCode) {
						todayHasKe = true;
						meeting.setShowToday(true);
					} else {
						meeting.setShowToday(false);
					}
				}
				int count = 0;
				if (tempMap.size() > 0) {
					// There is one slot per distinct key, and count advances once per key. Each
					// slot therefore ends with the value of the last meeting in that group: its
					// start time in seconds, which formats back to the same month key.
					long[] months = new long[tempMap.size()];
					if (isTagMonth) {
						for (Map.Entry<String, GliveMeeting> entry : tempMap.entrySet()) {
							String dateKey = entry.getKey();
							List<GliveMeeting> meetingList = new ArrayList<>();
							for (int i = 0; i < meetings.size(); i++) {
								GliveMeeting meeting = meetings.get(i);
								if (DateUtil.formatYearMouth((meeting.getStartTime() / 1000)).equals(dateKey)) {
									meetingList.add(meeting);
									months[count] = meeting.getStartTime() / 1000;
								}
							}
							count++;
							monthMap.put(dateKey, meetingList);
						}
						// Sorting puts the groups in ascending time order, whatever order the
						// HashMap iterated in.
						bubleSortLongTime(months);
						for (int i = 0; i < months.length; i++) {
							// tagList is only appended to, so each parse call adds its keys after
							// any earlier ones.
							tagList.add(months[i]);
						}
					} else {
						for (Map.Entry<String, GliveMeeting> entry : tempMap.entrySet()) {
							String dateKey = entry.getKey();
							List<GliveMeeting> meetingList = new ArrayList<>();
							for (int i = 0; i < meetings.size(); i++) {
								GliveMeeting meeting = meetings.get(i);
								String meetingKeyDate = "" + meeting.getSection();
								if (meetingKeyDate.equals(dateKey)) {
									meetingList.add(meeting);
									months[count] = meeting.getSection();
								}
							}
							count++;
							tagMap.put(dateKey, meetingList);
						}
						// Example: sections 2, 1, 2 give keys "2" and "1", so months is [2, 1] in
						// hash order. Sorted, it becomes [1, 2], and String.valueOf of each
						// tagList entry is its tagMap key.
						bubleSortLongTime(months);
						for (int i = 0; i < months.length; i++) {
							tagList.add(months[i]);
						}
					}
				}

			}
		}
		
		// With no callback, course is rebuilt from the info file saveJson wrote for courseId. It
		// gets type TYPE_GLIVE, the saved name, courseImg as its picture, and the given id.
		if(null == callback){
			byte[] info = FileIO.loadFromPkg(ctx, Const.getGliveInfoFileName(courseId));
			String infoJson = new String(info);
			JSONObject jsonObject3 = new JSONObject(infoJson);
			course = new MyCourse();
			course.setKeType(CourseType.TYPE_GLIVE);
			course.setName(jsonObject3.optString("name"));
			course.setPicUrl(jsonObject3.optString("courseImg"));
			course.setId(courseId);
		}
		filterDownloadVideos(downloadList);
	}
	/**
	 * 升序
	 *  冒泡排序
	 */
	private void bubleSortLongTime(long[] a) {
		// Ascending in-place bubble sort. n values take up to n(n-1)/2 comparisons, and arrays of
		// length 0 or 1 are left unchanged.
		for (int i = 0; i < a.length - 1; i++) {
			for (int j = 0; j < a.length - i - 1; j++) {
				if (a[j] > a[j + 1]) {
					long temp = a[j];
					a[j] = a[j + 1];
					a[j + 1] = temp;
				}
			}
		}
	}
	/**
	 * 过滤出可以下载的视频
	 * @param downloadList
	 */
	public void filterDownloadVideos(List<GDownloadInfo> downloadList) {
		// meetings must already be set by parse, because it is read whenever downloadList is
		// non-null. A null downloadList leaves downloadMeetings unchanged.
		setDownloadList(downloadList);
		if (null != downloadList) {
			Map<String, GDownloadInfo> downloadMap = new HashMap<>();
			for (int i = 0; i < downloadList.size(); i++) {
				GDownloadInfo downloadInfo = downloadList.get(i);
				String sourceId = downloadInfo.getSourceId();
				// When two download records share a source id, the later one wins.
				downloadMap.put(sourceId, downloadList.get(i));
			}
			for (int i = 0; i < meetings.size(); i++) {
				GliveMeeting meeting = meetings.get(i);
				if (null != meeting.getVideo()) {
					List<GliveMeeting.Video> videoList = new ArrayList<>();
					// Regular videos and playback videos are matched against the same map. Each
					// match gets its download state copied on and joins one combined list. Only
					// getVideo is null-checked.
					for (int j = 0; j < meeting.getVideo().size(); j++) {
						GliveMeeting.Video video = meeting.getVideo().get(j);
						String sourceId = video.getId();
						if (downloadMap.containsKey(sourceId)) {
							videoList.add(video);
							GDownloadInfo downloadInfo = downloadMap.get(sourceId);
							video.setdState(downloadInfo.getState());
						}
					}
					for (int j = 0; j < meeting.getPlayBackVideos().size(); j++) {
						GliveMeeting.Video video = meeting.getPlayBackVideos().get(j);
						String sourceId = video.getId();
						if (downloadMap.containsKey(sourceId)) {
							videoList.add(video);
							GDownloadInfo downloadInfo = downloadMap.get(sourceId);
							video.setdState(downloadInfo.getState());
						}
					}
					if (videoList.size() > 0) {
						// The copy carries only the downloaded videos, and the original keeps its
						// full list. Results are appended, so repeated calls add more entries.
						GliveMeeting downloadMeeting = meeting.copy();
						downloadMeeting.setVideo(videoList);
						downloadMeetings.add(downloadMeeting);
					}
				}
			}
		}
		
	}
	
	@Override
	protected void parseResponse(Response response) {
		super.parseResponse(response);

	}
	
	public List<GliveMeeting> getDownloadMeetings() {
		return downloadMeetings;
	}

	public List<GliveMeeting> getMeetings() {
		// Creates an empty list if parse has not run, so callers never receive null.
		if (null == meetings) {
			meetings = new ArrayList<>();
		}
		return meetings;
	}
	
	public final void setKeInfo(String keInfoJson) {
		// Saves only when course info is given, isAvailable reports success, and a network
		// response is stored.
		if (null != keInfoJson && isAvailable()) {
			if (null != meetingJson && meetingJson.length() > 0) {
				saveJson(keInfoJson, meetingJson);
			}
		}
	}
	
	public final void saveJson(String keInfo, String meetingJson) {
		if (meetingJson.length() > 0) {
			// The course id comes from the course being viewed in CourseCenterControl, not from
			// classId. The same id keys the info file that parse(String, long) reads back.
			long courseId = CourseCenterControl.mine().viewCourse.getId();
			FileIO.saveToPkg(ctx, Const.getKeFileName(courseId), meetingJson.getBytes());
			FileIO.saveToPkg(ctx, Const.getGliveInfoFileName(courseId), keInfo.getBytes());
			// Both files are always read back after writing, but their contents are logged only in
			// debug mode.
			byte[] bytes = FileIO.loadFromPkg(ctx, Const.getKeFileName(courseId));
			byte[] bytesKeInfo = FileIO.loadFromPkg(ctx, Const.getGliveInfoFileName(courseId));
			if (null != bytes && AppConfig.IS_DEBUGMODE) {
				MyLog.e("-------------------------------------------");
				MyLog.e("bytes saveJson :: "+Const.getKeFileName(courseId));
				MyLog.e("bytes saveJson :: "+new String(bytes));
				MyLog.e("-------------------------------------------");
				MyLog.e("bytes bytesKeInfo :: "+new String(bytesKeInfo));
				MyLog.e("-------------------------------------------");
			}
		}
	}
	
	public boolean isTodayHasKe() {
		return todayHasKe;
	}
	public boolean isTagMonth() {
		return isTagMonth;
	}
	public Map<String, List<GliveMeeting>> getMonthMap() {
		return monthMap;
	}
	public Map<String, List<GliveMeeting>> getTagMap() {
		return tagMap;
	}

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	

	public List<Long> getTagList() {
		return tagList;
	}

}
