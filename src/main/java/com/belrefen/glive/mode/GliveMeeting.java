/*
 * Holds one live-course session and sorts its attached materials into three display buckets. The
 * list setters for links, videos, courseware and exams tag each item with a work type and, through
 * setWorkStatus, append it to the before, doing or later bucket chosen by the item's preparation
 * value. Replay addresses passed to setReplay become Video items that always go to the doing
 * bucket. updateVideosDownloadStatus copies download states onto matching videos and replays by
 * id, while end time, day code and meeting type are derived from stored fields on each call.
 */
package com.belrefen.glive.mode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.annotation.JSONField;
import com.belrefen.constant.GliveConst;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.glive.GliveTodo;
import com.belrefen.glive.MeetingStatus;
import com.belrefen.glive.MeetingType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <b>直播中每一个环节的实体类;</b>
 */
public class GliveMeeting implements Serializable {

    public static final int KE_LATER = 0;//当前课程的：未来的
    public static final int KE_BEFORE = 1;//准备做课程的：之前
    public static final int KE_ING = 2;//准备做课程的：执行中
    private GliveTodo action;

    public class Link extends GliveWork {

    }

    public class Video extends GliveWork {
        /**
         * Ids containing "http" count as not downloadable; replay videos built in setReplay carry
         * their address as id, so an address with "http" fails this test. A null id throws
         * NullPointerException.
         */
        public boolean isCanDownload() {
            return !getId().contains("http");
        }
    }

    public class Exam extends GliveWork {

    }

    public class courseware extends GliveWork {

    }

    private long classId;
    private MeetingStatus status;
    private List<Link> link;
    private List<Video> video;
    /**
     * Binds the fastjson key "courseware" to this field, whose element type is the lower-case
     * inner class of the same name.
     */
    @JSONField(name = "courseware")
    private List<courseware> courseware;
    private List<Exam> exam;
    /**
     * Starts at -1 until setMeetingProgressLeave assigns a value; getMeetingLeave returns it
     * unchanged.
     */
    private int meeting_leave = -1;
    private String infoStatus;
    /**
     * 会议环节开始时间
     */
    private long startTime;
    /**
     * 结束时间
     */
    private long endTime = -1;
    private int type;
    private String name;
    private List<Video> playBackVideos;
    private long duration;
    /**
     * 此会议id
     */
    private long id;
    /**
     * Public and false by default; it is written and read directly rather than through accessors.
     */
    public boolean isCanPlayBeforVideo = false;

    /**
     * Items with preparation 1 land here with timeType 0.
     */
    private List<GliveWork> worksBefore = new ArrayList<>();
    /**
     * Items with preparation 2 land here with timeType 1, as do every replay video added by
     * setReplay.
     */
    private List<GliveWork> worksDoing = new ArrayList<>();
    /**
     * Items with preparation 0 land here with timeType 2; the buckets are appended to by the
     * setters and never cleared here.
     */
    private List<GliveWork> worksLater = new ArrayList<>();

    /**
     * Progress strings start empty rather than null, so callers reading them before any setter get
     * "".
     */
    private String progressCourseware = "";
    private String progressReplay = "";
    private String progressVideo = "";
    private String examProgressJson = "";
    private String progressScore = "";
    private String[] replay;
    private String[] score;
    private MeetingType meetingType;
    private boolean isShowToday;

    /**
     * Neighbour links are only stored; setting next on one meeting does not set previous on the
     * other.
     */
    private GliveMeeting next;
    private GliveMeeting previous;
    private String groupID;
    private int section;

    public void setProgressCourseware(String progressCourseware) {
        this.progressCourseware = progressCourseware;
    }

    public GliveClassInfo getClassInfo() {
        return classInfo;
    }

    public void setClassInfo(GliveClassInfo classInfo) {
        this.classInfo = classInfo;
    }

    public String getProgressCourseware() {
        return progressCourseware;
    }

    public void setProgressVideo(String progressVideo) {
        this.progressVideo = progressVideo;
    }

    public String getProgressVideo() {
        return progressVideo;
    }

    public String getProgressReplay() {
        return progressReplay;
    }

    public void setProgressReplay(String progressReplay) {
        this.progressReplay = progressReplay;
    }

    public void setNext(GliveMeeting next) {
        this.next = next;
    }

    public GliveMeeting getNext() {
        return next;
    }

    public void setPrevious(GliveMeeting previous) {
        this.previous = previous;
    }

    public GliveMeeting getPrevious() {
        return previous;
    }

    public GliveTodo getAction() {
        return action;
    }

    public void setAction(GliveTodo action) {
        this.action = action;
    }

    public long getClassId() {
        return classId;
    }

    public void setClassId(long classId) {
        this.classId = classId;
    }

    private GliveClassInfo classInfo;

    /**
     * 去更新video回放 有没有下载
     */
    public void updateVideosDownloadStatus(List<GDownloadInfo> downloadList) {

        // Runs only when both the video list and the download list exist; if video is null,
        // replays are not updated either, while a null replay list simply counts as size 0.
        if (video != null && downloadList != null) {
            int backSize = playBackVideos == null ? 0 : playBackVideos.size();
            int size;
            // Takes the larger of the two lengths so one index loop can walk both lists; the
            // checks below skip whichever list is shorter. For example, 3 videos and 1 replay give
            // size 3, and the replay is compared only at index 0.
            if (video.size() > backSize) {
                size = video.size();
            } else {
                size = backSize;
            }

            // Each download record is compared with every video and replay; when two records share
            // a source id, the later record's state is the one left in place.
            for (int j = 0; j < downloadList.size(); j++) {
                GDownloadInfo d = downloadList.get(j);

                for (int i = 0; i < size; i++) {
                    if (video.size() > i) {
                        // Matching is by exact string equality of the item id and the download's
                        // source id, and a null item id throws here.
                        if (video.get(i).getId().equals(d.getSourceId())) {
                            video.get(i).setdState(d.getState());
                        }
                    }
                    if (backSize > i) {
                        if (playBackVideos.get(i).getId().equals(d.getSourceId())) {
                            playBackVideos.get(i).setdState(d.getState());
                        }
                    }
                }
            }
        }
    }

    public GliveMeeting copy() {
        // Shallow partial copy: only status, name, exam progress, id and type carry over. Lists,
        // times, links, class info and the work buckets stay at their defaults on the new meeting.
        GliveMeeting meeting = new GliveMeeting();
        meeting.setStatus(status);
        meeting.setName(name);
        meeting.setExamProgressJson(examProgressJson);
        meeting.setId(id);
        meeting.setType(type);
        return meeting;
    }

    public String getProgressScore() {
        return progressScore;
    }

    public void setProgressScore(String progressScore) {
        this.progressScore = progressScore;
    }

    public String getExamProgressJson() {
        return examProgressJson;
    }

    public void setExamProgressJson(String examProgressJson) {
        this.examProgressJson = examProgressJson;
    }

    public String[] getScore() {
        return score;
    }

    public void setScore(String[] score) {
        this.score = score;
    }

    public int getMeetingLeave() {
        return meeting_leave;
    }

    public void setMeetingProgressLeave(int meeting_leave) {
        this.meeting_leave = meeting_leave;
    }

    public String[] getReplay() {
        return replay;
    }

    public void setReplay(String[] replay) {
        this.replay = replay;
        // The replay list is created on first use and only ever appended to, so repeated calls
        // accumulate videos.
        if (this.playBackVideos == null) {
            playBackVideos = new ArrayList<>();
        }
        // Each address becomes a Video of type 3 (replay) whose id is the address itself.
        if (replay != null && replay.length > 0) {
            for (int i = 0; i < replay.length; i++) {
                Video v = new Video();
                v.setName("回放");
                v.setId(replay[i]);//将回放地址的value付给id
                v.setType(3);
                playBackVideos.add(v);
            }
        }
        // The whole replay list is passed, not just the new items. Calling with 2 addresses and
        // then 1 leaves 3 replays but 5 entries in the doing bucket. A null or empty array still
        // re-adds the existing replays.
        setWorkDoing(playBackVideos);//将videoplaybacks 加入准备中队列
    }

    public void setLink(List<Link> link) {
        this.link = link;
        // Links get work type 4, and each is filed into a bucket by its preparation value; a null
        // list just clears the field.
        if (link != null) {
            for (int i = 0; i < link.size(); i++) {
                GliveWork w = link.get(i);
                setWorkStatus(w, 4);
            }
        }
    }

    public List<Link> getLink() {
        return link;
    }

    public void setVideo(List<Video> video) {

        this.video = video;
        // Videos get work type 0 before bucketing; calling this again appends the items to the
        // buckets again.
        if (video != null) {
            for (int i = 0; i < video.size(); i++) {
                GliveWork w = video.get(i);
                setWorkStatus(w, 0);
            }
        }
    }

    public List<Video> getPlayBackVideos() {
        return playBackVideos;
    }

    public List<Video> getVideo() {
        return video;
    }

    public void setCourseware(List<courseware> courseware) {

        this.courseware = courseware;
        // Courseware items get work type 2 before bucketing.
        if (courseware != null) {
            for (int i = 0; i < courseware.size(); i++) {
                GliveWork w = courseware.get(i);
                setWorkStatus(w, 2);
            }
        }


    }

    public void setExam(List<Exam> exam) {
        this.exam = exam;

        // Exam items get work type 1 before bucketing.
        if (exam != null) {
            for (int i = 0; i < exam.size(); i++) {
                GliveWork w = exam.get(i);
                setWorkStatus(w, 1);
            }
        }
    }

    public List<Exam> getExam() {
        return exam;
    }

    /**
     * Raw stored code, unlike getType, which maps it to a MeetingType.
     */
    public int getIntType() {
        return type;
    }

    public String getInfoStatus() {
        return infoStatus;
    }

    public void setInfoStatus(String infoStatus) {
        this.infoStatus = infoStatus;
    }

    public boolean isShowToday() {
        return isShowToday;
    }

    public void setShowToday(boolean showToday) {
        isShowToday = showToday;
    }

    public MeetingStatus getStatus() {
        return status;
    }

    public void setStatus(MeetingStatus status) {
        this.status = status;
    }

    public List<GliveWork> getWorksBefore() {
        return worksBefore;
    }

    private void setWorkDoing(List<Video> videoPlayBacks) {
        //将videoplaybacks 加入准备中队列
        if (videoPlayBacks != null) {
            // Forces timeType 1 on every item regardless of its preparation value.
            for (int i = 0; i < videoPlayBacks.size(); i++) {
                GliveWork w = videoPlayBacks.get(i);
                w.timeType = 1;
                worksDoing.add(w);
            }
        }
    }

    /**
     * @param workType 类型 0视频1考试2课件3回放4link
     */
    private void setWorkStatus(GliveWork w, int workType) {
        // Null items are skipped; otherwise the type is set before bucketing. For example, an exam
        // with preparation 1 gets type 1, timeType 0 and goes to worksBefore.
        if (w != null) {
            w.setType(workType);
            switch (w.getPreparation()) {
                case 0:
                    w.timeType = 2;
                    worksLater.add(w);
                    break;
                case 1:
                    w.timeType = 0;
                    worksBefore.add(w);
                    break;
                case 2:
                    w.timeType = 1;
                    worksDoing.add(w);
                    break;
                // Preparation 3, or any value outside 0–2, leaves the item typed but in no bucket
                // and with its timeType unchanged.
                case 3:
                    break;
            }
        }
    }

    public List<GliveWork> getWorksDoing() {
        return worksDoing;
    }

    public List<GliveWork> getWorksLater() {
        return worksLater;
    }

    /**
     * Replaces the later bucket; items filed afterwards by setWorkStatus go into the list passed
     * here, since the getter and the setters share that same reference.
     */
    public void setWorksLater(List<GliveWork> worksLater) {
        this.worksLater = worksLater;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MeetingType getType() {
        // Codes 0 and 1 both map to KE_TYPE_ZHIBO. A code outside 0–4 leaves the cached
        // meetingType as it was, so the result is the last mapped type, or null if none was ever
        // mapped.
        switch (type) {
            case 0:
                meetingType = MeetingType.KE_TYPE_ZHIBO;
                break;
            case 1:
                meetingType = MeetingType.KE_TYPE_ZHIBO;
                break;
            case 2:
                meetingType = MeetingType.KE_TYPE_EXAM;
                break;
            case 3:
                meetingType = MeetingType.KE_TYPE_FACE_TEACH;
                break;
            case 4:
                meetingType = MeetingType.KE_TYPE_RCE_PLAY;
                break;
        }

        return meetingType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }


    public long getEndTime() {
        // Derived rather than read from the endTime field: duration is multiplied by 1000, so it
        // is taken in seconds when startTime is in milliseconds. For example, start 1,000,000 with
        // duration 90 gives 1,090,000.
        return getStartTime() + duration * 1000;
    }

    public int getTodayCode() {
        // Recomputed from startTime on each call through GliveConst.
        return GliveConst.getIndexCodeFromCalendar(startTime);
    }

    public long getNow() {
        return System.currentTimeMillis();
    }

    public String getLeaveStatus() {
        // Parses infoStatus as a JSON object and returns its "meeting" entry as text, so
        // {"meeting":2} gives "2". A missing "meeting" key makes toString throw
        // NullPointerException.
        Map map = JSON.parseObject(this.infoStatus, Map.class);
        return map.get("meeting").toString();
    }

    @Override
    public String toString() {
        // The arrays print as type and hash rather than their contents, and the "videosize" label
        // shows the video list itself, not its size.
        return "getReplay : " + getReplay() +
                " ; getScore : " + getScore()
                + " ; getStatus : " + getStatus()
                + " ; startTime : " + startTime
                + " ; getExamProgressJson : " + getExamProgressJson()
                + " ; videosize : " + getVideo()
                ;
    }

    /**
     * 获取相对于classInfo的具体第几节课；
     */
    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }
}
