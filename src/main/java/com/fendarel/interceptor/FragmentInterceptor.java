/*
 * Rewrites routing requests for home tabs and for list or detail pages. Each known path is
 * redirected to a host screen path, with a short "TO" extra choosing which page it opens. Some
 * cases first copy ids from the extras or URI onto shared controller objects. The postcard is
 * changed in place and returned; unknown paths pass through after only the base processing.
 */
package com.fendarel.interceptor;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Project;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.fendarel.RouterAction;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.ZhiboActivity;
import com.garbenor.gdwx3.router.Router;
import com.garbenor.gdwx3.router.interceptor.BaseInterceptor;

/**
 * <pre>
 * package：com.fendarel.interceptor
 * describe：首页底部栏及其他栏目拦截器
 *
 * </pre>
 */
public class FragmentInterceptor extends BaseInterceptor {

    public static final String TAG = "fragmentInterceptor::";

    @Override
    public Postcard process(Postcard postcard) {
        super.process(postcard);
        Router.logger(TAG, postcard.getPath());
        // postcard1 is either null or the very postcard passed in, since the helper returns its
        // argument, so the method always returns the same object.
        Postcard postcard1 = null;
        Bundle mBundle=postcard.getExtras();
        // For example, /gd/discovery becomes /gd/home with TO = 1; /gd/articles, /gd/course and
        // /gd/mine use 0, 2 and 3 on the same path.
        switch (postcard.getPath()) {
            // 教材
            case "/gd/courses":
                postcard1 = process(postcard, RouterAction.GD_OPTION, OptionsActivity.FM_MY_MARKET);
                break;
            // 课程
            case "/gd/course":
                postcard1 = process(postcard, "/gd/home", (short) 2);
                break;

            // 文章
            case "/gd/articles":
                postcard1 = process(postcard, "/gd/home", (short) 0);
                break;

            // 题库
            case "/gd/questions":
                postcard1 = process(postcard, RouterAction.GD_TK, TikuProcCtrl.FM_TK_PORTAL);
                break;

            // 发现
            case "/gd/discovery":
                postcard1 = process(postcard, "/gd/home", (short) 1);
                break;

            // 我的
            case "/gd/mine":
                postcard1 = process(postcard, "/gd/home", (short) 3);
                break;

            //直播列表
            case RouterAction.GD_LIVES_LIST:
                if(mBundle!=null){
                    Project project=new Project();
                    // projectId arrives as a string in the extras. A missing value gives id 0, and
                    // a non-numeric one makes Integer.valueOf throw NumberFormatException. The
                    // project is stored only when extras exist; otherwise the stored field is left
                    // untouched.
                    project.setId(mBundle.getString("projectId")!=null?Integer.valueOf(mBundle.getString("projectId")):0);
                    project.setName(mBundle.getString("pname"));
                    ZhiboController.getLookInstance().project = project;
                }
                postcard1 = process(postcard, "/gd/live", ZhiboActivity.FM_ZHIBO_LIST);
                break;
            //直播详情
            case "/gd/lives/detail":
                // Only the target live is recorded from the id query parameter. There is no
                // redirect, so the postcard keeps this path and gets no TO extra.
                if (postcard.getUri() != null &&
                        postcard.getUri().getQueryParameter("id") != null) {
                    Zhibo zhibo=new Zhibo();
                    zhibo.id=(postcard.getUri().getQueryParameter("id"));
                    ZhiboController.getLookInstance().setLookZb(zhibo);
                }
                break;
            //学习中心课程详情
            case "/gd/courses/detail":
                if (postcard.getUri() != null &&
                        postcard.getUri().getQueryParameter("id") != null) {
                    CourseInfo course=new CourseInfo();
                    // The id query parameter is parsed as a long, so a non-numeric id throws. The
                    // redirect to the course summary happens whether or not an id was given.
                    course.setId(Long.valueOf(postcard.getUri().getQueryParameter("id")));
                    CourseCenterControl.mine().target = course;
                }
                //修改学习中心
                postcard1 = process(postcard, RouterAction.GD_OPT_COURSE, CourseActivity.FM_COURSE_SUMMARY);
                break;
            case RouterAction.GD_COURSES_LIST:
                if(mBundle!=null){
                    Project project=new Project();
                    project.setId(mBundle.getString("projectId")!=null?Integer.valueOf(mBundle.getString("projectId")):0);
                    project.setName(mBundle.getString("pname"));
                    CourseCenterControl.mine().project = project;
                }
                //修改学习中心
                postcard1 = process(postcard, RouterAction.GD_OPT_COURSE, CourseActivity.FM_ALL_PROJECT_COURSE);
                break;
        }
        return postcard1 != null ? postcard1 : postcard;
    }

    /**
     * Redirects the postcard to the given path and passes the target type as "TO".
     */
    private Postcard process(Postcard postcard, String path, short index) {
        postcard.setPath(path);
        postcard.withShort("TO", index);
        return postcard;
    }

}
