/*
 * Fetches the server's list of expired courses and mirrors it into the local PastCourse table.
 * getParams sets the course URL and builds the request arguments. parse maps the status, empties
 * the PastCourse table and rebuilds it from courseList, tagging each row with the current student
 * id, while also collecting CourseInfo objects that getCourses returns. Any accepted response also
 * resets the customer's login date. The debug log in parse reads the map built by getParams.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.PastCourse;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 过期课程请求
 *
 *
 */
public final class OutdateCourseReq extends AbsJsonReq {

    /** 本地上下文 */
    private Context appCtx;
    /** 请求参数 */
    private HashMap<String, String> map;
    /**
     * Nothing clears this list, so each successful parse appends to what earlier parses added.
     */
    private List<CourseInfo> courses = new ArrayList<CourseInfo>();
    /**
     * Public flag, separate from the inherited isAvailable() method. It starts false and becomes
     * true only when an accepted response has no data object and a context is present.
     */
    public boolean isAvailable;

    /**
     * 构造函数
     *
     * @param acty
     * @param listener
     */
    public OutdateCourseReq(Context acty, INetEventListener listener) {
        super(listener, (short) 7);
        // A null context is tolerated. parse then skips all database work but still resets the
        // login date.
        if (acty != null) {
            appCtx = acty.getApplicationContext();
        }
        isAvailable = false;
    }

    @Override
    protected final Map<String, String> getParams() {
        url = URLSet.URL_COURSE;
        map = new HashMap<String, String>();
        URLSet.setApideaArg(map, "CourseListOvertime");
        return map;
    }

    @Override
    protected final boolean parse(String result) throws Exception {

        // A null result skips all work, and parse still returns true.
        if (result != null) {
            if (AppConfig.IS_DEBUGMODE) {
                MyLog.showLog(map, url, result);
            }
            JSONObject json = new JSONObject(result);
            int status = json.optInt("status");
            mappingKe(status);
            if (isAvailable()) {
                JSONObject data = json.optJSONObject("data");

                if (appCtx != null) {
                    // The table is emptied before the payload is read, so an empty or missing
                    // courseList leaves it empty rather than holding old rows.
                    GreenDaoUtils.getPastCourseDao(appCtx).deleteAll();
                    if (data != null) {
                        JSONArray jArray = data.optJSONArray("courseList");

                        if (jArray != null && jArray.length() > 0) {
                            JSONObject jsobj;
                            String studentId = Customer.me().getStudentId();
                            // A snapshot of all download records, loaded once and trimmed for each
                            // course inside the loop.
                            List<UserDownload> udList = GreenDaoUtils.getUserDownloadDao(appCtx).queryBuilder().list();
                            List<PastCourse> pastCourseList = new ArrayList<PastCourse>();
                            for (int i = 0; i < jArray.length(); i++) {
                                jsobj = jArray.getJSONObject(i);
                                long cid = jsobj.optLong("courseId");
                                // Every row gets "0" in the same slot. Missing price fields become
                                // NaN through optDouble's default.
                                PastCourse pc = new PastCourse(Long.valueOf(cid), jsobj.optString("projectId"),
                                        jsobj.optString("subjectId"), Double.valueOf(jsobj.optDouble("price")),
                                        jsobj.optString("isApp"), Double.valueOf(jsobj.optDouble("appPrice")),
                                        jsobj.optString("picUrl"), jsobj.optString("courseName"),
                                        jsobj.optString("isPurchase"), jsobj.optString("isBig"), "0",
                                        jsobj.optString("teacherName"), Integer.valueOf(jsobj.optInt("rating")),
                                        studentId);
                                pastCourseList.add(pc);

                                if (courses != null) {
                                    CourseInfo course = new CourseInfo(jsobj);
                                    courses.add(course);
                                }
                                if (udList != null && udList.size() > 0) {
                                    // Removes every record with this course id. The j-- re-checks
                                    // the slot that the removal shifted into: ids [5,5,7] with cid
                                    // 5 drop both 5s and keep 7.
                                    for (int j = 0; j < udList.size(); j++) {
                                        if (udList.get(j).getCourseId().longValue() == cid) {
                                            udList.remove(j);
                                            j--;
                                        }
                                    }
                                }
                            }
                            // All rows are written in one transaction, and a row whose key already
                            // exists is replaced.
                            GreenDaoUtils.getPastCourseDao(appCtx).insertOrReplaceInTx(pastCourseList);
                        }
                    } else {
                        isAvailable = true;
                    }
                }
                Customer.me().reSetLoginDate();
            } else {
                resultDesp = json.optString("ret");
            }
        }
        return true;

    }

    public List<CourseInfo> getCourses() {
        return this.courses;
    }
}
