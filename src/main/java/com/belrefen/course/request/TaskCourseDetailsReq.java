/*
 * Loads one course's task details. The constructor fixes the "getCourseInfo" parameters with
 * course_id and is_learning=1, and getParams points url at the course endpoint. parse(String) logs
 * and delegates to the two-argument parse, which maps the status, keeps the raw response in
 * jsonData, and builds course from courseInfo. It then walks task_list into Section objects, each
 * carrying ClassHour missions with their knowledge points and an optional practice. On a
 * non-available status only resultDesp is set.
 */
package com.belrefen.course.request;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TaskCourseDetailsReq extends AbsJsonReq {
    /**
     * 请求接口参数
     */
    private Map<String, String> map;
    /**
     * 課程id
     */
    private long cid;
    /**
     * 我的课程
     */
    public MyCourse course;
    /**
     * 章节集合
     */
    private List<Section> sections;

    public String jsonData;

    public TaskCourseDetailsReq(INetEventListener listener, long id) {
        super(listener, (short) 23);
        // cid starts as the requested id and is replaced by the server's courseId during parsing.
        cid = id;
        sections = new ArrayList<Section>();
        map = new HashMap<String, String>();

        URLSet.setApideaArg(map, "getCourseInfo");
        map.put("course_id", String.valueOf(id));
        map.put("is_learning", "1");
    }

    @Override
    protected final Map<String, String> getParams() {
        url = URLSet.URL_COURSE;
        return map;
    }

    @Override
    public final boolean parse(String result) throws Exception {
        // In debug mode getParams is called again here; it resets url to the same endpoint and
        // returns the unchanged map.
        if (AppConfig.IS_DEBUGMODE)
            MyLog.showLog(getParams(), url, result);
        // Returns true even when result is null, in which case nothing is parsed.
        if (result != null)
            parse(result, false);
        return true;
    }

    public void parse(String result, boolean isFinish) throws Exception {
        JSONObject json = new JSONObject(result);
        int status = json.optInt("status");
        mappingKe(status);
        if (isAvailable()) {
            // jsonData is set only for available responses, so it keeps its previous value after a
            // failed one.
            jsonData = result;
            // getJSONObject throws if data or courseInfo is missing, which aborts the parse after
            // course may already be partly replaced.
            JSONObject data = json.getJSONObject("data");
            JSONObject sData = data.getJSONObject("courseInfo");
            course = new MyCourse();
            course.parse(sData);

            // A missing courseId yields 0, and that 0 is then stored in every section and class
            // hour below.
            cid = sData.optLong("courseId");
            // 章节集合
            JSONArray obj = sData.optJSONArray("task_list");
            // A missing task_list yields no sections at all.
            for (int i = 0; obj != null && i < obj.length(); i++) {
                JSONObject ob = obj.optJSONObject(i);
                long sectionId = ob.optLong("chapterId");
                String chapterName = ob.optString("chapterName");
                Section section = new Section(sectionId, chapterName, null, cid, null, null);
                // The server sends seconds; for example, 86400 becomes 86400000 ms.
                section.setStartTime(ob.optLong("chapterStartTime") * 1000);
                // 课时集合
                JSONArray partArray = ob.optJSONArray("listMission");
                // A missing or empty listMission leaves the section's class-hour list unset, but
                // the section is still added below.
                if (partArray != null && partArray.length() > 0) {
                    List<ClassHour> classList = new ArrayList<ClassHour>();
                    for (int k = 0; k < partArray.length(); k++) {
                        JSONObject o = partArray.getJSONObject(k);

                        // missionId, partpath, missionName and missionType are read with get*
                        // methods, so any of them missing throws JSONException and stops the whole
                        // parse.
                        long id = o.getLong("missionId");
                        String netVid = o.getString("partpath");
                        boolean isShowFaq = false;
                        ClassHour classHour = new ClassHour(o.getString("missionName"), id, netVid, isShowFaq,
                                sectionId, cid, 0, "", -1, o.getInt("missionType"));
                        classHour.setChapterName(chapterName);
                        classHour.setStudyState(o.optInt("status"));
                        // sewise 视频信息
                        if (!o.isNull("sewise")) {
                            JSONObject sewObj = o.getJSONObject("sewise");
                            classHour.setEncyptType(sewObj.optInt("enctype"));
                            classHour.setSourceId(sewObj.optString("sourceid"));
                            // Keeps the current vid and falls back to the sewise sourceid only
                            // when getVid is empty.
                            classHour.setVid(classHour.getVid().isEmpty() ? sewObj.optString("sourceid")
                                    : classHour.getVid());

                        }
                        // Added before its knowledge points and practice are attached; it is the
                        // same object, so the later setters still show in the list.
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
                            JSONObject jobj = o.getJSONObject("listPractise");
                            Practise p = new Practise(jobj.optString("paperId"), jobj.optString("projectId"),
                                    jobj.optString("subjectId"));
                            classHour.setP(p);
                        }
                    }
                    section.setChList(classList);
                }
                sections.add(section);
            }
        } else
            resultDesp = json.optString("ret");
    }
}
