/*
 * Holds paper, score, teacher, course and student values and flattens them into nested HashMaps
 * through toMapInfo. The nested static classes CourseInfo, StudentInfo, Teacher and Season are
 * setter-filled holders that toMapInfo reads. CourseInfo owns the optional StudentInfo and Season
 * array, and the Teacher is kept on the outer object. Callers must set courseInfo and teacher
 * before calling toMapInfo, because it dereferences both without null checks.
 */
package com.torvoBex.model;

import java.util.HashMap;

public class GuideInfo {
    /**
     * 试卷id
     */
    private int paperId;
    /**
     * 教师id
     */
    private String teacherId;
    /**
     * 老师信息
     */
    private Teacher teacher;
    /**
     * 答题分数
     */
    private int score;
    /**
     * 是否为考试
     */
    private boolean isTest;
    /**
     * 是否有老师帮忙
     */
    private boolean hasTeacher;
    /**
     * 是否进行引导
     */
    private boolean isGuide;
    /**
     * Must be set before toMapInfo, which reads it without a null check.
     */
    private CourseInfo courseInfo;
    /**
     * This flag is separate from the exam_time string, and toMapInfo writes the two under separate
     * keys.
     */
    private boolean isExamTime;
    private String exam_time;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public boolean isTest() {
        return isTest;
    }

    public void setTest(boolean test) {
        isTest = test;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getExam_time() {
        return exam_time;
    }

    public void setExam_time(String exam_time) {
        this.exam_time = exam_time;
    }

    public int getPaperId() {
        return paperId;
    }

    public void setPaperId(int paperId) {
        this.paperId = paperId;
    }

    public boolean getIsExamTime() {
        return isExamTime;
    }

    public void setIsExamTime(boolean examTime) {
        isExamTime = examTime;
    }

    public boolean isHasTeacher() {
        return hasTeacher;
    }


    public void setHasTeacher(boolean hasTeacher) {
        this.hasTeacher = hasTeacher;
    }

    public boolean isGuide() {
        return isGuide;
    }

    public void setGuide(boolean guide) {
        isGuide = guide;
    }

    public CourseInfo getCourseInfo() {
        return courseInfo;
    }

    public void setCourseInfo(CourseInfo courseInfo) {
        this.courseInfo = courseInfo;
    }

    public void setTeacher(Teacher teacher) {
        this.teacher = teacher;
    }

    public Teacher getTeacher() {
        return teacher;
    }

    /**
     * Writes snake_case keys for the top-level values, then a "course_info" map and a "teacher"
     * map. Values go in unconverted, so booleans and ints are boxed, and a null exam_time or
     * teacher_id is stored as a null value.
     */
    public HashMap toMapInfo() {
        HashMap mapinfo = new HashMap();
        mapinfo.put("exam_time", getExam_time());
        mapinfo.put("has_teacher", isHasTeacher());
        mapinfo.put("score", getScore());
        mapinfo.put("is_test", isTest());
        mapinfo.put("is_guide", isGuide());
        mapinfo.put("teacher_id", getTeacherId());
        mapinfo.put("teacher", getTeacher());
        mapinfo.put("paper_id", getPaperId());
        mapinfo.put("is_exam_time", getIsExamTime());
        // courseInfoMap is always added, even when it stays empty because both the student info
        // and the season list are null.
        HashMap courseInfoMap = new HashMap();
        HashMap student_info = new HashMap();
        HashMap teacherMap = new HashMap();
        // The "student_info" key is present only when a StudentInfo is set, and its five values
        // are copied one to one.
        if (getCourseInfo().getStudentInfo() != null) {
            student_info.put("student_id", getCourseInfo().getStudentInfo().getStudent_id());
            student_info.put("name", getCourseInfo().getStudentInfo().getName());
            student_info.put("nickname", getCourseInfo().getStudentInfo().getNickname());
            student_info.put("phone", getCourseInfo().getStudentInfo().getPhone());
            student_info.put("lastlogintime", getCourseInfo().getStudentInfo().getLastlogintime());
            courseInfoMap.put("student_info", student_info);
        }
        // A null season list omits "season_list", while an empty array still adds a zero-length
        // array. For three seasons the result is a HashMap[3] in the same order as the source
        // array.
        if (getCourseInfo().getSeason_list() != null) {
            HashMap[] hashMapSeasons = new HashMap[getCourseInfo().getSeason_list().length];
            for (int i = 0; i < getCourseInfo().getSeason_list().length; i++) {
                HashMap seasonMap = new HashMap();
                Season season = getCourseInfo().getSeason_list()[i];
                seasonMap.put("season_id", season.getSeasonId());
                seasonMap.put("course_id", season.getCourseId());
                seasonMap.put("time", season.getTime());
                seasonMap.put("time_type", season.getTimeType());
                seasonMap.put("show_time", season.getTime());
                hashMapSeasons[i] = seasonMap;
            }
            courseInfoMap.put("season_list", hashMapSeasons);
        }
        // getTeacher() must be non-null here; otherwise a NullPointerException ends the method
        // before anything is returned.
        teacherMap.put("name", getTeacher().getName());
        teacherMap.put("user_id", getTeacher().getUserId());
        teacherMap.put("picture", getTeacher().getPicture());
        mapinfo.put("course_info", courseInfoMap);
        // Putting under the same key replaces the Teacher object stored earlier, so the returned
        // map holds this three-key map of name, user_id and picture.
        mapinfo.put("teacher", teacherMap);
        return mapinfo;
    }

    /**
     * Course-level holder. toMapInfo reads only its studentInfo and season_list; the course_info
     * flag, confirm_times and has_season are reachable only through their accessors.
     */
    public static class CourseInfo {
        private boolean course_info;

        public boolean isCourse_info() {
            return course_info;
        }

        public void setCourse_info(boolean course_info) {
            this.course_info = course_info;
        }

        public int getConfirm_times() {
            return confirm_times;
        }

        public void setConfirm_times(int confirm_times) {
            this.confirm_times = confirm_times;
        }

        private int confirm_times;
        private StudentInfo studentInfo;
        /**
         * toMapInfo does not consult has_season and checks season_list for null instead, so the
         * two can disagree.
         */
        private boolean has_season;
        private Season[] season_list;

        public boolean isHas_season() {
            return has_season;
        }

        public void setHas_season(boolean has_season) {
            this.has_season = has_season;
        }

        public Season[] getSeason_list() {
            return season_list;
        }

        public void setSeason_list(Season[] season_list) {
            this.season_list = season_list;
        }

        public StudentInfo getStudentInfo() {
            return studentInfo;
        }

        public void setStudentInfo(StudentInfo studentInfo) {
            this.studentInfo = studentInfo;
        }
    }

    /**
     * Student values copied into the "student_info" map; student_id and lastlogintime are
     * primitive longs, so they read 0 when never set.
     */
    public static class StudentInfo {
        private long student_id;
        private String name;
        private String nickname;
        private String phone;
        private long lastlogintime;

        public long getStudent_id() {
            return student_id;
        }

        public void setStudent_id(long student_id) {
            this.student_id = student_id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public long getLastlogintime() {
            return lastlogintime;
        }

        public void setLastlogintime(long lastlogintime) {
            this.lastlogintime = lastlogintime;
        }
    }

    /**
     * Teacher values copied into the "teacher" map under name, user_id and picture.
     */
    public static class Teacher {
        private String name;
        private String userId;
        private String picture;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getPicture() {
            return picture;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }
    }

    /**
     * All season values are strings; toMapInfo copies them into a per-season map keyed season_id,
     * course_id, time and time_type, plus show_time.
     */
    public static class Season {
        private String seasonId;
        private String courseId;
        private String time;
        private String timeType;

        public String getSeasonId() {
            return seasonId;
        }

        public void setSeasonId(String seasonId) {
            this.seasonId = seasonId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTimeType() {
            return timeType;
        }

        public void setTimeType(String timeType) {
            this.timeType = timeType;
        }
    }
}
