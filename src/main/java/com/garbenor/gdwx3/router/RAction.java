/*
 * Route paths for Router. Bare paths starting with a slash get DEFAULT_SCHEME prepended by
 * Router.build, and GD_WEB and GD_WEEX are the targets Router substitutes for http, https and file
 * addresses.
 */
package com.garbenor.gdwx3.router;

public interface RAction {
    String DEFAULT_SCHEME  = "gaodunapp";

    String GD_ACCOUNT_LOGIN = "/login/account";
    String GD_QUICK_LOGIN = "/login/quick";

    String GD_SPLASH = "/gd/splash";

    String GD_LOGIN = "/gd/login";

    String GD_QUESTIONS="/gd/questions";

    String GD_HOME = "/gd/home";

    String GD_NEWS_DETAIL = "/gd/articles/detail";
    String GD_NEWS_LIST ="/gd/articles";

    String GD_COURSE = "/gd/course";//课程消课
    String GD_COURSES = "/gd/courses";
    String GD_COURSE_DETAIL = "/gd/courses/detail";


    String GD_WEEX = "/gd/weex";
    String GD_WEB = "/gd/web";
    String GD_MINE ="/gd/mine";

    String GD_DISCOVER ="/gd/discovery";

    String GD_LIVE ="/gd/live";

    String LIVES_DETAIL = "/gd/lives/detail";
}
