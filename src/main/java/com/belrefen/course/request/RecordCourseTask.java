/*
 * Reports a series-lesson study state to the learning-space URL. The constructor builds the
 * arguments from a VideoInfo and a state value, normally one of the three constants. getParams
 * sets the URL only when arguments exist, and parse logs the reply and drops them.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.media.videoplayer.VideoInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.utils.GdwxUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录系列课学习状态
 */
public final class RecordCourseTask extends AbsNetTask {

    /**
     * 未完成0
     */
    public static final String STUDY_NOT_START = "0";
    /**
     * 进行中1
     */
    public static final String STUDY_START = "1";
    /**
     * 已完成2
     */
    public static final String STUDY_DONE = "2";

    /**
     * 请求参数，保存的数据
     */
    private Map<String, String> entries;

    /**
     * 构造函数
     */
    public RecordCourseTask(Context acty, VideoInfo what, String state) {
        // No listener is attached, and net code 0 is used.
        super(null, (short) 0);
        // A null video, an id of 0 or a downloadable video leaves entries null, so getParams
        // returns null and sets no URL.
        if (what == null || what.getId() == 0 || what.getCanDownload()) {
            return;
        }
        String act = "addStudentRecord";
        entries = new HashMap<>();
        // The "" + concatenation turns numbers into strings. A null sectionName or state is stored
        // as null.
        entries.put("coursewarepartId", "" + what.getId());
        entries.put("coursewareId", "" + what.sectionId);
        entries.put("seriesId", "" + what.seriesId);
        entries.put("courseId", "" + what.courseId);
        entries.put("name", what.sectionName);
        entries.put("act", act);
        entries.put("status", state);
        GdwxUtils.setDefArg(entries, acty, act);
    }

    @Override
    protected final Map<String, String> getParams() {
        if (entries != null) {
            url = URLSet.BASE_URL_LEARN_SPACE;
        }
        return entries;
    }

    @Override
    protected final boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(entries, url, result);
        }
        // Clearing entries makes any later getParams call return null.
        this.entries = null;
        return true;
    }

}
