package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.ParseEpDirControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.Knowledge;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取课程信息，包括课程基本信息
 */
public final class CourseInfoReq extends AbsJsonReq {

    /**
     * Set only when the reply passes isAvailable; null before a parse or after a failed status.
     */
    public CourseInfo course;

    /**
     * Courses from listPackage; appended on each parse and never cleared.
     */
    public List<CourseInfo> cList;
    /**
     * Series for courses where isEpKe is false; appended on each parse and never cleared.
     */
    public ArrayList<Series> lc;
    private boolean isEp = false;

    private List<Gradation> gradations = new ArrayList<>();

    /**
     * Receives each listSeries object that has partList, together with its Gradation and its index
     * in listSeries.
     */
    private ParseEpDirControl parseDirControl;

    /**
     * cid must be a decimal number string: Long.parseLong throws NumberFormatException otherwise,
     * before the parameter map is built. Event type 5 goes to the base request.
     */
    public CourseInfoReq(INetEventListener l, String cid) {
        super(l, (short) 5);
        parseDirControl = new ParseEpDirControl(Long.parseLong(cid));
        map = new HashMap<>();
        String act = "getCourseInfo";
        map.put("course_id", String.valueOf(cid));
        map.put("is_learning", "0");
        URLSet.setApideaArg(map, act);
        cList = new ArrayList<>();
        lc = new ArrayList<>();
    }

    public ParseEpDirControl getParseDirControl() {
        return parseDirControl;
    }

    /**
     * Assigned in the constructor and set to null by close(); getParams returns whatever it holds.
     */
    private Map<String, String> map;

    @Override
    protected final Map<String, String> getParams() {
        url = URLSet.URL_COURSE;

        return map;
    }

    /**
     * After close(), getParams hands back null.
     */
    public final void close() {
        map = null;
    }

    /**
     * Returns false only when parsing throws; a null reply or a failed status still returns true,
     * with the status recorded by mappingKe.
     */
    @Override
    protected final boolean parse(String json) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, json);
        }
        if (json != null) {
            try {
                JSONObject jsobj = new JSONObject(json);
                int status = jsobj.optInt("status");
                mappingKe(status);
                // ret is stored for every reply, successful or not.
                resultDesp = jsobj.optString("ret");
                if (isAvailable()) {

                    // getJSONObject throws when data or courseInfo is absent. The catch below
                    // then marks the request failed.
                    JSONObject data = jsobj.getJSONObject("data");
                    JSONObject rowObj = data.getJSONObject("courseInfo");

                    course = new CourseInfo(rowObj);
                    if (!rowObj.isNull("listSeries")) {
                        JSONArray jArray = rowObj.optJSONArray("listSeries");
                        if (jArray.length() > 0) {
                            for (int i = 0; i < jArray.length(); i++) {
                                JSONObject sObj = jArray.getJSONObject(i);
                                // isEpKe depends only on the course, not on the entry, so a reply
                                // builds only one kind of tree.
                                if (course.isEpKe()) {

                                    Gradation gradation = new Gradation();
                                    // Entries without partList are skipped, so the index i passed
                                    // to parseDirControl can differ from the gradation's position
                                    // in gradations.
                                    if (sObj.has("partList")) {

                                        gradation.parse(sObj);
                                        parseDirControl.parse(sObj, gradation, i);
                                        gradations.add(gradation);
                                    }

                                } else {
                                    // seriesId and chapterId are read as strings and parsed; an
                                    // empty or non-numeric value throws and fails the whole reply.
                                    // listChapter is required for every series here.
                                    long seriesId = Long.parseLong(sObj.optString("seriesId"));
                                    JSONArray cs = sObj.getJSONArray("listChapter");
                                    List<Section> chapters = new ArrayList<>();
                                    if (cs.length() > 0) {
                                        for (int j = 0; j < cs.length(); j++) {
                                            JSONObject chapterObj = cs.getJSONObject(j);
                                            long sectionId = Long.parseLong(chapterObj.optString("chapterId"));
                                            String chapterName = chapterObj.optString("chapterName");
                                            List<ClassHour> chList = new ArrayList<>();
                                            JSONArray chArray = chapterObj.optJSONArray("listMission");
                                            if (chArray != null && chArray.length() > 0) {
                                                for (int k = 0; k < chArray.length(); k++) {
                                                    int type;
                                                    JSONObject cArray = chArray.getJSONObject(k);
                                                    type = cArray.optInt("missionType");

                                                    // Lesson, chapter and series ids are tied to
                                                    // course.getId() from the reply rather than to the
                                                    // requested cid.
                                                    ClassHour ch = new ClassHour(cArray.optString("missionName"),
                                                            cArray.optLong("missionId"), cArray.optString("partpath"), false,
                                                            sectionId, course.getId(), seriesId, "", -1,
                                                            type);
                                                    ch.setChapterName(chapterName);
                                                    if (!cArray.isNull("sewise")) {
                                                        JSONObject sewObj = cArray.getJSONObject("sewise");
                                                        ch.setEncyptType(sewObj.optInt("enctype"));
                                                        ch.setSourceId(sewObj.optString("sourceid"));
                                                        // An empty partpath is replaced by the sewise
                                                        // sourceid as the video id.
                                                        ch.setVid(ch.getVid().isEmpty() ? sewObj.optString("sourceid") : ch.getVid());
                                                    }


                                                    //获取练习
                                                    if (!cArray.isNull("listPractise")) {
                                                        JSONObject jobj1 = cArray.getJSONObject("listPractise");
                                                        Practise practise = new Practise(jobj1.optString("paperId"), jobj1.optString("projectId"), jobj1.optString("subjectId"));
                                                        ch.setP(practise);
                                                    }
                                                    // Trial status is set on every lesson; it is null
                                                    // when listentest is missing or JSON null.
                                                    String isListen = null;

                                                    if (!cArray.isNull("listentest")) {
                                                        isListen = cArray.optString("listentest");
                                                    }
                                                    ch.setTrialLesson(isListen);

                                                    List<Knowledge> knowList = new ArrayList<>();

                                                    // Knowledge items here are read from the keys
                                                    // knowledge, title, status and knowledge_id.
                                                    JSONArray knowArray = cArray.optJSONArray("knowledge");
                                                    if (knowArray != null && knowArray.length() > 0) {
                                                        for (int l = 0; l < knowArray.length(); l++) {
                                                            JSONObject knowObj = knowArray.getJSONObject(l);
                                                            Knowledge knowledge = new Knowledge();
                                                            knowledge.setTitle(knowObj.optString("title"));
                                                            knowledge.setStatus(knowObj.optLong("status"));
                                                            knowledge.setKnowledge_id(knowObj.optLong("knowledge_id"));
                                                            knowList.add(knowledge);
                                                        }

                                                    }
                                                    ch.setKnowList(knowList);

                                                    // Lessons with an empty missionName are left out of
                                                    // the chapter.
                                                    if (!ch.getName().isEmpty()) {
                                                        chList.add(ch);
                                                    }

                                                }
                                            }

                                            // A chapter is kept even when it ends up with no
                                            // lessons.
                                            Section c = new Section(sectionId, chapterName, course.getId(), seriesId, chList);
                                            chapters.add(c);
                                        }
                                    }
                                    // Series fields come from Series.pares on the raw object; the
                                    // course id, chapter list and trial flag are then set on top.
                                    Series s = new Series();
                                    s.pares(sObj);
                                    s.setCourseId(course.getId());
                                    s.setSectionList(chapters);
                                    //解析节是否可以播放
                                    String isListen = null;
                                    // isListen stays null when the key is absent or JSON null.
                                    if (!sObj.isNull("isListen")) {
                                        isListen = sObj.optString("isListen");
                                    }
                                    s.setTrialLesson(isListen);
                                    lc.add(s);
                                }
                            }
                        }
                    }

                    // listPackage is read whether or not listSeries was present.
                    if (!rowObj.isNull("listPackage")) {
                        JSONArray jArray = rowObj.getJSONArray("listPackage");
                        for (int i = 0; i < jArray.length(); i++) {
                            CourseInfo p = new CourseInfo(jArray.getJSONObject(i));
                            cList.add(p);
                        }
                    }
                }
            } catch (Exception e) {

                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
                // A failure here overrides the result code set by mappingKe.
                resultCode = TODO_FAIL;
                return false;
            }
        }

        return true;
    }

    public List<Gradation> getGradations() {
        return gradations;
    }
}
