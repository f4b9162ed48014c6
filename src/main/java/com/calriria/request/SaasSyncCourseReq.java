/*
 * Fetches a course's aggregated structure with an authenticated GET and writes a reshaped copy to
 * the app's package storage under a name derived from the course id. The constructor takes the
 * access token from shared preferences and builds the URL from the course id. parse copies the
 * course name, image, id, project and subject into a new JSON object. It turns each "children"
 * entry into a SaasGradation that holds its own list of SaasChapter objects, serialises that list
 * with fastjson and passes the whole object to saveJson.
 */
package com.calriria.request;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;
import com.calriria.model.SaasChapter;
import com.calriria.model.SaasGradation;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SaasSyncCourseReq extends AbsOkHttpReq {

    public SaasSyncCourseReq(INetEventListener lis, short requestId,
                             Context context, long course_id) {
        super(lis, requestId, context);
        this.ctx = context;
        isGet = true;
        isNeedAccessToken = true;
        // The token is read from shared preferences when the request is constructed, not when it
        // is sent.
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        // For example, course id 42 gives the base URL followed by "42/aggregation".
        url = URLSet.URL_SYNC_SAAS_INFO + course_id + "/aggregation";
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject data) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, data.toString());
        }
        if (data != null && data.has("result")) {
            JSONObject jsonObject = data.getJSONObject("result");
            if (jsonObject != null) {
                JSONObject jo = new JSONObject();
                jo.put("name", jsonObject.getString("course_name"));
                jo.put("picUrl", jsonObject.getString("course_image"));
                jo.put("id", jsonObject.getString("course_id"));

                jo.put("projectId", jsonObject.getString("project_id"));
                jo.put("subjectId", jsonObject.getString("subject_id"));
                List<SaasGradation> gradations = new ArrayList<>();
                // With org.json, getJSONArray throws a JSONException when "children" is missing,
                // and the throws clause passes it up before anything is saved.
                JSONArray gradationArray = jsonObject.getJSONArray("children");
                if (gradationArray != null && gradationArray.length() > 0) {
                    for (int i = 0; i < gradationArray.length(); i++) {
                        JSONObject grdObj = (JSONObject) gradationArray.get(i);
                        SaasGradation gradation = new SaasGradation(grdObj);
                        JSONArray children = grdObj.getJSONArray("children");
                        List<SaasChapter> chapters = new ArrayList<>();
                        // Every gradation must have its own "children" array. Each chapter is
                        // re-parsed from its text into a fastjson object because the SaasChapter
                        // constructor takes that form.
                        for (int j = 0; j < children.length(); j++) {
                            SaasChapter chapter = new SaasChapter(JSON.parseObject(children.getJSONObject(j).toString()));
                            chapters.add(chapter);
                        }
                        gradation.setChildren(chapters);
                        gradations.add(gradation);
                    }
                }

                // The gradation list is stored as a JSON string nested inside the outer object, so
                // readers have to parse this field a second time.
                jo.put("saasGradation",JSON.toJSONString(gradations));

                // The file is keyed by the course_id found in the response, not by the id given to
                // the constructor. Long.valueOf throws NumberFormatException when that value is
                // not numeric.
                saveJson(Long.valueOf(jsonObject.getString("course_id")), jo.toString());
            }
        }
    }

    private void saveJson(long course_id, String json_s) {
        // An empty string causes nothing to be written.
        if (json_s.length() <= 0) {
            return;
        }
        FileIO.saveToPkg(GdwxApplication.getInstance(),
                Const.getKeFileName(course_id), json_s.getBytes());
        // The file is read back right after it is written, and the bytes are used only for the
        // debug log below.
        byte[] bytes = FileIO.loadFromPkg(GdwxApplication.getInstance(),
                Const.getKeFileName(course_id));
        if (bytes != null && AppConfig.IS_DEBUGMODE) {
            MyLog.e("-------------------------------------------");
            MyLog.e("bytes saveJson :: " + Const.getKeFileName(course_id));
            MyLog.e("bytes saveJson :: " + new String(bytes));
            MyLog.e("-------------------------------------------");
        }
    }

}
