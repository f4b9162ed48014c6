/*
 * Loads the student's course list for the "GetBigPackMyCourseList" action and turns each
 * listCourse entry into a MyCourse. The constructor sets task id 33, the signed parameters and a
 * file path named per student. parse maps the status, fills courseList on success and otherwise
 * keeps the server message in resultDesp. The remaining getters report names, ids and flags
 * derived from the private JSON fields and course ids.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.MyCourse;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOfflineReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class MineCourseReq extends AbsOfflineReq {

    public List<MyCourse> courseList;
    private List<String> courseNameList = new ArrayList<>();
    private Map<String, String> map = new HashMap<>();
    private JSONObject current;
    private JSONObject rebuild;
    private JSONObject upgrade;
    private JSONObject pastJson;

    private long currentCourseId;
    private long rebuildCourseId;
    private long upgradeCourseId;

    private String currentName;
    private String rebuildName;
    private String upgradeName;


    public MineCourseReq(INetEventListener listener, Context context) {
        super(listener, (short) 33, context);

        String act = "GetBigPackMyCourseList";
        URLSet.setApideaArg(map, act);
        // The path is the student id plus ".ke", so each account gets its own file.
        filepath = Customer.me().getStudentId() + ".ke";
    }

    @Override
    protected final Map<String, String> getParams() {
        url = URLSet.URL_COURSE_LEARNING;
        return map;
    }

    @Override
    protected final boolean parse(String result) throws Exception {
        // The start time is used only to log the parse duration in debug mode.
        long start = System.currentTimeMillis();
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result);
        }

        if (result != null) {
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            mappingKe(status);
            if (isAvailable()) {
                // A new list is made on every successful parse. It stays empty when listCourse is
                // missing or empty.
                courseList = new ArrayList<>();
                JSONObject dataOb = json.optJSONObject("data");

                JSONArray jArray = dataOb.optJSONArray("listCourse");
                if (jArray != null && jArray.length() > 0) {
                    int len = jArray.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject o = jArray.getJSONObject(i);
                        MyCourse m = new MyCourse();
                        // Each course object parses its own fields from its JSON entry.
                        m.parse(o);
                        courseList.add(m);

                    }

                }

                if (AppConfig.IS_DEBUGMODE) {
                    long end = System.currentTimeMillis();
                    MyLog.e("--------------------parse time : " + (end - start) + "ms");
                }
                // A usable status still returns false unless resultCode is exactly 1.
                return resultCode == 1;
            } else {
                resultDesp = json.optString("ret");
            }
        }

        return false;
    }

    public List<String> getCourseNameList() {
        return courseNameList;
    }

    public boolean isChooseKe() {

        // True only when current, rebuild and upgrade are all non-null.
        return current != null && rebuild != null && upgrade != null;
    }

    public String getCurrentName() {
        return currentName;
    }

    public long getCurrentCourseId() {
        return currentCourseId;
    }

    public long getRebuildCourseId() {
        return rebuildCourseId;
    }

    public long getUpgradeCourseId() {
        return upgradeCourseId;
    }

    public String getRebuildName() {
        return rebuildName;
    }

    public String getUpgradeName() {
        return upgradeName;
    }

    public boolean isShowJoinCFA() {
        // True when at least one of current, rebuild or upgrade is non-null.
        return current != null || rebuild != null || upgrade != null;
    }

    public boolean isShowCFA() {
        // Combines the join check with the past check.
        return isShowJoinCFA() || isShowPastCFA();

    }

    public boolean isShowPastCFA() {
        return pastJson != null;

    }

    @Override
    protected void onGetException(Exception e) {
        // Exceptions are only logged, in every build mode.
        MyLog.e(e.toString());
    }
}
