/*
 * Holds one live session, built from a server JSON object by parse, and tracks its room state as
 * an int code. parse fills the fields and, when a seriesList is present and a list is supplied,
 * parseSeriesZhibo appends one child Zhibo per series entry, each sharing the parent's id, title
 * and project and subject ids. Room states come in two code sets: the raw codes 1 to 7 and the
 * list codes 0 to 4. getStateInList maps raw codes to list codes, while hasOrder and
 * changeOrderState read and toggle the booked and unbooked variants.
 */
package com.belrefen.zhibo.roomlist.model;

import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.TextUtil;
import com.belrefen.zhibo.roomlist.ZhiboController;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zhibo implements Serializable {
	/** 展示核心 */
	public static final int TYPE_ZHANSHI = 0;

	/** BBB08new */
	public static final int TYPE_BBB08 = 1;
	/** BBB09new */
	public static final int TYPE_BBB09 = 2;

	/** 列表状态：15分钟内(未预约 LISTSTATE_IN15S) */
	public static final int LISTSTATE_IN15S = 0;

	/** 列表状态：15分钟外(已预约 LISTSTATE_OUT15S) */
	public static final int LISTSTATE_OUT15S = 1;

	/** 列表状态：直播中 */
	public static final int LISTSTATE_PLAYING = 2;

	/** 列表状态：回放 */
	public static final int LISTSTATE_REPLAY = 3;

	/** 列表状态：回放结束 */
	public static final int LISTSTATE_END = 4;

	/** 直播状态：直播结束 */
	public static final int END = 5;

	/** 直播状态：直播中 */
	public static final int PLAYING = 3;

	/** 直播状态：回放,内部上传wangsu */
	public static final int END_REPLAY = 4;

	/** 直播状态：15分钟内(未预约) */
	public static final int INFIFTEEN_NOT_ORDER = 1;

	/** 直播状态：15分钟内(已预约) */
	public static final int INFIFTEEN_HAS_ORDER = 2;

	/** 直播状态：15分钟外(已预约) */
	public static final int OUTFIFTEEN_HAS_ORDER = 6;

	/** 直播状态：15分钟外(未预约) */
	public static final int OUTFIFTEEN_NOT_ORDER = 7;
	/**
	 * Starts as "0", but parse overwrites it with optString("liveId"); parse later calls
	 * Long.parseLong on it, so a missing or non-numeric liveId throws there.
	 */
	public String id = "0";
	/**
	 * Set only on series children, from series_id; parse leaves it untouched on the parent.
	 */
	public long recoderId;

	public String imgUrl;

	public String title;

	public String projectName;
	public String projectId;

	public String subjectId;
	public String subjectName;

	/**
	 * Comes from ZhiboController.getDownloadInfoFileName(id, index): index 0 for a single session,
	 * and the series position for each child.
	 */
	public int seriesId;
	public String seriesName;

	/** liveConfirm */
	public String liveConfirm;
	public String live_url;
	/**
	 * 分类liveConfig
	 */
	public String liveConfig;
	public String liveSalt;
	public String livePwd;
	public String livePPT;

	/** 影展示核心的模型标识0;展示核心1;BBB08new2;BBB09new */
	public int type;

	/** 影展示核心专用用户昵称 */
	public String nickname;
	/** 影展示核心专用学员ID */
	public String studentID;

	public String vid;

	/** 正方教育云回放地址 */
	public String genseeUrl;

	public String summary;

	public String tName;
	public String teacherPic;
	public String teacherIntroduction;

	public long startTime;
	public long endTime;

	public int countInlive;
	public int countBespeak;

	public double price;

	/** 影展示核心状态},0有回放（不可观看）,1,,,有回放（可以观看）,2无回放（正在直播）,3,,,无回放（直播结束）,4 */
	public int ret;

	/** 状态：1，直播中，0直播未开始，2，直播回放，3，直播下线,4,无回放（直播结束） */
	public int state;

	public int iscleanplay;
	public int isPlayback;// 在minZhiboReq时候用过。。

	/** 专属判断是否是系列课 */
	public boolean isSeries;

	/** 影展示核心专用 */
	public boolean isNeedPay;
	public boolean isBuy;

	public boolean isTop;

	public String liveQrCode;// 直播二维码

	public String localUrl;

	/** 直播系列 1, 2,3,4.。。 */
	public int indexInList;

	public boolean isLastInList;

	/** 影展示核心 直播间的直播状态 */
	public int roomState;

	/** 影展示核心 直播间公共状态 */
	public boolean isSelected;

	/** 播放了 现在需要显示一个tips */
	public boolean isShowTips;
	public boolean isDownload;

	/**
	 * Any exception from parse is caught and printed only in debug mode. Fields assigned before
	 * the failure keep their values, so the caller gets a partly filled object instead of an
	 * error.
	 */
	public Zhibo(JSONObject json) {
		try {
			parse(json, null);
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE) {
				e.printStackTrace();
			}
		}
	}

	public Zhibo() {
	}

	public void parse(JSONObject temp, List<Zhibo> zhiBoList)
			throws org.json.JSONException {
		// temp must be non-null. Fields are assigned in order, so an exception midway leaves the
		// earlier fields set and the later ones at their old values.
		id = temp.optString("liveId");

		// [项目] 1为项目对应的直播 0为非项目对应的直播
		String tmp = temp.optString("isnewlive", String.valueOf(0));
		type = Integer.parseInt(tmp);
		projectName = temp.optString("projectName");
		projectId = temp.optString("project_id");
		subjectId = temp.optString("subject_id");
		String temp1 = temp.optString("subjectName");
		// A JSON null read through optString comes back as the text "null", so that text is turned
		// into a real null here.
		if (temp1 != null && temp1.equals("null")) {
			temp1 = null;
		}
		subjectName = temp1;
		title = temp.optString("title");

		if (1 == temp.optInt("isseries")) {
			isSeries = true;
		} else {
			isSeries = false;
		}
		// Series expansion happens only when a list is passed in; the JSON constructor and the
		// calendar request pass null, so they always take the else branch.
		if (!temp.isNull("seriesList") && zhiBoList != null) {
			parseSeriesZhibo(temp, zhiBoList);
			// A seriesList that added nothing to the list falls back to single-session values, the
			// same ones the else branch sets.
			if (zhiBoList.size() == 0) {
				// 有系列ID但是没有周期 修改获取周期
				isSeries = false;
				seriesName = title;
				seriesId = ZhiboController
						.getDownloadInfoFileName(Long.parseLong(id), 0);
			}
		} else {
			seriesName = title;
			seriesId = ZhiboController.getDownloadInfoFileName(
					Long.parseLong(id), 0);
		}

		iscleanplay = temp.optInt("iscleanplay");

		live_url = temp.optString("live_url");
		tName = temp.optString("teacherName");
		teacherIntroduction = temp.optString("teacherIntroduction");
		teacherPic = temp.optString("teacherPic");

		imgUrl = temp.optString("imgUrl");
		// type、为1的老师列表页和详情页缺少数据

		roomState = temp.optInt("nowStatus");
		countBespeak = temp.optInt("countBespeak");
		countInlive = temp.optInt("countInlive");

		startTime = temp.optLong("startTime");
		endTime = temp.optLong("endTime");
		isPlayback = temp.optInt("isPlayback");

		// When price is absent or null, the field keeps its previous value, which is 0.0 on a new
		// object.
		if (!temp.isNull("price")) {
			price = temp.optDouble("price");
		}
		vid = temp.optString("vid");
		genseeUrl = temp.optString("gensee_playback_url");

		if (1 == temp.optInt("isBuy")) {
			isBuy = true;
		} else {
			isBuy = false;
		}
		if (1 == temp.optInt("isNeedPay")) {
			isNeedPay = true;
		} else {
			isNeedPay = false;
		}

		summary = temp.optString("summary");
		// liveConfirm
		if (type == Zhibo.TYPE_BBB08) {
			livePwd = temp.optString("livePwd");
			liveSalt = temp.optString("liveSalt");
			liveConfirm = temp.optString("liveConfirm");
			liveConfig = temp.optString("liveConfig");
			livePPT = temp.optString("livePPT");

		}
		if (!temp.isNull("sewise")) {
			// getJSONObject throws if sewise holds a non-object value, and the exception leaves
			// parse. vid falls back to sourceid only when vid is empty.
			JSONObject sewiseObj = temp.getJSONObject("sewise");
			encyptType = sewiseObj.optInt("enctype");
			sourceId = sewiseObj.optString("sourceid");

			vid = TextUtils.isEmpty(vid) ? sourceId : vid;
		}
		isBig = temp.optString("isBig");

		// A finished session with nothing to play becomes END. Example: nowStatus 4 with empty vid
		// and gensee_playback_url gives roomState 5, which getStateInList maps to 4 (ended); with
		// a vid it stays 4, which maps to 3 (replay).
		if (roomState == LISTSTATE_END && TextUtil.isEmpty(vid)
				&& TextUtil.isEmpty(genseeUrl)) {
			roomState = END;
		}

	}

	/**
	 * 专门用于系列课解析的
	 */
	public void parseSeriesZhibo(JSONObject json, List<Zhibo> zhiBoList)
			throws org.json.JSONException {
		// Each array entry i becomes a new Zhibo appended to zhiBoList. Children copy the parent's
		// id, title and project and subject ids, which parse has already set by the time it calls
		// here.
		JSONArray ary = json.optJSONArray("seriesList");
		if (ary != null) {
			for (int i = 0; ary.length() > 0 && i < ary.length(); i++) {
				JSONObject obj = ary.getJSONObject(i);
				Zhibo szb = new Zhibo();

				szb.id = id;
				szb.recoderId = obj.optLong("series_id");
				szb.imgUrl = imgUrl;
				szb.title = title;
				szb.seriesId = ZhiboController.getDownloadInfoFileName(
						Long.parseLong(id), i);
				szb.seriesName = obj.optString("series_title");
				szb.vid = obj.optString("series_vid");
				szb.genseeUrl = obj.optString("gensee_playback_url");
				szb.startTime = obj.optLong("series_starttime");
				szb.endTime = obj.optLong("series_endtime");
				szb.isTop = obj.optInt("series_top") == 1 ? true : false;
				szb.projectId = projectId;
				szb.subjectId = subjectId;

				if (!obj.isNull("sewise")) {
					JSONObject sewiseObj = obj.getJSONObject("sewise");
					szb.encyptType = sewiseObj.optInt("enctype");
					szb.sourceId = sewiseObj.optString("sourceid");

					szb.vid = TextUtils.isEmpty(szb.vid) ? szb.sourceId
							: szb.vid;
				}
				// Same rule as the end of parse: status 4 with no vid and no genseeUrl becomes END
				// (5); any other status is stored as given.
				int status = obj.optInt("series_status");
				if (TextUtil.isEmpty(szb.vid) && status == LISTSTATE_END
						&& TextUtil.isEmpty(szb.genseeUrl)) {
					szb.setRoomState(END);
				} else {
					szb.setRoomState(status);
				}

				szb.indexInList = i + 1;
				zhiBoList.add(szb);
			}
		}
	}

	/********************* 影展示核心 *************************/

	private int encyptType = -1;
	/**
	 * sourceId and encyptType (which starts at -1) are filled only when the JSON carries a sewise
	 * object.
	 */
	private String sourceId;

	private String isBig;

	public String getIsBig() {
		return isBig;
	}

	public final boolean isBig() {

		// True only for the exact text "1"; null, an empty string or any other value gives false.
		return (isBig != null && isBig.length() > 0) ? isBig.equals("1")
				: false;
	}

	public int getEncyptType() {
		return encyptType;
	}

	public void setEncyptType(int encyptType) {
		this.encyptType = encyptType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public final boolean isEnd() {
		// LISTSTATE_END has the same value as END_REPLAY (4), so a session in replay also counts
		// as ended here, as does END (5).
		return roomState == END || roomState == LISTSTATE_END;
	}

	public final int getPlayState() {
		// Returns 2 for roomState 4 or 5 and 0 for every other state.
		return roomState == END || roomState == LISTSTATE_END ? 2 : 0;
	}

	/**
	 * 是否已经预约了
	 * 
	 * @return true 已预定 false 未预定
	 */
	public final boolean hasOrder() {
		// Only the two booked states, 2 and 6, give true; every other state, playing and ended
		// included, gives false.
		switch (roomState) {
		case INFIFTEEN_HAS_ORDER:
		case OUTFIFTEEN_HAS_ORDER:
			return true;
		case Zhibo.INFIFTEEN_NOT_ORDER:
		case Zhibo.OUTFIFTEEN_NOT_ORDER:
		default:
			return false;
		}
	}

	/**
	 * 直播间状态切换
	 * 
	 * @param hasOrder
	 *            是否预定
	 */
	public final void changeOrderState(boolean hasOrder) {
		// Toggles only within the same 15-minute group. Example: 7 with true becomes 6, and 2 with
		// false becomes 1. Any state outside 1, 2, 6 and 7 is left unchanged.
		switch (roomState) {
		case INFIFTEEN_NOT_ORDER:
			if (hasOrder) {
				roomState = INFIFTEEN_HAS_ORDER;
			}
			break;
		case INFIFTEEN_HAS_ORDER:
			if (!hasOrder) {
				roomState = INFIFTEEN_NOT_ORDER;
			}
			break;
		case OUTFIFTEEN_HAS_ORDER:
			if (!hasOrder) {
				roomState = OUTFIFTEEN_NOT_ORDER;
			}
			break;
		case OUTFIFTEEN_NOT_ORDER:
			if (hasOrder) {
				roomState = OUTFIFTEEN_HAS_ORDER;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 列表中状态，0，15分钟内，1，15分钟外2，播放中，3，回放,4，回放结束
	 */
	public final int getStateInList() {
		// 3 maps to 2, 4 to 3 and 5 to 4. 1 and 2 map to LISTSTATE_IN15S; every other state,
		// including 6 and 7, maps to LISTSTATE_OUT15S.
		switch (roomState) {
		case PLAYING:
			return LISTSTATE_PLAYING;
		case END_REPLAY:
			return LISTSTATE_REPLAY;
		case END:
			return LISTSTATE_END;
		case INFIFTEEN_NOT_ORDER:
		case INFIFTEEN_HAS_ORDER:
			return LISTSTATE_IN15S;
		default:
			return LISTSTATE_OUT15S;
		}
	}

	public int getRoomState() {
		return roomState;
	}

	public void setRoomState(int roomState) {
		this.roomState = roomState;
	}

	/********************* 所需要的一些通用方法 *************************/
	public final void copyEpZhibo(String t, long recorderId) {
		// Overwrites only title and id; id becomes the decimal text of recorderId, so 123 gives
		// "123". All other fields keep their values.
		title = t;
		id = recorderId + "";
	}

}
