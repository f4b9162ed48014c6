/*
 * Holds one entry of the EP chapter navigation: its course, part, chapter and section ids, chapter
 * type, progress string and, once parsed, preview content such as ppt, translate, videos and a
 * note. parseEpChapter fills an entry from a chapter-structure item, parseNext fills it from an
 * appNext object, and parseEpPreview adds preview content on top. parseEpPreview copies courseId
 * into each video, so courseId should be set before it runs. getLock turns the progress string
 * into the DONE, ONGOING or UNDO codes. getResType and getTypeByProgress derive actionType from
 * chapter_type, and setChapterType goes the other way. An entry can point to a following one
 * through nextNavtion.
 */
package com.belrefen.ep.model;

import com.belrefen.course.model.ClassHour;
import com.belrefen.util.TextUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学前预习测试&考前练习用来记录任务状态
 */
public class Navigation implements Serializable {

    private long chapter_id;
    private long resource_id;
    private boolean isSchdule;
    /**
     * Starts true, so an entry counts as shown unless setShow(false) is called.
     */
    private boolean isShow = true;
    private String linkName;
    private long courseId;
    private long partId;
    private long sectionId;
    private int chapter_type;
    private String title;
    private String ppt;//预习
    private String translate;//译讯
    private String progress;
    private String noteString;
    private String noteId;
    /**
     * Written by getResType, getTypeByProgress or setActionType and read back by setChapterType,
     * so it holds whatever the last of those wrote.
     */
    private String actionType;
    private List<ClassHour> chList;
    /**
     * Link to a following entry; only setNextNavtion sets it, and none of the parse methods fills
     * it.
     */
    private Navigation nextNavtion;
    private boolean finish;

    /**
     * Codes returned by getLock; it returns 0 for a progress string it does not recognise.
     */
    public static final int DONE = 1;
    public static final int ONGOING = 2;
    public static final int UNDO = 3;

    /**
     * Keys returned by getTypeByProgress in place of the action names that getResType gives for
     * the same chapter types.
     */
    public static final String KEY_EP_PROGRESS_POINT = "1";// 考点预测
    public static final String KEY_EP_PROGRESS_YUXI = "11";// 预习资料
    public static final String KEY_EP_PROGRESS_TEST = "13";// 即时测试
    public static final String KEY_EP_PROGRESS_REVIEW = "14";// 知识回顾
    public static final String KEY_EP_PROGRESS_BOX = "16";// 提升任务

    public long getChapter_id() {
        return chapter_id;
    }

    public void setChapter_id(long chapter_id) {
        this.chapter_id = chapter_id;
    }

    public String getProgress() {
        return progress;
    }

    public void setChapter_type(int chapter_type) {
        this.chapter_type = chapter_type;
    }

    public void setSectionId(long sectionId) {
        this.sectionId = sectionId;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getNoteString() {
        return noteString;
    }

    public void setNoteString(String noteString) {
        this.noteString = noteString;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getPpt() {
        return ppt;
    }

    public void setPpt(String ppt) {
        this.ppt = ppt;
    }

    public void setLinkName(String linkName) {
        this.linkName = linkName;
    }

    public void setChList(List<ClassHour> chList) {
        this.chList = chList;
    }

    public long getCourseId() {
        return courseId;
    }

    public void setCourseId(long courseId) {
        this.courseId = courseId;
    }

    public void setPartId(long partId) {
        this.partId = partId;
    }

    public long getPartId() {
        return partId;
    }

    /**
     * Reads the same chapter_id field as getChapter_id.
     */
    public long getChapterId() {
        return chapter_id;
    }

    public long getSectionId() {
        return sectionId;
    }

    public boolean isSchdule() {
        return isSchdule;
    }

    public void setSchdule(boolean schdule) {
        isSchdule = schdule;
    }

    public long getResource_id() {
        return resource_id;
    }

    public void setResource_id(long resource_id) {
        this.resource_id = resource_id;
    }

    /**
     * ppt and translate are overwritten on every call, with optString giving an empty string when
     * a key is absent. chList, noteString and noteId are replaced only when their keys appear, so
     * values from an earlier call survive otherwise.
     */
    public void parseEpPreview(JSONObject dataJson) {
        ppt = dataJson.optString("ppt");
        translate = dataJson.optString("translate");
        if (dataJson.has("videos")) {
            // The list is replaced as soon as the videos key exists, even when it is not an array,
            // which leaves chList empty rather than null.
            chList = new ArrayList<>();
            JSONArray jsonArray = dataJson.optJSONArray("videos");
            if (jsonArray != null) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject videoJson = jsonArray.optJSONObject(i);
                    ClassHour ch = new ClassHour();
                    // Each ClassHour takes this entry's current courseId and is marked not
                    // downloadable after parsing.
                    ch.setCourseId(courseId);
                    ch.parseOriginalEp(videoJson);
                    ch.canDownload = false;
                    chList.add(ch);
                }
            }
        }
        if (dataJson.has("note")) {
            JSONObject noteJson = dataJson.optJSONObject("note");
            if (noteJson != null) {
                if (noteJson.has("content")) {
                    noteString = noteJson.optString("content");
                }
                if (noteJson.has("id")) {
                    noteId = noteJson.optString("id");
                }
            }
        }
    }

    /**
     * Reads one item of a chapter structure's navigation array; it does not read courseId or
     * partId, which the caller sets.
     */
    public void parseEpChapter(JSONObject dataJson) {
        title = dataJson.optString("title");
        chapter_id = dataJson.optLong("chapter_id");
        chapter_type = dataJson.optInt("chapter_type");
        progress = dataJson.optString("progress");
        sectionId = dataJson.optLong("section_id");
    }

    /**
     * Reads an appNext object, which unlike a chapter item supplies course_id, part_id and
     * linkName but not title or progress.
     */
    public void parseNext(JSONObject dataJson) {
        courseId = dataJson.optLong("course_id");
        partId = dataJson.optLong("part_id");
        chapter_id = dataJson.optLong("chapter_id");
        chapter_type = dataJson.optInt("chapter_type");
        linkName = dataJson.optString("linkName");
        sectionId = dataJson.optLong("section_id");
    }

    public String getLinkName() {
        return linkName;
    }

    public int getChapter_type() {
        return chapter_type;
    }

    public String getActionType() {
        return actionType;
    }

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setNextNavtion(Navigation nextNavtion) {
        this.nextNavtion = nextNavtion;
    }

    public Navigation getNextNavtion() {
        return nextNavtion;
    }

    public List<ClassHour> getChList() {
        return chList;
    }

    public boolean getFinish() {
        return finish;
    }

    public void setFinish(boolean finish) {
        this.finish = finish;
    }

    public boolean getShow() {
        return isShow;
    }

    public void setShow(boolean show) {
        isShow = show;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getLock() {
        // A null or empty progress counts as not started (UNDO). For example, "ongoing" gives 2,
        // while an unknown value such as "locked" gives 0.
        if (TextUtil.isEmpty(progress)) {
            return UNDO;
        }
        switch (progress) {
            case "done"://已完成
                return DONE;
            case "ongoing"://进行中
                return ONGOING;
            case "undo"://未开始
                return UNDO;
            default:
                return 0;
        }
    }


    /**
     * 学前章节入口
     */
    public final String getResType() {
        // Stores the action name in actionType as a side effect; types 2 and 6 both give "play".
        // Any other type leaves actionType as it was, so the return value may come from an earlier
        // call or be null.
        switch (getChapter_type()) {
            case 1:
                actionType = "preview";
                break;
            case 2:
            case 6:
                actionType = "play";
                break;
            case 3:
                actionType = "review";
                break;
            case 4:
                actionType = "testing";
                break;
            case 5:
                actionType = "improve";
                break;
        }
        return actionType;
    }

    public final void setChapterType() {
        // Reverses getResType for its five types and maps further actions, such as "live" to 13
        // and "home" to 0; "play" gives 2, never 6. actionType must not be null, because switching
        // on a null String throws NullPointerException. An unknown action leaves chapter_type
        // unchanged.
        switch (getActionType()) {
            case "preview":
                setChapter_type(1);
                break;
            case "play":
                setChapter_type(2);
                break;
            case "review":
                setChapter_type(3);
                break;
            case "testing":
                setChapter_type(4);
                break;
            case "improve":
                setChapter_type(5);
                break;
            case "exercise":
                setChapter_type(6);
                break;
            case "unit-testing":
                setChapter_type(7);
                break;
            case "mock":
                setChapter_type(8);
                break;
            case "live":
                setChapter_type(13);
                break;
            case "subjective":
                setChapter_type(12);
                break;
            case "home":
                setChapter_type(0);
                break;

        }
    }

    /**
     * 学后章节入口
     */
    public final String getTypeByProgress() {
        // Uses the same type grouping as getResType but returns progress keys, so chapter_type 3
        // gives "14". It also overwrites actionType, so a later setChapterType would see a key
        // such as "14", which matches none of its cases.
        switch (getChapter_type()) {
            case 1:
                actionType = KEY_EP_PROGRESS_YUXI;
                break;
            case 2:
            case 6:
                actionType = KEY_EP_PROGRESS_POINT;
                break;
            case 3:
                actionType = KEY_EP_PROGRESS_REVIEW;
                break;
            case 4:
                actionType = KEY_EP_PROGRESS_TEST;
                break;
            case 5:
                actionType = KEY_EP_PROGRESS_BOX;
                break;
        }
        return actionType;
    }

    public void setProgress(String progress) {
        this.progress = progress;

    }
}
