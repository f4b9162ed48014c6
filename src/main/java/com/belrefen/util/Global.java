/*
 * Holds process-wide runtime data in static fields: version name, channel, device scale, project
 * lists and messages. initGlobal reads the SDK level, display density and version name once, using
 * a null VerName as the first-run test, and hands the context to the current Customer on every
 * call. getProject searches the course or question-bank list by ID, dealRequest forwards a
 * request's result code and description to GdwxUtils, and getDeviceDisplay reads the screen size
 * from an Activity's window.
 */
package com.belrefen.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.QQService;
import com.belrefen.option.model.MessageDetail;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.pub.Utils;
import com.belrefen.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常用方法<br/>
 * 统一管理随程序运行而产生的各种数据<br/>
 * 不需要保存的运行数据，可以存于Global类中
 */
public final class Global {

    /**
     * 开关：是否隐藏最近在学模块<br/>
     * false不隐藏，true隐藏
     */
    public static boolean isHideRecentStudy = false;

    // 版本名
    public static String VerName;
    // 渠道号
    public static String Channel;
    // 客服服务
    public static QQService qqService;
    // 检测信息是否存在
    public static boolean checkAccount = false;
    // 渠道标识
    public final static String FILE_CHANNEL = "umeng";
    // SDK版本
    public static int SdkVersion;
    //设备的比例值
    public static float DeviceScale = 1.0f;

    /**
     * 初始化全局参数<br/>
     * 设备信息和版本名仅在首次调用时获取
     */
    public static final void initGlobal(Context ctx) {

        // VerName doubles as the first-run flag; if getAppVerName returns null, the device values
        // are read again on the next call.
        if (null == VerName) {
            SdkVersion = Build.VERSION.SDK_INT;
            DeviceScale = ctx.getResources().getDisplayMetrics().density;
            // LayoutBuilder keeps its own copy of the density, set here from the same value.
            LayoutBuilder.DeviceScale = DeviceScale;
            if (AppConfig.IS_DEBUGMODE) {
                System.err.println("deviceinfo :: " + SdkVersion + " # " + DeviceScale);
            }

            VerName = Utils.getAppVerName(ctx);
        }

        // Runs on every call, so the Customer holds the most recently passed context.
        Customer.me().setContext(ctx);

    }

    // ”最近学习“项目列表
    public static ArrayList<Project> projectList = new ArrayList<Project>();
    // 课程项目列表
    public static ArrayList<Project> keProjects;
    // 题库项目列表
    public static ArrayList<Project> tkProjects;

    //消息
    public static List<MessageDetail> msglist;
    public static MessageDetail message;

    /**
     * 获取相应的项目
     *
     * @param projectID 项目ID
     * @param isKe      true取课程项目，false取题库项目
     */
    public static final Project getProject(int projectID, boolean isKe) {
        // Either list may still be null before it is loaded; the null and empty checks make that
        // case return null instead of throwing.
        ArrayList<Project> ps = isKe ? keProjects : tkProjects;
        if (ps != null && ps.size() > 0) {
            for (int i = 0; i < ps.size(); i++) {
                if (ps.get(i).getID() == projectID) {
                    return ps.get(i);
                }
            }
        }
        // Null also means no project in the chosen list has that ID.
        return null;
    }

    public static final void dealRequest(final Context ctx, AbsJsonReq req) {
        // A null request is ignored.
        if (null != req) {
            GdwxUtils.dealRequest(ctx, req.resultCode, req.resultDesp);
        }
    }

    /**
     * 获取设备的宽和高
     */
    public static final Point getDeviceDisplay(Context mContext) {
        // The context must be an Activity, because the cast that follows fails otherwise; the
        // point holds the display width and height in pixels.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) (mContext)).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mScreenWidth = dm.widthPixels;
        int mScreenHeight = dm.heightPixels;
        Point p = new Point(mScreenWidth, mScreenHeight);
        return p;
    }
}
