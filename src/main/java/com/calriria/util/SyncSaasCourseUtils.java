/*
 * Opens a SaaS course, first syncing its downloaded data when needed. start shows a wait dialog
 * and passes a sync-check request to SaasRequestUtil.judgeAuthorize, which starts it once a token
 * is ready. An accepted status leads to update, which looks up the current student's download
 * record for the related course. If the first record's type is not 4, the type is changed to 4 and
 * the course structure is fetched before SaasCourseActivity opens. If the type is already 4, or
 * there is no record, the activity opens at once.
 */
package com.calriria.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.belrefen.course.model.MyCourse;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.UserDownload;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.calriria.SaasCourseActivity;
import com.calriria.request.SaasSyncCheckReq;
import com.calriria.request.SaasSyncCourseReq;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 同步SaaS课程工具类
 */
public class SyncSaasCourseUtils {
    /**
     * These are the request ids for the check and for the structure fetch.
     */
    public static short SAAS_SYNC_CHECK = 2018;
    public static short SAAS_SYNC_INFO = 2019;

    public static void start(Activity ctx, MyCourse course) {
        //检查同步接口
        CustDialogActivity.showWaitAnim(ctx, 0);
        SaasSyncCheckReq syncCheckReq = new SaasSyncCheckReq(new SaasSyncCheckReq.Callback<JSONObject>() {
            @Override
            public void call(JSONObject data) {
                try {
                    // Statuses "0", "100" and "2100" go on to update; any other status shows the
                    // server's message and closes the dialog.
                    if ("0".equals(data.getString("status")) || "100".equals(data.getString("status")) || "2100".equals(data.getString("status"))) {
                        update(ctx, course);
                    } else {
                        GdwxUtils.getToastManger(ctx).show(data.getString("message"));
                        CustDialogActivity.dimissDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    CustDialogActivity.dimissDialog();
                }
            }
        }, SAAS_SYNC_CHECK, GdwxApplication.getInstance(), course.getRelation_course());
        // The check request is not started here; judgeAuthorize starts it once a valid token
        // exists, possibly after a refresh. The callback is null, so no JS answer is sent.
        SaasRequestUtil.judgeAuthorize(new HashMap<String, Object>(),
                null, syncCheckReq, ctx);
    }

    /**
     * ctx is cast to Activity on every path that opens the course, so callers must pass an
     * Activity even though the parameter is typed Context.
     */
    public static void update(Context ctx, MyCourse course) {
        // When getIsTask returns "111", background timers 0, 1 and 9 are reset before syncing.
        if (course.getIsTask().equals("111")) {
            //重置后台计时
            BackgroundManager.getInstance().resetTime(0, false);
            BackgroundManager.getInstance().resetTime(1, false);
            BackgroundManager.getInstance().resetTime(9, false);
        }
        UserDownloadDao uDao = GreenDaoUtils.getUserDownloadDao(GdwxApplication.getInstance());
        // Records are matched on both the current student id and the related course id.
        List<UserDownload> courseList = uDao.queryBuilder().
                where(UserDownloadDao.Properties.UserId.eq(GdwxUtils.getStudentId(GdwxApplication.getInstance())), UserDownloadDao.Properties.CourseId.eq(course.getRelation_course())).list();
        if (courseList != null && courseList.size() > 0) {
            Iterator<UserDownload> iterator = courseList.iterator();
            // Only the first matching record is examined.
            if (iterator.hasNext()) {
                UserDownload userDownload = iterator.next();
                if (userDownload.getType().intValue() != 4) {
                    //修改类型
                    uDao.updateKeType(4, "type = " + userDownload.getType());
                    //saas获取结构
                    SaasSyncCourseReq saasSyncCourseReq = new SaasSyncCourseReq(new INetEventListener() {
                        @Override
                        public void onTaskBack(short taskID) {
                            // The dialog is closed and the course opened when the fetch reports
                            // back through onTaskBack.
                            CustDialogActivity.dimissDialog();
                            Intent it = new Intent();
                            it.putExtra("customized_course", course);
                            it.setClass(ctx, SaasCourseActivity.class);
                            GdwxUtils.startActivity((Activity) ctx, it);
                        }
                    }, SAAS_SYNC_INFO, GdwxApplication.getInstance(), course.getRelation_course());
                    saasSyncCourseReq.start();
                } else {
                    CustDialogActivity.dimissDialog();
                    //跳转课程
                    Intent it = new Intent();
                    it.putExtra("customized_course", course);
                    it.setClass(ctx, SaasCourseActivity.class);
                    GdwxUtils.startActivity((Activity) ctx, it);
                }
            } else {
                CustDialogActivity.dimissDialog();
            }
        } else {
            // With no download record, the course opens directly and no structure fetch is made.
            CustDialogActivity.dimissDialog();
            //跳转课程
            Intent it = new Intent();
            it.putExtra("customized_course", course);
            it.setClass(ctx, SaasCourseActivity.class);
            GdwxUtils.startActivity((Activity) ctx, it);
        }
    }
}
