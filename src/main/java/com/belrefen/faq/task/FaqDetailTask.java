/*
 * Requests the detail of one question and copies the server's answer into the Faq passed to the
 * constructor. The constructor builds the fixed request map once, getParams points the request at
 * the question URL, and parse fills the question fields, its image list and a fresh reply list
 * made of the official reply followed by the student replies. Side results go elsewhere: the
 * unread count into shared preferences, the ware id and a parsed ClassHour into the FaqControl
 * singleton, and any earlier appraisal into stars and content on this task.
 */
package com.belrefen.faq.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.faq.model.FaqReply;
import com.belrefen.faq.model.ImageItem;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** 问答详情 */
public final class FaqDetailTask extends AbsNetTask {

	/**
	 * The caller's Faq, filled in place by parse; the caller reads its status and fields after the
	 * task completes.
	 */
	private Faq faq;

	private Context context;

	private Map<String, String> map;

	/**
	 * Earlier appraisal of this question, set only when the reply holds an appraisal object with a
	 * content key; otherwise both keep their old values (0 and null on a new task).
	 */
	private int stars;
	private String content;

	public int getStars() {
		return stars;
	}

	public void setStars(int stars) {
		this.stars = stars;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public FaqDetailTask(INetEventListener listener, short netcode,
			Context context, Faq faq) {
		super(listener, netcode);

		this.faq = faq;
		this.context = context;

		map = new HashMap<String, String>();
		map.put("act", "askDetail");
		// Type 5 is sent to the server as type 1, and every other type is sent as its own number,
		// so a type-5 question and a type-1 question request the same kind of detail.
		if (faq.getType() == 5) {
			map.put("type", "1");
		} else
			map.put("type", faq.getType() + "");
		map.put("ask_id", faq.getId() + "");
		// Runs after act, type and ask_id are in the map, so the shared default arguments are
		// added to a map that already holds them.
		URLSet.setDefArgNew(map, context, "askDetail");
	}

	@Override
	protected final Map<String, String> getParams() {
		// The URL is set here, not in the constructor, so it is in place whenever the parameters
		// are read.
		url = URLSet.URL_ANSWER_QUESTION;

		return this.map;
	}

	@Override
	protected final boolean parse(String json) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(this.map, this.url, json);
		}
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				String resultDesp = null;
				String ret = jsonObject.optString("ret");
				// The ret text is compared with a localized resource string; on a match the
				// question is treated as deleted and that message is stored as ret, otherwise ret
				// is set to null.
				String exception = context.getString(R.string.msg_exception);
				if (ret.equals(exception)) {
					resultDesp = context.getString(R.string.msg_delected);
				}
				// Status is written before the switch, so it is kept even when the data block
				// later fails to parse and the exception is swallowed.
				faq.setStatus(jsonObject.optInt("status"));
				faq.setRet(resultDesp);

				switch (jsonObject.optInt("status")) {
				case 100:

					JSONObject dataJson = jsonObject.getJSONObject("data");
					// The no_view_count from the server replaces the stored faq_num unread count
					// on each successful detail load.
					SharderManager.setSharedPreDataInt(this.context, "faq_num",
							dataJson.optInt("no_view_count"));
					faq.setSource(dataJson.optString("source_name"));
					faq.setIsAppraisal(dataJson.optString("isAppraisal"));
					faq.setWareId(dataJson.optString("ware_id"));
					FaqControl.getFaqCtrl().wareId = dataJson
							.optString("ware_id");
					JSONObject jsonObject2 = dataJson
							.optJSONObject("appraisal");
					// A non-null appraisal object without a content key leaves stars and content
					// untouched.
					if (null != jsonObject2 && jsonObject2.has("content")) {

						setStars(jsonObject2.optInt("stars"));
						setContent(jsonObject2.optString("content"));
					}
					if (!dataJson.isNull("source_id")) {
						faq.setSourceId(dataJson.optString("source_id"));
					}
					ClassHour ch = new ClassHour();
					// The ClassHour is built from the same data object and stored on the
					// FaqControl singleton, replacing whatever detail was loaded before.
					ch.parseOriginalEp(dataJson);
					FaqControl.getFaqCtrl().classHour = ch;
					if (!dataJson.isNull("part_id")) {
						faq.setEpFaqId(dataJson.optString("part_id"));
					}
					faq.setNickNname(dataJson.optString("nick_name"));
					faq.setPermission(dataJson.optInt("permission"));
					faq.setContent(dataJson.optString("content"));
					faq.setVideoTime(dataJson.optLong("video_time"));
					faq.setIsReply(dataJson.optInt("isreply"));
					faq.setAskTime(dataJson.optInt("ask_regdate"));
					if (!dataJson.isNull("avatar")) {
						faq.setUserImg(dataJson.optString("avatar"));
					}
					if (!dataJson.isNull("img")) {
						JSONArray imgAry = dataJson.getJSONArray("img");
						// An empty img array leaves faq.imageItems as it was rather than clearing
						// it.
						if (null != imgAry && imgAry.length() > 0) {
							List<ImageItem> items = new ArrayList<ImageItem>();
							for (int i = 0; i < imgAry.length(); i++) {
								JSONObject obj = imgAry.getJSONObject(i);
								ImageItem item = new ImageItem();
								item.sourcePath = obj.optString("o");
								items.add(item);
							}
							faq.imageItems = items;
						}
					}
					// 官方回复部分
					List<FaqReply> list = new ArrayList<FaqReply>();
					if (!dataJson.isNull("officialreply")) {
						JSONObject obj = dataJson.getJSONObject("officialreply");
						FaqReply officeReply = new FaqReply();
						officeReply.setIsZhui(obj.optInt("iszhui"));
						if (!obj.isNull("id")) {
							officeReply.setId(obj.optLong("id"));
						}
						officeReply.setContent(obj.optString("content"));
						officeReply.setAccept(obj.optInt("accept"));
						officeReply.setRecommendation(obj
								.optString("recommendation"));
						officeReply.setRegDate(obj.optLong("regdate"));
						officeReply.setAskId(obj.optLong("ask_id"));
						officeReply.setType(faq.getType());
						String nickName = obj.optString("nickname");
						// optString gives an empty string for a missing nickname; in that case a
						// reply with accept equal to 1 is labelled with the teacher string, and
						// any other reply keeps the empty name.
						if (nickName == null || nickName.length() <= 0) {
							if (officeReply.getAccept() == 1) {
								officeReply.setName(context.getResources()
										.getString(R.string.belrefen_fteacher));
							} else {
								officeReply.setName(nickName);
							}
						} else {
							officeReply.setName(nickName);
						}
						officeReply.setImgUrls(obj.optString("avatar"));
						if (!obj.isNull("img")) {
							JSONArray zhuiImgAry = obj.getJSONArray("img");
							if (null != zhuiImgAry && zhuiImgAry.length() > 0) {
								List<ImageItem> items = new ArrayList<ImageItem>();
								for (int j = 0; j < zhuiImgAry.length(); j++) {
									JSONObject imgobj = zhuiImgAry
											.getJSONObject(j);
									ImageItem item = new ImageItem();
									item.sourcePath = imgobj.optString("o");
									items.add(item);
								}
								officeReply.imageItems = items;
							}
						}
						// 官方回复中的追问
						JSONArray zhuiAry = obj.optJSONArray("zhuiwen");
						if (null != zhuiAry && zhuiAry.length() > 0) {
							List<FaqReply> zhuiWens = new ArrayList<FaqReply>();
							for (int i = 0; i < zhuiAry.length(); i++) {
								JSONObject zhuiObj = zhuiAry.getJSONObject(i);
								FaqReply zhuiReply = new FaqReply();
								if (!zhuiObj.isNull("student_id")) {
									zhuiReply.setStudentId(zhuiObj
											.optString("student_id"));
								}
								zhuiReply.setRegDate(zhuiObj.optLong("regdate"));
								zhuiReply.setContent(zhuiObj
										.optString("content"));
								zhuiReply.setIsteacher(zhuiObj
										.optInt("isteacher"));
								if (!zhuiObj.isNull("nickname")) {
									zhuiReply.setName(zhuiObj
											.optString("nickname"));
								}
								// Each follow-up takes isZhui, id and askId from its official
								// reply, so every follow-up under one answer carries that answer's
								// id.
								zhuiReply.setIsZhui(officeReply.getIsZhui());
								zhuiReply.setId(officeReply.getId());
								zhuiReply.setAskId(officeReply.getAskId());
								zhuiReply.setImgUrls(zhuiObj
										.optString("avatar"));
								if (!zhuiObj.isNull("img")) {
									JSONArray zhuiImgAry = zhuiObj
											.getJSONArray("img");
									if (null != zhuiImgAry
											&& zhuiImgAry.length() > 0) {
										List<ImageItem> items = new ArrayList<ImageItem>();
										for (int j = 0; j < zhuiImgAry.length(); j++) {
											JSONObject imgobj = zhuiImgAry
													.getJSONObject(j);
											ImageItem item = new ImageItem();
											item.sourcePath = imgobj
													.optString("o");
											items.add(item);
										}
										zhuiReply.imageItems = items;
									}
								}
								zhuiWens.add(zhuiReply);
							}
							officeReply.zhuiWens = zhuiWens;
						}
						list.add(officeReply);
					}
					// 学生回复部分
					if (!dataJson.isNull("studentreply")) {
						JSONArray studentAry = dataJson
								.getJSONArray("studentreply");
						if (null != studentAry && studentAry.length() > 0) {
							for (int i = 0; i < studentAry.length(); i++) {
								FaqReply fr = new FaqReply();
								JSONObject stuObj = studentAry.getJSONObject(i);
								fr.setContent(stuObj.optString("content"));
								fr.setName(stuObj.optString("nickname"));
								fr.setStudentId(stuObj.optString("student_id"));
								fr.setImgUrls(stuObj.optString("avatar"));
								fr.setRegDate(stuObj.optInt("regdate"));
								if (!stuObj.isNull("img")) {
									JSONArray stuImgAry = stuObj
											.getJSONArray("img");
									if (null != stuImgAry
											&& stuImgAry.length() > 0) {
										List<ImageItem> items = new ArrayList<ImageItem>();
										for (int j = 0; j < stuImgAry.length(); j++) {
											JSONObject imgobj = stuImgAry
													.getJSONObject(j);
											ImageItem item = new ImageItem();
											item.sourcePath = imgobj
													.optString("o");
											items.add(item);
										}
										fr.imageItems = items;
									}
								}
								list.add(fr);
							}
						}
					}
					// The old reply list is emptied in place before the new one is set, so any
					// other holder of the old list sees it empty.
					if (faq.getFaqReplys() != null) {
						faq.getFaqReplys().clear();
					}
					faq.setFaqReplys(list);
					break;
				default:
					break;
				}
			} catch (Exception e) {
				if (AppConfig.IS_DEBUGMODE) {
					e.printStackTrace();
				}
			}
		} else {
			// A null reply, such as a failed request, is reported to the caller as status 7.
			faq.setStatus(7);
		}
		return true;
	}
}
