/*
 * Holds one shared, in-memory tally of today's point events: a count and a score sum for each
 * event kind, plus two completion flags. RequestAllEvents loads server values into it through the
 * setters after calling setInit(true). Each add method raises one count by one and its score by
 * the amount given. Passing false to setInit zeroes every count, score and flag, so that call
 * discards a tally, and isInit reports whether a load has been marked.
 */
package com.galtaren.bean;

public class EventStatus {
    /**
     * Created lazily by getInstance, so every caller that goes through it reads and writes the
     * same counters.
     */
    private static EventStatus eventStatus = null;
    private boolean isInit = false;//标志变量，是否加载过 事件状态 数据

    private int readArticleCount = 0;//阅读 文章 事件的次数
    private int readArticleScore = 0;//今日获得 阅读文章 事件的积分
    private int discussArticleCount = 0;//今日评论文章 事件的次数
    private int discussArticleScore = 0;//今日获得 评论文章 事件的积分
    private int shareArticleCount = 0;//分享 文章 事件的次数
    private int shareArticleScore = 0;//今日获得 分享文章 事件的积分
    private int liveCount = 0;//观看 直播 事件的次数
    private int liveScore = 0;//今日获得 观看直播 事件的积分
    private int shareLiveCount = 0;//分享 直播 事件的次数
    private int shareLiveScore = 0;//今日获得 分享直播 事件的积分
    /**
     * Unlike the counters, these two flags have no add method; they change only through
     * setComplete1/setComplete2 and are cleared by setInit(false).
     */
    private boolean isComplete1;//刷卡完成初级意识课的课程集合
    private boolean isComplete2;//刷卡课程初级精准数字脑意识课程集合
    private int videoCount = 0;//观看 录播 事件的次数
    private int videoScore = 0;//今日获得 观看 录播 事件的积分
    private int accuracyCount = 0;//精准：完成 精准数字脑 学习任务 事件的次数
    private int accuracyScore = 0;//今日获得 精准：完成 精准数字脑 学习任务 事件的积分
    private int taskCount = 0;//意识：完成 精准数字脑 学习任务 事件的次数
    private int taskScore = 0;//今日获得 意识：完成 精准数字脑 学习任务 事件的积分

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static  EventStatus getInstance(){
        if (eventStatus == null){
            eventStatus = new EventStatus();
        }
        return eventStatus;
    }

    public boolean isInit() {
        return isInit;
    }

    /**
     * Stores the flag first, then resets every count, score and both flags only when the flag is
     * false. Passing true leaves existing values in place, so a reload after setInit(true)
     * replaces only the fields it sets.
     */
    public void setInit(boolean init) {
        isInit = init;

        if (!isInit()){//清除所有事件积分状态
            readArticleCount = 0;
            readArticleScore = 0;
            discussArticleCount = 0;
            discussArticleScore = 0;
            shareArticleCount = 0;
            shareArticleScore = 0;
            liveCount = 0;
            liveScore = 0;
            shareLiveCount = 0;
            shareLiveScore = 0;
            videoCount = 0;
            videoScore = 0;
            accuracyCount = 0;
            accuracyScore = 0;
            taskCount = 0;
            taskScore = 0;
            isComplete1 = false;
            isComplete2 = false;
        }
    }

    /**
     * Each add method raises its count by exactly one and adds score to the matching total. On a
     * fresh tally, addReadArticle(5) followed by addReadArticle(3) leaves the count at 2 and the
     * score at 8. A zero or negative score still raises the count.
     */
    public void addReadArticle(int score){
        readArticleCount ++;
        readArticleScore += score;
    }

    public void addDiscussArticle(int score){
        discussArticleCount ++;
        discussArticleScore += score;
    }

    public void addShareArticle(int score){
        shareArticleCount ++;
        shareArticleScore += score;
    }

    public void addLive(int score){
        liveCount ++;
        liveScore += score;
    }

    public void addShareLive(int score){
        shareLiveCount ++;
        shareLiveScore += score;
    }

    public void addVideo(int score){
        videoCount ++;
        videoScore += score;
    }

    public void addAccuracy(int score){
        accuracyCount ++;
        accuracyScore += score;
    }

    public void addStudyTask(int score){
        taskCount ++;
        taskScore += score;
    }

    public int getReadArticleCount() {
        return readArticleCount;
    }

    /**
     * The setters replace a value outright instead of adding to it, so loading server totals
     * through them discards anything the add methods accumulated.
     */
    public void setReadArticleCount(int readArticleCount) {
        this.readArticleCount = readArticleCount;
    }

    public int getReadArticleScore() {
        return readArticleScore;
    }

    public void setReadArticleScore(int readArticleScore) {
        this.readArticleScore = readArticleScore;
    }

    public int getDiscussArticleCount() {
        return discussArticleCount;
    }

    public void setDiscussArticleCount(int discussArticleCount) {
        this.discussArticleCount = discussArticleCount;
    }

    public int getDiscussArticleScore() {
        return discussArticleScore;
    }

    public void setDiscussArticleScore(int discussArticleScore) {
        this.discussArticleScore = discussArticleScore;
    }

    public int getShareArticleCount() {
        return shareArticleCount;
    }

    public void setShareArticleCount(int shareArticleCount) {
        this.shareArticleCount = shareArticleCount;
    }

    public int getShareArticleScore() {
        return shareArticleScore;
    }

    public void setShareArticleScore(int shareArticleScore) {
        this.shareArticleScore = shareArticleScore;
    }

    public int getLiveCount() {
        return liveCount;
    }

    public void setLiveCount(int liveCount) {
        this.liveCount = liveCount;
    }

    public int getLiveScore() {
        return liveScore;
    }

    public void setLiveScore(int liveScore) {
        this.liveScore = liveScore;
    }

    public int getShareLiveCount() {
        return shareLiveCount;
    }

    public void setShareLiveCount(int shareLiveCount) {
        this.shareLiveCount = shareLiveCount;
    }

    public int getShareLiveScore() {
        return shareLiveScore;
    }

    public void setShareLiveScore(int shareLiveScore) {
        this.shareLiveScore = shareLiveScore;
    }

    /**
     * Only set from outside; nothing in this class derives it from the counters.
     */
    public boolean isComplete1() {
        return isComplete1;
    }

    public void setComplete1(boolean complete1) {
        isComplete1 = complete1;
    }

    public boolean isComplete2() {
        return isComplete2;
    }

    public void setComplete2(boolean complete2) {
        isComplete2 = complete2;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public void setVideoCount(int videoCount) {
        this.videoCount = videoCount;
    }

    public int getVideoScore() {
        return videoScore;
    }

    public void setVideoScore(int videoScore) {
        this.videoScore = videoScore;
    }

    public int getAccuracyCount() {
        return accuracyCount;
    }

    public void setAccuracyCount(int accuracyCount) {
        this.accuracyCount = accuracyCount;
    }

    public int getAccuracyScore() {
        return accuracyScore;
    }

    public void setAccuracyScore(int accuracyScore) {
        this.accuracyScore = accuracyScore;
    }

    public int getTaskCount() {
        return taskCount;
    }

    public void setTaskCount(int taskCount) {
        this.taskCount = taskCount;
    }

    public int getTaskScore() {
        return taskScore;
    }

    public void setTaskScore(int taskScore) {
        this.taskScore = taskScore;
    }
}
