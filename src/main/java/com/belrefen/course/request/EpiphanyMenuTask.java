/*
 * Fetches an EP course catalogue, builds the gradation, part, chapter and video tree, and matches
 * each video against stored GreenDao download records. setDownloadChapterId should be called
 * before the reply is parsed, because that chapter decides what lands in downloadClass, doneList
 * and redownloadClass. parse(String) loads every record and delegates to parse(String, List),
 * which can also be called directly with another list. Afterwards course keeps only gradations
 * that hold downloaded videos, or is null, and isDownloadFinish and isHaveDownload read the chosen
 * chapter's lists.
 */
package com.belrefen.course.request;

import android.annotation.SuppressLint;
import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOfflineReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * ep课程目录 **
 */
@SuppressLint("SimpleDateFormat")
public final class EpiphanyMenuTask extends AbsOfflineReq {
    /**
     * Action name passed to URLSet.setApideaArg together with the course id.
     */
    private final String ACT = "down";
    /**
     * Null after a failed parse, and also after a successful one when nothing in the course has
     * been downloaded.
     */
    public MyCourse course;
    /**
     * Every gradation in the reply, whether or not any of its videos have been downloaded.
     */
    public List<Gradation> gradationList;
    /**
     * Videos of the chosen chapter that have no local file yet.
     */
    public List<ClassHour> redownloadClass = new ArrayList<>();
    /**
     * Every video of the chosen chapter, whether matched to a download record or not.
     */
    public List<ClassHour> downloadClass = new ArrayList<>();
    /**
     * Every video of the course, across all chapters.
     */
    public List<ClassHour> allClassHours = new ArrayList<>();
    private Map<String, String> map;
    /**
     * Download records matched in the chosen chapter. Like the lists above it is rebuilt on every
     * parse. The local list in parse(String) shadows it.
     */
    private List<GDownloadInfo> doneList = new ArrayList<>();
    /**
     * Defaults to 0. With 0, no video enters redownloadClass or any section's chList, though a
     * chapter whose id is 0 would still fill downloadClass.
     */
    private long downloadChapterId;

    public void setDownloadChapterId(long downloadChapterId) {
        this.downloadChapterId = downloadChapterId;
    }

    /**
     * @param lsn      事件侦听接口实现
     * @param courseId 课程id
     */
    public EpiphanyMenuTask(INetEventListener lsn, long courseId, Context appCtx) {
        // The offline file is named after the course, so course 42 uses "42.ke".
        super(lsn, (short) 33, appCtx);
        filepath = courseId + ".ke";
        map = new HashMap<String, String>();
        map.put("course_id", String.valueOf(courseId));
        URLSet.setApideaArg(map, ACT);
    }

    @Override
    protected final boolean parse(String result) {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result);
        }
        // A null reply skips parsing and leaves resultCode as it already stood.
        if (result != null) {
            // Loads every stored download record, of any course, to match against the videos.
            List<GDownloadInfo> doneList = GreenDaoUtils.getDownloadDao(appCtx).queryBuilder().list();
            parse(result, doneList);
        }
        // Only a successful status parsed in full counts, so nothing else is cached.
        return resultCode == TODO_SUCCESS;
    }

    /**
     * 下载信息接口
     *
     * @param result       返回的字符串数据
     * @param downloadList 已经下载的数据
     */
    public final void parse(String result, List<GDownloadInfo> downloadList) {
        try {
            JSONObject json = new JSONObject(result);
            // The four lists are emptied only after the text parses as JSON, so repeated parses do
            // not accumulate entries.
            redownloadClass.clear();
            downloadClass.clear();
            allClassHours.clear();
            doneList.clear();
            int state = json.optInt("status");
            // mappingKe sets resultCode from the status. Only resultCode 1 builds the tree; any
            // other value stores the server's info as resultDesp.
            mappingKe(state);
            if (resultCode == 1) {
                // getJSONObject throws when data or epCourseInfo is missing, and the catch below
                // then nulls course and marks the request failed.
                JSONObject courseJson = json.getJSONObject("data").getJSONObject("epCourseInfo");
                course = new MyCourse();
                course.parseEp(courseJson);
                JSONArray epGradationArr = courseJson.optJSONArray("epGradationList");
                gradationList = new ArrayList<Gradation>();
                // Each level keeps a second list holding only the children that contain downloaded
                // videos. A gradation joins this list when it has such parts.
                List<Gradation> downloadGradation = new ArrayList<>();
                if (epGradationArr != null && epGradationArr.length() > 0) {
                    for (int w = 0; w < epGradationArr.length(); w++) {
                        JSONObject gJsonObj = epGradationArr.getJSONObject(w);
                        Gradation gd = new Gradation();
                        gd.setCourseId(course.getId());
                        gd.setId(gJsonObj.optLong("epGradationId"));
                        gd.setTitle(gJsonObj.optString("epGradationTitle"));
                        gradationList.add(gd);

                        JSONArray epPartArr = gJsonObj.optJSONArray("epPartList");
                        List<Series> seList = new ArrayList<Series>();
                        List<Series> downloadSeries = new ArrayList<>();
                        if (epPartArr != null && epPartArr.length() > 0) {

                            for (int i = 0; i < epPartArr.length(); i++) {
                                JSONObject partJson = epPartArr.optJSONObject(i);
                                Series series = new Series();
                                series.setCourseId(course.getId());
                                series.parseEp(partJson);
                                if (!partJson.isNull("epChapterList")) {
                                    JSONArray chapterArr = partJson.optJSONArray("epChapterList");
                                    List<Section> sectionList = new ArrayList<Section>();
                                    List<Section> downloadSection = new ArrayList<>();
                                    if (chapterArr != null && chapterArr.length() > 0) {
                                        for (int j = 0; j < chapterArr.length(); j++) {
                                            JSONObject chapterJson = chapterArr.optJSONObject(j);
                                            Section section = new Section();
                                            section.setSeriesId(series.getId());
                                            section.setCourseId(course.getId());
                                            section.parseEp(chapterJson);
                                            if (!chapterJson.isNull("epChapterVideoList")) {
                                                JSONArray videoArr = chapterJson.optJSONArray("epChapterVideoList");
                                                List<ClassHour> videoList = new ArrayList<ClassHour>();
                                                List<ClassHour> downloadClasses = new ArrayList<>();
                                                if (videoArr != null && videoArr.length() > 0) {
                                                    for (int k = 0; k < videoArr.length(); k++) {
                                                        ClassHour ch = new ClassHour();
                                                        ch.setCourseId(course.getId());
                                                        ch.setSectionId(section.getId());
                                                        ch.setSeriesId(series.getId());
                                                        ch.parseEp(videoArr.optJSONObject(k));
                                                        // getLong throws when a chapter lacks epChapterId,
                                                        // which fails the whole parse.
                                                        ch.setEpChapterId(chapterJson.getLong("epChapterId"));
                                                        // The file name built from the source id and vid is
                                                        // what download records store as their vid.
                                                        String fileName = Const.getFileName(ch.getSourceId(), ch.getVid());
                                                        if (downloadList != null && downloadList.size() > 0) {
                                                            // Every record is checked without stopping at the
                                                            // first match, so a video matching two records is
                                                            // added to downloadClasses twice and takes the path
                                                            // and state of the last match.
                                                            for (int l = 0; l < downloadList.size(); l++) {
                                                                GDownloadInfo info = downloadList.get(l);
                                                                String vid = info.getVid();
                                                                if (vid.equals(fileName)) {
                                                                    ch.setLocalUrl(info.getFileSavePath());
                                                                    ch.setDState(info.getState());
                                                                    downloadClasses.add(ch);
                                                                    // Only records of the chosen chapter go into
                                                                    // doneList, whose size isDownloadFinish compares
                                                                    // with downloadClass.
                                                                    if (equals(section.getId(), downloadChapterId))
                                                                        doneList.add(info); // 下载好的,重建关系.
                                                                }
                                                            }
                                                        }
                                                        // downloadClass takes every video of the chosen
                                                        // chapter, before checking whether it has a local
                                                        // file.
                                                        if (equals(section.getId(), downloadChapterId)) {
                                                            downloadClass.add(ch);
                                                        }
                                                        allClassHours.add(ch);
                                                        // Only chosen-chapter videos still without a local
                                                        // path qualify for re-download.
                                                        if (equals(section.getId(), downloadChapterId)
                                                                && TextUtil.isEmpty(ch.getLocalUrl())) {
                                                            // A zero chapter id keeps videoList empty even for a
                                                            // chapter whose id is 0.
                                                            if (downloadChapterId != 0)
                                                                videoList.add(ch);
                                                        }
                                                    }
                                                }
                                                if (equals(section.getId(), downloadChapterId)) {
                                                    // 可再下载的课时
                                                    if (AppConfig.IS_DEBUGMODE) {
                                                        MyLog.e("downloadChapterId : " + downloadChapterId + "");
                                                    }
                                                    // Cleared before refilling, so if several chapters
                                                    // carried the chosen id, the last one parsed wins.
                                                    redownloadClass.clear();
                                                    redownloadClass.addAll(videoList);
                                                }
                                                // The section keeps the list it was constructed with
                                                // unless a download matched. The size check below
                                                // reads that list.
                                                if (downloadClasses.size() > 0) {
                                                    section.downloadChList = downloadClasses;
                                                }
                                                // chList receives only the chosen chapter's videos
                                                // that are not yet downloaded; every other section
                                                // gets an empty list.
                                                section.setChList(videoList);
                                            }
                                            if (section.downloadChList.size() > 0) {
                                                downloadSection.add(section);
                                            }
                                            sectionList.add(section);
                                        }
                                    }
                                    if (downloadSection.size() > 0) {
                                        // A part is marked as downloaded, like its chapters, only
                                        // when at least one chapter has downloaded videos.
                                        series.downloadSections = downloadSection;
                                    }
                                    series.setSectionList(sectionList);
                                }
                                if (series.downloadSections.size() > 0) {
                                    downloadSeries.add(series);
                                }
                                seList.add(series);
                            }
                        }
                        if (downloadSeries.size() > 0) {
                            gd.setDownloadSeries(downloadSeries);
                            downloadGradation.add(gd);
                        }
                        gd.setsList(seList);
                    }
                }
                // Even on success, course becomes null when no video matched a record, so callers
                // must check it for null after a successful result.
                if (downloadGradation.size() > 0) {
                    course.setGradationList(downloadGradation);
                } else
                    course = null;  // 如果没有下载数据,置空!!
            } else {
                this.resultDesp = json.optString("info");
            }

        } catch (Exception e) {
            if (AppConfig.IS_DEBUGMODE) {
                e.printStackTrace();
            }
            course = null;
            resultCode = TODO_FAIL;
        }

    }

    /**
     * Plain comparison of two long ids.
     */
    private boolean equals(long k_cid, long chapter_id) {
        return k_cid == chapter_id;
    }

    /**
     * 是否下载完成
     */
    public boolean isDownloadFinish() {
        // True when the chosen chapter has videos and as many matched records as videos. For
        // example, 3 videos and 3 matched records give true, while a chapter with no videos gives
        // false.
        return (doneList != null && doneList.size() == downloadClass.size() && downloadClass.size() > 0);
    }

    /**
     * 是否下载该课程
     */
    public boolean isHaveDownload() {
        // True when the chosen chapter has any video at all, downloaded or not.
        return (downloadClass.size() > 0);
    }

    @Override
    protected final Map<String, String> getParams() {
        // The url is assigned here rather than in the constructor, so it only holds this value
        // once getParams has run; the debug log in parse reads it.
        url = URLSet.URL_BASE_EP;
        return map;
    }
}
