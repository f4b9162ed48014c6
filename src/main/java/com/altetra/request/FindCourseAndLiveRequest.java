/*
 * Fetches the first page of courses and live sessions for one project as a GET. parse turns the
 * whole reply into one response object, and two getters read its course and live lists. Both
 * getters return null until parse has run with a non-null reply that has a result.
 */
package com.altetra.request;

import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.bean.FindCourseBean;
import com.altetra.bean.FindCourseLiveResponse;
import com.altetra.widget.GsonUtils;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * className:FindCourseAndLiveRequest
 * description :发现页面请求直播课程和其他课程接口
 **/
public class FindCourseAndLiveRequest extends AbsOkHttpReq {

    private FindCourseLiveResponse findCourseLiveResponse;

    /**
     * vId is sent as project_id. Page 1 with num 5 asks for five items, and type is "1" here,
     * while the live-list request sends "0".
     */
    public FindCourseAndLiveRequest(INetEventListener listener, short eventCode, String vId) {
        super(listener, eventCode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        netcode = eventCode;
        isGet = true;
        url = String.format(UrlDataStream.URL_DATA_GET_COURSE_LIVE);
        String page = "1";
        String num = "5";
        Map<String, String> getParamMap = new HashMap<>();
        getParamMap.put("page", page);
        getParamMap.put("num", num);
        getParamMap.put("project_id", vId);
        getParamMap.put("type", "1");
        // Query parameters are added through appendGetParams rather than written into the url
        // string.
        appendGetParams(getParamMap);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsob) throws Exception {
        if (jsob != null) {
            findCourseLiveResponse = GsonUtils.fromJson(jsob.toString(), FindCourseLiveResponse.class);
        }
    }

    /**
     * 获取课程列表
     */
    public List<FindCourseBean> getCourseList() {
        // Returns the list the response holds, not a copy.
        if (findCourseLiveResponse != null && findCourseLiveResponse.result != null) {
            return findCourseLiveResponse.result.courseList;
        }
        return null;
    }

    /**
     * 获取直播列表数据
     */
    public List<Zhibo> getLiveList() {
        if (findCourseLiveResponse != null && findCourseLiveResponse.result != null) {
            return findCourseLiveResponse.result.liveList;
        }
        return null;
    }

}
