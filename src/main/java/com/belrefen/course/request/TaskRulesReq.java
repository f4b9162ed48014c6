/*
 * Requests a course's task rules with the "setTaskRules" action and fills one ResetData with the
 * results: the task type, the exam time list when the type is 1, and the task model list flattened
 * into id/name pairs. A response without a data object goes straight to super.parse, and every
 * path returns the base class result.
 */
package com.belrefen.course.request;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ResetData;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskRulesReq extends AbsJsonReq {

    private final String ACT = "setTaskRules";
    private String courseId;
    private ResetData resetData;
    private Map<String, String> map;

    public TaskRulesReq(INetEventListener listener, short action, String courseId) {
        super(listener, action);
        url = URLSet.URL_COURSE;
        this.courseId = courseId;
        resetData = new ResetData();
    }

    @Override
    protected Map<String, String> getParams() {
        map = new HashMap<String, String>();
        URLSet.setApideaArg(map, ACT);
        map.put("course_id", courseId);
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE)
            MyLog.showLog(map, url, result);
        JSONObject obj = new JSONObject(result);
        int code = obj.optInt("status");
        resultDesp = obj.optString("ret");
        // Status is mapped with mappingTask, and parsing goes on for any code that has data.
        // task_model_list below is used without a null check, so it must be present with data.
        mappingTask(code);
        // A missing or non-object data leaves resetData unchanged from any earlier parse.
        JSONObject dataObj = obj.optJSONObject("data");
        if (dataObj == null)
            return super.parse(result);
        int dataType = dataObj.optInt("task_type");
        if (dataType == 1) {
            // examtime must be present when task_type is 1; optLong turns non-numeric entries into
            // 0.
            JSONArray examTimeArray = dataObj.optJSONArray("examtime");
            int examTimeLength = examTimeArray.length();
            long[] examTimes = new long[examTimeLength];
            for (int i = 0; i < examTimeLength; i++) {
                long time = examTimeArray.optLong(i);
                examTimes[i] = time;
            }
            resetData.setExamTime(examTimes);
        }
        // taskType is set for every data object, and it becomes 0 when the key is absent.
        resetData.setTaskType(dataType);

        // 每个模式占两格：id 与名称
        JSONArray modelArray = dataObj.optJSONArray("task_model_list");
        int modelArrayLength = modelArray.length();
        String[] model = new String[modelArrayLength << 1];
        for (int i = 0; i < modelArrayLength; i++) {
            JSONObject modelObject = modelArray.optJSONObject(i);
            // Slot 2i holds the id and slot 2i+1 holds the name. For example, two models fill four
            // slots as id0, name0, id1, name1.
            model[i << 1] = modelObject.optString("model_id");
            model[(i << 1) + 1] = modelObject.optString("model_name");
        }
        resetData.setTaskModel(model);

        return super.parse(result);
    }

    /**
     * resetData is created in the constructor, so it is never null; the same instance is reused,
     * and each parse overwrites only the fields it sets.
     */
    public ResetData getResetData() {
        return resetData;
    }

}
