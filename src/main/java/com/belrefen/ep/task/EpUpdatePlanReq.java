/*
 * Saves a study schedule for the course currently viewed in CourseCenterControl under the
 * saveSchedule action. It adds its arguments through URLSet.setApideaArg rather than setEpArg. The
 * response is only logged in debug mode, and nothing is kept from it.
 */
package com.belrefen.ep.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import org.json.JSONObject;

/**
 * @function 保存学习计划
 */
public class EpUpdatePlanReq extends AbsEpPaperReq {
    private final String actionType;

    /**
     * datas must hold at least four strings in this order: start, completion, exam and study days.
     * With fewer entries, the constructor throws ArrayIndexOutOfBoundsException.
     */
    public EpUpdatePlanReq(INetEventListener listener, short evtCode, Context context, String[] datas) {
        super(listener, evtCode, context);
        actionType = "saveSchedule";
        this.url = URLSet.URL_BASE_EP;

        // The course id is read from viewCourse when the request is built, so viewCourse must be
        // set before the request is constructed.
        CourseCenterControl control = CourseCenterControl.mine();
        long courseId = control.viewCourse.getId();
        map.put("course_id", String.valueOf(courseId));
        map.put("start_time", datas[0]); // 开始学习时间
        map.put("complete_time", datas[1]);// 目标完成时间
        map.put("examine_time", datas[2]);// 目标考试时间
        map.put("study_days", datas[3]);// 学习天数

        URLSet.setApideaArg(map, actionType);
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
    }

}
