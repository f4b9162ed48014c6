/*
 * Fetches the videos for one knowledge point of a course. Each entry of data.video becomes a
 * ClassHour tagged with the course id and mission type 1, with downloading turned off. The
 * recommended flag comes from is_recommend. Playback data comes from the "videoa" object, through
 * parseSewise when it has a "sewise" key and through its "vid" otherwise. The results collect in
 * classHours, which getClassHours returns.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpGetKnowledgeReq extends AbsOkHttpReq {
	private long course_id;
	private List<ClassHour> classHours;
	/**
	 * 获取考点视频接口
	 * @param listener 请求回调
	 * @param tag  标签
	 * @param course_id 课程id
	 * @param item_id 项目id
	 * @param knowledge_id 考点id
	 * @param ctx  上下文
	 */
	public EpGetKnowledgeReq(INetEventListener listener, short tag, long course_id,
			String item_id, long knowledge_id, Context ctx) {
		super(listener, tag, ctx);
		this.course_id = course_id;
		url = URLSet.URL_BASE_EP;
		map.put("course_id", String.valueOf(course_id));
		// String.valueOf turns a null item_id into the text "null", not an empty value.
		map.put("item_id", String.valueOf(item_id));
		map.put("knowledge_id", String.valueOf(knowledge_id));
		URLSet.setEpArg(map, "getKnowledge");
		classHours=new ArrayList<ClassHour>();
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}
	
	/**
	 * 获取考点视频的列表
	 * @return
	 */
	public List<ClassHour> getClassHours(){
		return classHours;
	}

	@Override
	protected void parse(JSONObject obj) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			MyLog.showLog(map, url, obj.toString());
		}
		JSONObject data=obj.optJSONObject("data");
		JSONArray jsonArray=data.optJSONArray("video");
	// A missing or empty "video" array leaves classHours empty rather than failing.
	if(jsonArray !=null){
		if(jsonArray.length()>0){
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject json=jsonArray.optJSONObject(i);
				ClassHour classHour=new ClassHour();
				classHour.setId(json.optLong("id"));
				classHour.setName(json.optString("name"));
				classHour.setCourseId(course_id);
				classHour.setMissionType(1);
				classHour.canDownload = false;
				// With no is_recommend key, setRecVideo is not called and the ClassHour default
				// stays; 1 means true and any other value false.
				if(json.has("is_recommend")){
					if (json.optInt("is_recommend")==1) {
						classHour.setRecVideo(true);
					}else{
						classHour.setRecVideo(false);
					}
				}
	
				// Each entry must have a "videoa" object; if it is absent, videoa is null and
				// has() throws.
				JSONObject videoa = json.optJSONObject("videoa");
				if (videoa.has("sewise")) {
					classHour.parseSewise(videoa);
				} else {
					classHour.setVid(videoa.optString("vid"));
				}
				classHours.add(classHour);
			}
		}
	}
	}
}
