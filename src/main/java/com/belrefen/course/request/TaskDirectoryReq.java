/*
 * Fetches a task course's directory. It builds chapters with their missions, where each mission
 * carries knowledge points, an optional practice and an optional live item, and then sorts the
 * chapters with SectionComparator. getParams rebuilds the "directory" parameter map on every call.
 * parse stores the raw status and ret, maps the status, builds course and sections only when the
 * status is available, and always returns super.parse. Chapter start times are truncated to
 * midnight of their day in the device's default time zone.
 */
package com.belrefen.course.request;

import android.annotation.SuppressLint;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.MyCourse;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskDirectoryReq extends AbsJsonReq {

    public static final int TODO_SET_PLAN = 2110;
    private final String ACT = "directory";
    private String courseId;
    private List<Section> sections;
    public MyCourse course;
    private Map<String, String> map;
    /**
     * Holds the raw server status from the last parse, unlike the mapped result from mappingKe.
     */
    public int status;

    public TaskDirectoryReq(INetEventListener listener, short action, String courseId) {
        super(listener,action);
        url = URLSet.URL_TASK_COURSE;
        this.courseId = courseId;
        // sections is created once and never cleared, so each successful parse appends to it.
        sections = new ArrayList<Section>();
    }

    @Override
    protected Map<String, String> getParams() {
        // A fresh map is built on every call; parse logs whichever map the last getParams call
        // produced.
        map = new HashMap<String, String>();
        URLSet.setApideaArg(map, ACT);
        map.put("course_id", courseId);
        return map;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) MyLog.showLog(map, url, result);
        JSONObject json = new JSONObject(result);
        status = json.optInt("status");
        // resultDesp takes the "ret" text whatever the status turns out to be.
        resultDesp = json.optString("ret");
        mappingKe(status);
        if (isAvailable()) {
            JSONObject data = json.getJSONObject("data");
            JSONObject sData = data.getJSONObject("courseInfo");
            course = new MyCourse();
            course.parse(sData);

            long cid = sData.optLong("courseId");
            //章节集合
            JSONArray obj = sData.optJSONArray("task_list");
            // task_list must be present on available responses, because obj is used without a null
            // check.
            for (int i = 0; i < obj.length(); i++) {
                JSONObject ob = obj.optJSONObject(i);
                long sectionId = ob.optLong("chapterId");
                String chapterName = ob.optString("chapterName");
                Section section = new Section(sectionId, chapterName, null, cid, null, null);

                /*
                 * 章节的开课时间，取整到当天
                 */
                long mTime = ob.optLong("chapterStartTime") * 1000;

                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Date d = new Date(mTime);
                String sdf = dateFormat.format(d);
                mTime = dateFormat.parse(sdf).getTime();
                section.setStartTime(mTime);
                // 课时集合
                JSONArray partArray = ob.optJSONArray("listMission");
                if (partArray != null && partArray.length() > 0) {
                    List<ClassHour> classList = new ArrayList<ClassHour>();
                    for (int k = 0; k < partArray.length(); k++) {
                        JSONObject o = partArray.getJSONObject(k);

                        long id = o.getLong("missionId");
                        String netVid = o.getString("partpath");
                        ClassHour classHour = new ClassHour(o.getString("missionName"), id, netVid, false,
                                sectionId, cid, 0, "", -1, o.getInt("missionType"));
                        classHour.setChapterName(chapterName);
                        classHour.setStudyState(o.optInt("status"));
                        // Every mission receives the course's project id, subject id and a task
                        // flag of 1 or 0.
                        classHour.setProjectSubjectId(course.getProjectId(), course.getSubjectId(),
                                course.isTask() ? 1 : 0);
                        // showFaq follows course.isAsk for every mission of the course.
                        if (course.isAsk()) {
                            classHour.showFaq = true;
                        } else {
                            classHour.showFaq = false;
                        }
                        // sewise 视频信息
                        if (!o.isNull("sewise")) {
                            JSONObject sewObj = o.getJSONObject("sewise");
                            classHour.setEncyptType(sewObj.optInt("enctype"));
                            classHour.setSourceId(sewObj.optString("sourceid"));
                            classHour
                                    .setVid(classHour.getVid().isEmpty() ? sewObj.optString("sourceid") : classHour
                                            .getVid());

                        }

                        classList.add(classHour);
                        // 知识点集合
                        List<Knowledge> knowList = new ArrayList<Knowledge>();
                        JSONArray knowArray = o.optJSONArray("listKnowledge");
                        if (knowArray != null && knowArray.length() > 0) {
                            for (int l = 0; l < knowArray.length(); l++) {
                                JSONObject knowObj = knowArray.getJSONObject(l);
                                Knowledge knowledge = new Knowledge();
                                knowledge.setTitle(knowObj.optString("knowledgeTitle"));
                                knowledge.setStatus(knowObj.optLong("knowledgeStatus"));
                                knowledge.setKnowledge_id(knowObj.optLong("knowledgeId"));
                                knowList.add(knowledge);
                            }
                        }
                        classHour.setKnowList(knowList);
                        // 习题
                        if (!o.isNull("listPractise")) {
                            JSONObject jobj = o.optJSONObject("listPractise");
                            Practise p = new Practise(jobj.optString("paperId"), jobj.optString("projectId"),
                                    jobj.optString("subjectId"));
                            classHour.setP(p);
                        }
                        // 直播
                        if (!o.isNull("listLive")) {
                            JSONObject jobj = o.optJSONObject("listLive");
                            Zhibo zhibo = new Zhibo();
                            zhibo.id = jobj.optString("liveId");
                            zhibo.projectId = jobj.optString("projectId");
                            zhibo.subjectId = jobj.optString("subjectId");
                            classHour.setZhibo(zhibo);
                        }

                    }
                    section.setChList(classList);
                }
                sections.add(section);
            }

            // Sorting runs once, after all chapters are collected.
            if (sections.size() > 0) {
                Collections.sort(sections, new SectionComparator());
            }
        }
        // The base class decides the return value for both available and non-available responses.
        return super.parse(result);
    }

    /**
     * Returns the live list rather than a copy, so callers see later appends.
     */
    public List<Section> getSections() {
        return sections;
    }

    public String getCourseId() {
        return courseId;
    }
}
