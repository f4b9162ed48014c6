/*
 * Models a category node parsed from a JSON object: its id, title, rate and count fields, and its
 * video fields. When the object has a "sewise" sub-object, the constructor also reads the
 * encryption type and source id, decrypts the key_iv value and marks the node as a new video.
 * Without that sub-object, encyptType stays -1 and sourceId and encyptKeyIv stay null. Parse
 * failures are swallowed and printed only in debug mode, so fields set before the failure keep
 * their values.
 */
package com.belrefen.tiku.model;

import android.text.TextUtils;

import com.belrefen.constant.AppConfig;
import com.belrefen.util.pub.Encryptor;

import org.json.JSONObject;

/**
 * 节点信息
 * 
 */
public class Category {

	/** 节点id **/
	private int icid;

	/** 节点标题 **/
	private String title;

	/** 考试分数占比 **/
	private int examRate;

	/** 已做试题占比 **/
	private int rate;

	/** 试题的总量 **/
	private int num;

	/** 是否选中 **/
	private boolean isSelected;

	/** 视频ID **/
	private String vid;

	/**
	 * 视频的加密类型, -1 表示未设置
	 */
	private int encyptType = -1;

	private String sourceId;
	private String picUrl;
	private String encyptKeyIv;

	/**
	 * 是否新视频,存在sewise字段时为新视频
	 */
	private boolean isNewVideo;

	public Category() {
	}

	public Category(JSONObject jo) {
		try {
			this.icid = jo.optInt("icid");
			this.title = jo.optString("title");
			this.examRate = jo.optInt("exam_rate");
			this.rate = jo.optInt("alread_do_rate");
			this.num = jo.optInt("num");
			this.vid = jo.optString("video_path");
			this.picUrl = jo.optString("pic_path");
			this.isNewVideo = false;
			// The steps below run in order. An exception partway, such as a non-object sewise
			// value or a failing decode, leaves encyptType and sourceId set but isNewVideo false
			// and vid unchanged.
			if (jo.has("sewise")) {
				JSONObject wiseJO = jo.getJSONObject("sewise");
				encyptType = wiseJO.optInt("enctype");
				sourceId = wiseJO.optString("sourceid");
				String keyIv = wiseJO.optString("key_iv");

				// TOKEN 前半部分作为 key, 后半部分作为 iv
				byte[] baseKey = Encryptor.decodeBase64(keyIv);
				encyptKeyIv = Encryptor.decodeAes(baseKey,
						TOKEN.substring(0, TOKEN.length() / 2),
						TOKEN.substring(TOKEN.length() / 2));

				// video_path takes priority. sourceid becomes vid only when video_path was absent
				// or empty, because optString returns an empty string for a missing key.
				vid = TextUtils.isEmpty(vid) ? sourceId : vid;
				isNewVideo = true;
			}
		} catch (Exception e) {
			if (AppConfig.IS_DEBUGMODE)
				e.printStackTrace();
		}
	}

	private static final String TOKEN = "<AES_TOKEN_PLACEHOLDER>";

	public int getIcid() {
		return icid;
	}

	public void setIcid(int icid) {
		this.icid = icid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getExamRate() {
		return examRate;
	}

	public void setExamRate(int examRate) {
		this.examRate = examRate;
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public String getVid() {
		return vid;
	}

	public void setVid(String vid) {
		this.vid = vid;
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

	public boolean isNewVideo() {
		return isNewVideo;
	}

	public void setNewVideo(boolean isNewVideo) {
		this.isNewVideo = isNewVideo;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getEncyptKeyIv() {
		return encyptKeyIv;
	}

	@Override
	public String toString() {
		// Only the id, title, rate and count fields are printed; the video and key fields are left
		// out.
		return "Cat [icid=" + icid + ", title=" + title + ", examRate="
				+ examRate + ", rate=" + rate + ", num=" + num + "]";
	}

}
