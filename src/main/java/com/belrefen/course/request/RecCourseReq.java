package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.util.MyLog;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐课程列表请求
 *
 *
 */
public class RecCourseReq extends AbsJsonReq {

    /** 请求参数 */
    private Map<String, String> map;
    /** 上下文 */
    private Context context;

    /**
     * Null until a successful parse. Each successful parse replaces it with a new list, which is
     * empty when listReturn is empty.
     */
    private List<CourseInfo> reclist;

    /**
     * 构造函数
     *
     * @param acty
     * @param listener
     * @param netCode
     */
    public RecCourseReq(INetEventListener listener, short netCode, Context acty) {
        super(listener, netCode);
        url = URLSet.URL_REC_COURSE;
        // Stored as given, not as the application context, and used only to read the version code.
        this.context = acty;
    }

    @Override
    protected Map<String, String> getParams() {
        map = new HashMap<>();
        // The version code is sent as a decimal string.
        map.put("appVersion", SystemUtils.getVersionCode(this.context) + "");
        URLSet.setApideaArg(map, "homeRecommend");
        if (AppConfig.IS_DEBUGMODE) {
        }
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result);
        }
        CourseInfo rec;
        JSONObject json;

        if (result != null) {
            try {
                json = new JSONObject(result);
                int state = json.optInt("status");
                mappingKe(state);
                // Only result code 1 reads the payload; any other code keeps the server's ret
                // text.
                if (resultCode == 1) {
                    // getJSONObject and getJSONArray throw when data or listReturn is missing, and
                    // the catch below handles that.
                    JSONObject data = json.getJSONObject("data");
                    JSONArray jArray = data.getJSONArray("listReturn");
                    reclist = new ArrayList<>();
                    if (jArray.length() > 0) {
                        JSONObject cObj;
                        for (int i = 0; i < jArray.length(); i++) {
                            cObj = jArray.getJSONObject(i);
                            rec = new CourseInfo(cObj);
                            reclist.add(rec);
                        }
                    }
                } else {
                    resultDesp = json.optString("ret");
                }

            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
                // Any exception, including malformed JSON, marks the request failed. A partly
                // built reclist keeps the courses added before the error.
                resultCode = TODO_FAIL;
            }
        }
        // This also runs for null input, so the base class always sees the raw result.
        return super.parse(result);
    }

    public final List<CourseInfo> getList() {
        return this.reclist;
    }
}
