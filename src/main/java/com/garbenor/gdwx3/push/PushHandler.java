/*
 * Turns a custom push message into in-app navigation. handleCustomAction reads the t value from
 * the message extras and picks a helper. Each helper reads its id from the extras and logs it,
 * then either passes it as a route extra or stores it in a shared controller before navigating
 * with Router. Pages opened the second way read the controller state set just before the Router
 * call.
 */
package com.garbenor.gdwx3.push;

import android.content.Context;

import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.fendarel.interceptor.FragmentInterceptor;
import com.umeng.message.entity.UMessage;
import com.garbenor.gdwx3.router.RAction;
import com.garbenor.gdwx3.router.Router;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PushHandler {

    private static Logger mLogger = LoggerFactory.getLogger(PushHandler.class.getSimpleName());

    public static void handleCustomAction(Context context, UMessage uMessage) {

        Map<String, String> contentMap = uMessage.extra;

        // A message without extras, or with a missing or unknown t, opens nothing. For example, t
        // "6" goes straight to the home route with no id.
        if (contentMap != null) {
            String t = contentMap.get("t");
            mLogger.info("handle custom push event, t:" + t);
            if (PushConstants.ZHIBO_DETAIL.equals(t)) {
                openLiveDetail(context, contentMap);
            } else if (PushConstants.ARTICAL_DETAIL.equals(t)) {
                openArticalDetail(context, contentMap);
            } else if (PushConstants.SIGNIN.equals(t)) {
                Router.build(RAction.GD_HOME).navigation(context);
            } else if (PushConstants.COURSE_DETAIL.equals(t)) {
                openCourseDetail(context, contentMap);
            }
        }
    }

    /**
     * 打开直播详情
     *
     * @param context
     * @param contentMap
     */
    private static void openLiveDetail(Context context, Map<String, String> contentMap) {
        String l = contentMap.get(PushConstants.KEY_LIVE_ID);
        mLogger.info("liveId:" + l);
        Zhibo zhibo = new Zhibo();
        zhibo.id = l;
        // The live page gets its target through this shared controller rather than a route extra,
        // so this must run before navigation.
        ZhiboController.getLookInstance().setLookZb(zhibo);
        Router.build(RAction.LIVES_DETAIL).navigation(context);
    }

    /**
     * 打开资讯详情
     *
     * @param context
     * @param contentMap
     */
    private static void openArticalDetail(Context context, Map<String, String> contentMap) {
        String l = contentMap.get(PushConstants.KEY_ARTICAL_ID);
        mLogger.info("articleId:" + l);
        Router.build(RAction.GD_NEWS_DETAIL).withString("id", l).navigation(context);
    }

    /**
     * 打开课程详情
     *
     * @param context
     * @param contentMap
     */
    private static void openCourseDetail(Context context, Map<String, String> contentMap) {
        long l = 0;
        // A missing or non-numeric courseId makes parseLong throw, and the exception is swallowed,
        // so the id stays 0; for example, "abc" gives 0.
        try {
            l = Long.parseLong(contentMap.get(PushConstants.KEY_COURSE_ID));
        } catch (Exception e) {

        }
        mLogger.info("courseId:" + l);
        CourseInfo ci = new CourseInfo();
        ci.setId(l);
        CourseCenterControl.mine().target = ci;

        // Uses FragmentInterceptor in place of the default BaseInterceptor.
        Router.build(RAction.GD_COURSE_DETAIL, new FragmentInterceptor()).navigation(context);
    }
}
