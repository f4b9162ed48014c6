/*
 * Asks the server whether a paper has been started or submitted, then records the learner's
 * position. The constructor stores the ids and builds the GET URL. parse reads "result", keeps its
 * flags and ids for the getters, and pushes non-zero paper ids into the shared exam state. It then
 * sends a SaasSaveItemPositionReq through SaasRequestUtil.judgeAuthorize that points at either the
 * report or the exercise page. The knowledge id, syllabus id, gradation id and name come only from
 * the setters, so they must be set before the response is parsed, or the saved position carries 0
 * and null.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.calriria.util.SaasRequestUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * mock paper status
 */
public class SaasGetPaperStatusReq extends AbsOkHttpReq {

    /**
     * True only when "is_submit" equals 1.
     */
    private boolean isSubmit;
    private long resource_id;
    private long cs_item_id;
    private int paper_id;
    private int paper_data_id;
    private long course_id;
    /**
     * True when "start_time_status" is 0, which also happens when the key is missing.
     */
    private boolean isStart;
    private long knowledge_id;
    private long gradation_id;//grade id
    private String knowledge_name;

    public SaasGetPaperStatusReq(INetEventListener listener, short reqId, Context ctx, long course_id, long resource_id, long cs_item_id, String access_token) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.isGet = true;
        this.ctx = ctx;
        this.access_token = access_token;
        this.resource_id = resource_id;
        this.cs_item_id = cs_item_id;
        this.course_id = course_id;
        this.url = String.format(URLSet.URL_SAAS_GET_PAPER_STATUS, resource_id) + "?course_id=" + course_id + "&cs_item_id=" + cs_item_id;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject obj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, obj.toString());
        }
        obj = obj.optJSONObject("result");
        if (obj != null) {
            isSubmit = obj.optInt("is_submit") == 1;
            isStart = obj.optInt("start_time_status") == 0;
            paper_id = obj.optInt("paper_id");
            paper_data_id = obj.optInt("paper_data_id");
            // Zero is treated as absent, so the value left on the exam object by an earlier
            // request is kept.
            if (paper_id != 0) {
                TikuProcCtrl.exam().paperId = paper_id;
            }

            if (paper_data_id != 0) {
                TikuProcCtrl.exam().pdid = paper_data_id;
            }

            // The resource path sent to the position request follows the submit flag: submitted
            // papers point at "paper/report", others at "paper/exercise".
            if (isSubmit) {
                saveItemPosition(course_id, knowledge_id, course_syllabus_id, gradation_id, resource_id, knowledge_name, "paper/report");
            } else {
                saveItemPosition(course_id, knowledge_id, course_syllabus_id, gradation_id, resource_id, knowledge_name, "paper/exercise");
            }
        }
    }

    /**
     * The access token is read again from shared preferences rather than taken from the
     * constructor argument. The request gets a null listener and request id 0. The id parameter
     * receives knowledge_id, which the position request sends as cs_item_id.
     */
    private void saveItemPosition(long course_id, long id, long course_syllabus_id, long gradation_id, long resource_id, String knowledge_name, String url) {
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        SaasSaveItemPositionReq req = new SaasSaveItemPositionReq(null, (short) 0, ctx, course_id, id, access_token, course_syllabus_id, gradation_id, resource_id, knowledge_name, url);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, req, ctx);
    }


    public boolean isSubmit() {
        return isSubmit;
    }

    public long getResource_id() {
        return resource_id;
    }

    public long getCs_item_id() {
        return cs_item_id;
    }

    public int getPaper_data_id() {
        return paper_data_id;
    }

    public int getPaper_id() {
        return paper_id;
    }

    public long getCourse_id() {
        return course_id;
    }

    public boolean isStart() {
        return isStart;
    }

    public long getKnowledge_id() {
        return knowledge_id;
    }

    public void setKnowledge_id(long knowledge_id) {
        this.knowledge_id = knowledge_id;
    }

    public long getCourse_syllabus_id() {
        return course_syllabus_id;
    }

    public void setCourse_syllabus_id(long course_syllabus_id) {
        this.course_syllabus_id = course_syllabus_id;
    }

    public String getKnowledge_name() {
        return knowledge_name;
    }

    public void setKnowledge_name(String knowledge_name) {
        this.knowledge_name = knowledge_name;
    }

    /**
     * Set through setCourse_syllabus_id and read by parse when it saves the position.
     */
    private long course_syllabus_id;//course syllabus id

    public long getGradation_id() {
        return gradation_id;
    }

    public void setGradation_id(long gradation_id) {
        this.gradation_id = gradation_id;
    }
}
