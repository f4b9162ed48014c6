/*
 * Fetches the student's latest study progress on a background thread and reports back on the UI
 * thread. doInBackground builds signed parameters, posts them synchronously and, for ret 100,
 * turns each progress entry into a StudyRecord in lists. onPostExecute then calls the listener
 * with id 11 whether or not parsing succeeded, so the listener must check lists itself.
 */
package com.belrefen.course.request;

import android.content.Context;
import android.os.AsyncTask;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.StudyRecord;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LatestStudyProgressTask extends AsyncTask<Void, Void, Void> {

    /**
     * 学习进程
     */
    public List<StudyRecord> lists;
    private INetEventListener listener;
    private Context context;

    public LatestStudyProgressTask(INetEventListener listener, Context ctx) {
        this.listener = listener;
        this.context = ctx;
    }

    @Override
    protected Void doInBackground(Void... params) {
        Map<String, String> map = new HashMap<>();
        String act = "getStuStudyProgressV1";
        map.put("act", act);
        GdwxUtils.setDefArg(map, context, act);
        if (AppConfig.IS_DEBUGMODE) {
            StringBuffer sb = new StringBuffer();
            for (String s : map.keySet()) {
                // Builds a query-style string for the debug log only; it ends with a trailing "&".
                sb.append(s).append("=").append(map.get(s)).append("&");
            }
            System.err.println(URLSet.BASE_URL_LEARN_SPACE + "\n"
                    + sb.toString());
        }
        String result = WebUtil
                .doPost(URLSet.BASE_URL_LEARN_SPACE, map);
        if (result != null) {
            MyLog.i(result);
            try {
                JSONObject json = new JSONObject(result);
                int ret = json.getInt("ret");
                // Only ret 100 is parsed. Any other value leaves lists null.
                switch (ret) {
                    case 100:
                        JSONObject data = json.getJSONObject("data");
                        JSONArray ary = data.getJSONArray("progress");
                        if (ary != null && ary.length() > 0) {
                            lists = new ArrayList<>();
                            for (int i = 0; i < ary.length(); i++) {
                                JSONObject obj = ary.getJSONObject(i);
                                StudyRecord sr = new StudyRecord();
                                // A null courseName becomes an empty string. Fields read with
                                // getString or getLong have no such guard and throw when missing.
                                if (!obj.isNull("courseName")) {
                                    sr.setCourseName(obj.getString("courseName"));
                                } else {
                                    sr.setCourseName("");
                                }
                                sr.setPareName(obj.getString("partName"));
                                sr.setCourseId(obj.getLong("course_id"));
                                sr.setSeriesId(obj.getLong("series_id"));
                                sr.setCourseWareId(obj.getLong("courseware_id"));
                                sr.setCourseWarePareId(obj
                                        .getLong("courseware_part_id"));

                                if (!obj.isNull("istasks")) {
                                    sr.setIstasks(obj.getInt("istasks"));
                                }

                                if (!obj.isNull("courseImg")) {
                                    sr.setPicUrl(obj.getString("courseImg"));
                                }

                                sr.setParper(obj.getString("paper"));

                                if (!obj.isNull("missionType")) {
                                    sr.setMissionType(obj.getInt("missionType"));
                                }

                                if (!obj.isNull("partpath")) {
                                    sr.setPartpath(obj.getString("partpath"));
                                }

                                if (!obj.isNull("listPractise")) {
                                    // obj is reassigned to the nested practice object. From here
                                    // on, the fields come from listPractise, and paperId replaces
                                    // the paper value set above.
                                    obj = obj.getJSONObject("listPractise");
                                    sr.setParper(obj.getString("paperId"));
                                    sr.setProjectId(obj.getString("projectId"));
                                    sr.setSubjectId(obj.getString("subjectId"));
                                }
                                // Records are added one at a time, so an exception part way
                                // through leaves lists holding the entries parsed so far.
                                lists.add(sr);

                            }
                        }

                        break;

                    default:
                        break;
                }

            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (listener != null) {
            // The id 11 is how the listener recognises this task.
            listener.onTaskBack((short) 11);
        }
        // The listener is cleared so this task cannot call it again or keep it alive.
        listener = null;
    }
}
