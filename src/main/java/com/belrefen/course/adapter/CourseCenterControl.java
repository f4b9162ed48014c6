/*
 * Keeps one shared instance, created on the first call to mine(), that holds the course objects
 * and ids the user has just picked, and opens the screen that shows each pick. viewMineCourse and
 * startMyCourseDetails store the chosen course in mine().viewCourse before starting an activity,
 * and startHC and startCourseSummary fill their own fields, so these values live on this object
 * rather than in the Intent. viewMineCourse picks a screen from the course's isTask string and its
 * flags. For one type it waits on a network request before it opens a script page. The net
 * callback onTaskBack does nothing.
 */
package com.belrefen.course.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.torvoBex.EPActivity;
import com.torvoBex.model.GuideInfo;
import com.torvoBex.request.GuideInfoReq;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.AdvertModel;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.model.Project;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.option.model.CardBean;
import com.belrefen.option.task.CardCheckReq;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.calriria.util.SaasRequestUtil;
import com.calriria.util.SyncSaasCourseUtils;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.GliveWebViewActivity;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;

public final class CourseCenterControl implements INetEventListener {

    /**
     * Page types given as int values; the REQ_, CODE_ and TASK_ constants below are short request
     * codes of the kind onTaskBack receives.
     */
    public static final int TYPE_ALL_SUBJECT = 1;
    public static final int TYPE_SORT_COURSER = 2;
    public static final short REQ_LIST_COUPROJECT = 4;
    public static final short REQ_LIST_TIKUPROJECT = 5;
    public static final short REQ_DOWNLOAD_LOG = 4;
    public static final short REQ_COURSE_INFO = 5;
    public static final short REQ_COURSE_KNOWLEDGE = 6;
    public static final short REQ_OUTOFDATECOURSE = 7;
    public static final short REQ_COURSE_FAVORITE = 8;
    public static final short REQ_COURSE_AUDITION = 9;
    public static final short REQ_LATESTSUTDYPROGRESS = 11;
    public static final short REQ_RECOMMEND_COURSE = 17;
    public static final short REQ_ALL_COURSE = 18;
    public static final short REQ_MY_COURSE_DETAILS = 23;
    public static final short REQ_MY_STUDY_PROGRESS_INFO = 24;
    public static final short REQ_SYNC_STUDY_STATUS = 25;
    public static final short REQ_SET_EXAM_TIME = 26;
    public static final short REQ_GET_EXAM_TIME = 27;
    public static final short REQ_GET_EXAM_DATE_LIST = 31;
    public static final short REQ_UPDATE_VERSION_CODE = 28;
    public static final short CODE_TASK_DIRECTORY = 29;
    public static final short CODE_TASK_RULES = 30;
    public static final short CODE_REC_COURSE = 37;
    public static final short REQ_TIKU_AD = 38;
    public static final short TASK_ZERO_BUY = 3;
    public static final String IS_TRAIL_LESSON = "1";//是否是试听课程

    /**
     * close() clears this field.
     */
    private List<AdvertModel> aList;
    /**
     * Created by mine() on its first call and reused after that; close() does not reset it.
     */
    private static CourseCenterControl _mycourse;
    /**
     * Public state that other code reads and writes directly; none of the methods shown here touch
     * it.
     */
    public List<CourseInfo> courseInfoList;
    private String result;
    /**
     * Starts as true on each new instance.
     */
    public boolean isAsk = true;

    public Project project;
    public CourseInfo info;
    public CardCheckReq checReq;
    public List<Knowledge> knowledge;
    public List<CourseInfo> recCourse;

    /**
     * Set by startCourseSummary, even to null, so a null call also clears the previous course.
     */
    public CourseInfo target;
    /**
     * partID, sectionID, seriesID and nextTitle are filled by startHC from the chosen ClassHour.
     */
    public long partID;
    public long sectionID;
    public long seriesID;
    public String nextTitle;
    public MyCourse viewCourse;
    public OrderBean order;
    public GuideInfo guideInfo;

    //保存输入的卡号密码信息
    public CardBean cardBean;
    public boolean isCanObtain;

    /**
     * The null check followed by creation has no locking.
     */
    public static final CourseCenterControl mine() {
        if (_mycourse == null) {
            _mycourse = new CourseCenterControl();
        }
        return _mycourse;
    }


    /**
     * 开启全部课程
     */
    public static final void startAllCourse(Activity act) {
        // The project id comes from stored app settings and is used both to look up its display
        // name and as an extra, so the course screen opens on the all-courses page for that
        // project.
        String id = GdwxUtils.getCourseProjectId(act);
        Intent it = new Intent();
        it.putExtra("projectName", GdwxUtils.getProjectName(act, id));
        it.putExtra("projectId", id);
        it.putExtra("TO", CourseActivity.FM_ALL_PROJECT_COURSE);
        GdwxUtils.startAty(act, CourseActivity.class, it);
    }


    public static final void viewMineCourse(final Context ctx, final MyCourse course) {
        // Stored before any branch, so viewCourse changes even when the type is unknown and only a
        // toast is shown. A null course throws NullPointerException on getId().
        mine().viewCourse = course;
        // Remembers the last opened course id as a string in shared preferences.
        SharderManager.setSharedPreData(ctx, "last_course_id", String.valueOf(course.getId()));
        Intent it = new Intent();
        // A switch on a String throws NullPointerException if getIsTask() returns null.
        switch (course.getIsTask()) {
            case "0":
            case "1":
            case "2":
                // isElite is checked before isEliteNew, so a course with both flags opens the
                // elite page.
                if (course.isElite() || course.isEliteNew()) {
                    if (course.isElite()) {
                        CourseActivity.startMe(ctx, CourseActivity.FM_ELITE_COURSE);
                    } else {
                        Bundle bundle = new Bundle();
                        // An isEliteNew course goes to the employer page with the shared new-elite
                        // base URL; a customized course gets its own link URL at the same key.
                        String url = URLSet.getBaseEliteUrlNew();
                        bundle.putString("customized_course", url);
                        bundle.putLong("customized_course_id", course.getId());
                        CourseActivity.startMe(ctx, CourseActivity.FM_EMPLOYER_COURSE, bundle);
                    }
                } else if (course.isCustomized()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("customized_course", course.getLinkUrl());
                    bundle.putLong("customized_course_id", course.getId());
                    CourseActivity.startMe(ctx, CourseActivity.FM_EMPLOYER_COURSE, bundle);
                } else {
                    CourseActivity.startMe(ctx, CourseActivity.FM_MY_COURSE_DETAILS);
                }
                return;
            case "111":
                // Casts ctx, so this type needs an Activity as the context.
                SyncSaasCourseUtils.start((Activity) ctx, course);
                return;
            case "3":
                EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_HOME);
                return;
            case "4":
                // While the course is still being made, only a toast is shown and no page opens.
                if (!course.isCourseMaking) {
                    // With no live URL set, one is built from a fixed page address plus the course
                    // id and written back onto the course object, so it stays set for later calls.
                    if (TextUtil.isEmpty(course.getGliveUrl())) {
                        course.setGliveUrl("http://live.example/pass.html?" + course.getId());
                    }
                    // The URL is passed through URLSet.getWebLogin before loading. The empty
                    // Intent it carries goes along as extras.
                    GliveWebViewActivity.startMe(ctx, GliveWebViewActivity.FM_GLIVE,
                            URLSet.getWebLogin(course.getGliveUrl()),
                            course.getName(), it);
                } else {
                    GdwxUtils.getToastManger(ctx).show("课件紧急制作中~");
                }
                return;
            case "6":
                SyncSaasCourseUtils.update(ctx, course);
                return;
            case "11":
                // The page to open is only known when the request answers, so this case returns at
                // once and the screen starts later from the listener.
                final GuideInfoReq guideInfoReq = new GuideInfoReq(null, ctx);
                guideInfoReq.setCourseId(course.getRelation_course());
                guideInfoReq.setGuideInfoListener(new GuideInfoReq.GuideInfoListener() {

                    @Override
                    public void onReceiveGuideInfo(GuideInfo guideInfo) {
                        // course_id and study_course_id both carry the relation course id, not the
                        // course's own id.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("course_id", course.getRelation_course());
                        map.put("study_course_id", course.getRelation_course());
                        map.put("plainMainInfo", guideInfo.toMapInfo());
                        // When guide info says the guide applies, the task script opens; otherwise
                        // the study main script opens. Both get the same map.
                        if (guideInfo.isGuide()) {
                            EPActivity.startLocalJs(ctx, "file:///android_asset/weex/ep2/EPTask.js", map);
                        } else {
                            EPActivity.startLocalJs(ctx, "file:///android_asset/weex/ep2/EPStudyMain.js", map);
                        }
                    }

                    @Override
                    public void onError(Exception error) {
                        Toast.makeText(ctx, "引导信息未成功获取", Toast.LENGTH_SHORT).show();
                    }
                });
                // The request is sent through the authorize check with an empty parameter map.
                SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, guideInfoReq, ctx);
                break;
            default:
                // Reached for any isTask value not listed above, including empty strings.
                GdwxUtils.getToastManger(ctx).show(R.string.my_course_type_cant_use);
                return;
        }

    }


    @Override
    public void onTaskBack(short code) {

    }


    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }


    /**
     * Only aList and result are cleared; the course fields, viewCourse and the instance itself
     * stay.
     */
    public final void close() {
        aList = null;
        result = null;
    }

    public final void startHC(Activity act, ClassHour ch) {
        // A null hour or a hour with no knowledge list opens nothing.
        if (ch == null) {
            return;
        }
        // Assigned before the null check, so a hour without a list still sets knowledge to null.
        knowledge = ch.getKnowList();
        if (knowledge == null) {
            return;
        }
        nextTitle = ch.getName();
        // partID and sectionID both take the hour's own id; seriesID comes from the hour's series.
        partID = ch.getId();
        sectionID = ch.getId();
        seriesID = ch.getSeriesId();
        // Only the course id, as a string, and the target page code go in the Intent. The other
        // values stay on this object.
        Intent it = new Intent();
        it.putExtra("course_id", String.valueOf(ch.getCourseId()));
        it.putExtra("TO", CourseActivity.FM_HEALTH_CHECK);
        it.setClass(act, CourseActivity.class);
        GdwxUtils.startActivity(act, it);
    }


    public final void startCourseSummary(Context act, CourseInfo info) {
        this.target = info;
        if (target != null) {
            // For type 15, isBig goes to FM_COURSE_SUMMARY and anything else goes to the live
            // detail screen. That second path casts act, so act must then be an Activity.
            if (info.getType() == 15) {
                if (info.isBig()) {
                    this.target = info;
                    CourseActivity.startMe(act, CourseActivity.FM_COURSE_SUMMARY);
                } else {
                    // The live room is identified by the course's project id and live id and
                    // handed to the shared look controller before the details screen starts.
                    Zhibo zb = new Zhibo();
                    zb.projectId = target.getProjectId();
                    zb.id = target.getLiveId();
                    ZhiboController.getLookInstance().setLookZb(zb);
                    LiveDetailsActivity.startActivity((Activity) act);
                }
                return;
            }
            // Any type other than 15 opens the course summary page.
            this.target = info;
            CourseActivity.startMe(act, CourseActivity.FM_COURSE_SUMMARY);
        }
    }

    /**
     * Unlike viewMineCourse, this saves no last course id and ignores isTask. isJumpEp is checked
     * first, then isElite.
     */
    public final static void startMyCourseDetails(Context ctx, MyCourse course) {
        mine().viewCourse = course;
        if (course.isJumpEp()) {
            EpiphanyCourseActivity.startMe(ctx, EpiphanyCourseActivity.FM_EP_HOME);
        } else if (course.isElite()) {
            CourseActivity.startMe(ctx, CourseActivity.FM_ELITE_COURSE);
        } else {
            CourseActivity.startMe(ctx, CourseActivity.FM_MY_COURSE_DETAILS);
        }
    }


}
