/*
 * Fetches one course's catalogue for the learning view and turns the reply into series, chapters
 * and lessons, marking which lessons have local downloads. parse(String) loads every download
 * record from the GreenDao table and passes them, with the JSON, to parse(String, List). That
 * method walks listSeries, listChapter and listMission in that order and fills the public lists
 * and fields. When setIsNeedsSaveJson(true) was called beforehand, a successful reply is written
 * to a package file instead of being built into models; hasFile later reads that file back through
 * the same parse path. cid is both the request argument and the saved file's key, and a full parse
 * replaces it with the id from the reply.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.MyCourse;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetailsReq extends AbsJsonReq {

    /**
     * 课程对应的节
     */
    private List<Series> seriesList;

    /**
     * The studyStatus.next object from the last full parse, or null when the reply had none; its
     * id picks continueClass.
     */
    private JSONObject next;
    /**
     * Video lessons (missionType 1) in catalogue order; for a probation course only those marked
     * as trial lessons. Recreated on each full parse.
     */
    public List<ClassHour> videoList;
    /**
     * Video lessons that are trial lessons, collected whether or not the course is a probation
     * course.
     */
    public List<ClassHour> testLisnList;
    /**
     * 继续学习的课
     */
    private ClassHour continueClass;
    /**
     * 节
     */
    private Series series;
    /**
     * After a full parse this holds a course whose series list has only the series with download
     * sections, or null when no series ended with any; mCourse keeps the unfiltered course.
     */
    public MyCourse course;
    private Map<String, String> map;

    /**
     * Starts as the requested id and is overwritten by courseInfo.courseId on each full parse, so
     * later saveJson and hasFile calls use the id from the reply as the file key.
     */
    protected long cid;

    private Context context;

    /**
     * Builds the fixed parameter map once: the getCourseInfo action plus course_id, is_learning=1
     * and type=1. Event type 23 is passed to the base request.
     */
    public CourseDetailsReq(INetEventListener l, long cid, Context context) {
        super(l, (short) 23);
        this.cid = cid;
        map = new HashMap<String, String>();
        URLSet.setApideaArg(map, "getCourseInfo");
        map.put("course_id", String.valueOf(cid));
        map.put("is_learning", "1");
        map.put("type", "1");
        this.context = context;
    }

    @Override
    protected final Map<String, String> getParams() {
        // url is assigned here rather than in the constructor, so it is set whenever the base
        // class asks for parameters.
        url = URLSet.URL_COURSE;
        return map;
    }

    /**
     * Always returns true, even for a null reply or a failed parse; success has to be read from
     * the state set by mappingKe and from the filled fields.
     */
    @Override
    public final boolean parse(String json) throws Exception {

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, json);
        }

        if (json != null) {
            // Reads every stored download record on each call, so a parse reflects the download
            // table as it is at that moment.
            List<GDownloadInfo> downloadInfoList = GreenDaoUtils.getDownloadDao(context).loadAll();
            parse(json, downloadInfoList);

        }

        return true;
    }

    /**
     * Chosen before a parse: true stores a successful reply to a file and skips building models.
     */
    private boolean saveJson = false;

    public final void setIsNeedsSaveJson(boolean n) {
        saveJson = n;
    }

    public MyCourse mCourse;
    /**
     * Raw text of the last reply that passed isAvailable; saveJson writes it and does nothing
     * while it is empty.
     */
    public String jsonData = "";

    /**
     * Lesson whose id equals studyStatus.next.id. It is not reset at the start of a parse, so it
     * keeps an earlier value when no lesson matches.
     */
    public ClassHour getContinueClass() {
        return continueClass;
    }

    /**
     * Parses a course reply, using downloadInfoList to mark downloaded lessons. Any exception is
     * caught and printed, leaving whatever fields were set before the failure; a reply that fails
     * isAvailable only sets resultDesp from ret.
     */
    public void parse(String json, List<GDownloadInfo> downloadInfoList) {
        try {
            JSONObject jsobj = new JSONObject(json);
            int status = jsobj.optInt("status");
            mappingKe(status);
            if (isAvailable()) {
                this.jsonData = json;
                if (saveJson) {
                    saveJson();
                } else {
                    JSONObject data = jsobj.optJSONObject("data");
                    JSONObject sData = data.optJSONObject("courseInfo");
                    // course and mCourse are parsed from the same courseInfo. course is read below
                    // for project, subject, ask, purchase and probation flags, and at the end is
                    // replaced by the download-only view or null.
                    course = new MyCourse();
                    course.parse(sData);
                    mCourse = new MyCourse();
                    mCourse.parse(sData);
                    cid = sData.optLong("courseId");
                    JSONObject studyStatue = data.optJSONObject("studyStatus");
                    long nextId = 0;
                    if (studyStatue != null) {
                        next = studyStatue.optJSONObject("next");
                        if (next != null) {
                            nextId = next.optLong("id");
                        }
                    }


                    // The lists are recreated on each full parse, so repeated parses do not
                    // accumulate entries.
                    videoList = new ArrayList<>();
                    testLisnList = new ArrayList<>();
                    seriesList = new ArrayList<>();
                    List<Series> downloadSeries = new ArrayList<>();


                    JSONArray seriesArray = sData.optJSONArray("listSeries");
                    // series ends as the last series built, or null when listSeries is missing or
                    // empty.
                    series = null;
                    if (seriesArray != null && seriesArray.length() > 0) {

                        for (int i = 0; i < seriesArray.length(); i++) {
                            JSONObject obj = seriesArray.optJSONObject(i);
                            long sId = obj.optLong("seriesId");
                            // A missing or zero seriesId is replaced by an id derived from the
                            // course id. For example, cid 42 gives series id 42000, and this id is
                            // passed to the series and to all its chapters and lessons.
                            if (sId == 0) {
                                sId = cid * 1000;
                            }
                            String sName = obj.optString("seriesName");
                            series = new Series(sId, sName, cid);
                            List<Section> sections = new ArrayList<>();
                            List<Section> downloadSection = new ArrayList<>();
                            JSONArray sectionArray = obj.optJSONArray("listChapter");
                            obj.optInt("isListen");
                            if (sectionArray != null && sectionArray.length() > 0) {
                                for (int j = 0; j < sectionArray.length(); j++) {
                                    JSONObject ob = sectionArray.optJSONObject(j);
                                    long sectionId = ob.optLong("chapterId");
                                    String sectionName = ob.optString("chapterName");
                                    Section section = new Section(sectionId, sectionName, sName, cid, sId, null);
                                    JSONArray partArray = ob.optJSONArray("listMission");
                                    if (partArray != null && partArray.length() > 0) {
                                        List<ClassHour> classList = new ArrayList<>();
                                        List<ClassHour> downloadClasses = new ArrayList<>();

                                        for (int k = 0; k < partArray.length(); k++) {
                                            JSONObject o = partArray.optJSONObject(k);
                                            if (AppConfig.IS_DEBUGMODE) {
                                                if (!o.has("missionId")) {
                                                    MyLog.e("missionId is empty ----------------->  " + o.toString());
                                                    MyLog.e("father empty  -----------------> " + ob.toString());
                                                }
                                            }
                                            // optLong gives 0 when missionId is absent; the nextId
                                            // != 0 check below keeps such lessons from becoming
                                            // continueClass when next is missing too.
                                            long id = o.optLong("missionId");
                                            String netVid = o.optString("partpath");
                                            ClassHour classHour = new ClassHour(o.optString("missionName"),
                                                    id, netVid, false, sectionId, cid, sId, "", -1, o.optInt("missionType"));
                                            classHour.setChapterName(sectionName);
                                            classHour.setStudyState(o.optInt("status"));
                                            // The task flag is passed as 1 or 0 from
                                            // course.isTask().
                                            classHour.setProjectSubjectId(course.getProjectId(), course.getSubjectId(), course.isTask() ? 1 : 0);
                                            if (course.isAsk()) {
                                                classHour.showFaq = true;
                                            } else {
                                                classHour.showFaq = false;
                                            }
                                            // Trial status is set only for courses not yet
                                            // purchased; for purchased ones the lesson keeps
                                            // whatever ClassHour holds by default.
                                            if (o.has("listentest") && !course.isPurchase()) {
                                                classHour.setTrialLesson(o.optString("listentest"));
                                            }

                                            // When partpath is empty, the sewise sourceid doubles
                                            // as the video id; a non-empty partpath is kept.
                                            if (!o.isNull("sewise")) {
                                                JSONObject sewObj = o.optJSONObject("sewise");
                                                classHour.setEncyptType(sewObj.optInt("enctype"));
                                                classHour.setSourceId(sewObj.optString("sourceid"));
                                                classHour.setVid(classHour.getVid().isEmpty() ? sewObj.optString("sourceid") : classHour.getVid());
                                            }

                                            // Scans every download record for each lesson. A
                                            // lesson matching by id takes the stored file path and
                                            // state, and is added to downloadClasses once per
                                            // matching record.
                                            if (downloadInfoList != null && downloadInfoList.size() > 0) {
                                                for (int l = 0; l < downloadInfoList.size(); l++) {
                                                    GDownloadInfo gDownloadInfo = downloadInfoList.get(l);
                                                    long gid = gDownloadInfo.getId();
                                                    if (classHour.getId() == gid) {
                                                        classHour.setLocalUrl(gDownloadInfo.getFileSavePath());
                                                        classHour.setDState(gDownloadInfo.getState());
                                                        downloadClasses.add(classHour);
                                                    }
                                                }
                                            }


                                            // A probation course lists only trial lessons in its
                                            // chapters; other courses list every lesson.
                                            if (course.isProbation()) {
                                                if (classHour.isTrialLesson()) {
                                                    classList.add(classHour);
                                                }
                                            } else {
                                                classList.add(classHour);
                                            }
                                            //如果是视频课
                                            if (classHour.getMission() == 1) {
                                                if (course.isProbation()) {
                                                    if (classHour.isTrialLesson()) {
                                                        videoList.add(classHour);
                                                    }
                                                } else {
                                                    videoList.add(classHour);
                                                }

                                            }
                                            //如果是视频课并且试看
                                            if (classHour.getMission() == 1 && classHour.isTrialLesson()) {
                                                testLisnList.add(classHour);
                                            }
                                            List<Knowledge> knowList = new ArrayList<>();
                                            JSONArray knowArray = o.optJSONArray("listKnowledge");
                                            if (knowArray != null && knowArray.length() > 0) {
                                                for (int l = 0; l < knowArray.length(); l++) {
                                                    JSONObject knowObj = knowArray.optJSONObject(l);
                                                    Knowledge knowledge = new Knowledge();
                                                    knowledge.setTitle(knowObj.optString("knowledgeTitle"));
                                                    knowledge.setStatus(knowObj.optLong("knowledgeStatus"));
                                                    knowledge.setKnowledge_id(knowObj.optLong("knowledgeId"));
                                                    knowList.add(knowledge);
                                                }

                                            }
                                            classHour.setKnowList(knowList);
                                            // The last matching lesson wins; nextId 0 means no
                                            // next lesson and never matches.
                                            if (nextId == classHour.getId() && nextId != 0) {
                                                continueClass = classHour;
                                            }
                                            // listPractise is read as a single object and attached
                                            // as the lesson's practice when the key is present and
                                            // not null; listLive below is handled the same way.
                                            if (!o.isNull("listPractise")) {
                                                JSONObject jobj1 = o.optJSONObject("listPractise");

                                                Practise practise = new Practise(jobj1.optString("paperId"), jobj1.optString("projectId"), jobj1.optString("subjectId"));
                                                classHour.setP(practise);
                                            }
                                            //获取直播课程
                                            if (!o.isNull("listLive")) {
                                                JSONObject jobj1 = o.optJSONObject("listLive");
                                                Zhibo zhibo = new Zhibo();
                                                zhibo.id = jobj1.optString("liveId");
                                                zhibo.projectId = jobj1.optString("projectId");
                                                zhibo.subjectId = jobj1.optString("subjectId");
                                                classHour.setZhibo(zhibo);
                                            }

                                        }
                                        // downloadChList is replaced only when this chapter has
                                        // downloaded lessons; otherwise it is left as it was.
                                        if (downloadClasses.size() > 0) {
                                            section.downloadChList = downloadClasses;
                                        }
                                        section.setChList(classList);
                                    }
                                    // Chapters and series with download entries are also gathered
                                    // into parallel download-only lists, mirroring the full tree.
                                    if (section.downloadChList.size() > 0) {
                                        downloadSection.add(section);
                                    }
                                    sections.add(section);
                                }
                                if (downloadSection.size() > 0) {
                                    series.downloadSections = downloadSection;
                                }
                                series.setSectionList(sections);
                            }
                            if (series.downloadSections.size() > 0) {
                                downloadSeries.add(series);
                            }
                            seriesList.add(series);
                        }
                    }
                    //判断是否由下载数据
                    if (downloadSeries.size() > 0) {
                        course.setSeriesList(downloadSeries);
                    } else {
                        // Null here means no series had download sections.
                        course = null;
                    }
                }
            } else {
                resultDesp = jsobj.optString("ret");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final JSONObject getNext() {
        return next;
    }

    public final List<Series> getSeriesList() {
        return seriesList;
    }

    public final Series getSeries() {
        return series;
    }

    /**
     * Writes jsonData to a package file named from cid, then reads it back only to log the
     * contents in debug mode.
     */
    public void saveJson() {
        if (jsonData.length() > 0) {
            FileIO.saveToPkg(context, Const.getKeFileName(cid), jsonData.getBytes());
            byte[] bytes = FileIO.loadFromPkg(context, Const.getKeFileName(cid));
            if (bytes != null) {
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.e("-------------------------------------------");
                    MyLog.e("bytes saveJson :: "+Const.getKeFileName(cid));
                    MyLog.e("bytes saveJson :: "+new String(bytes));
                    MyLog.e("-------------------------------------------");

                }
            }
        }
    }

    /**
     * Returns true whenever a saved reply longer than five bytes exists, even if re-parsing it
     * throws. Parsing goes through parse(String), so it reloads download records and applies the
     * saveJson flag as a network reply would.
     */
    public final boolean hasFile() {
        boolean flag = false;
        byte[] bs = FileIO.loadFromPkg(context, Const.getKeFileName(cid));
        if (bs != null && bs.length > 5) {
            try {
                this.parse(new String(bs));
            } catch (Exception e) {
                e.printStackTrace();
            }
            flag = true;
        }
        return flag;
    }

    public long getCid() {
        return cid;
    }
}
