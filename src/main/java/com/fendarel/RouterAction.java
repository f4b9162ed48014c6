/*
 * Route path constants shared by the interceptors, plus two extra keys under which the login
 * interceptor stores the blocked request's URI and bundle.
 */
package com.fendarel;

import com.garbenor.gdwx3.router.RAction;

public interface RouterAction extends RAction {
    String ORIGIN_URI = "origin-uri";
    String ORIGIN_BUNDLE = "origin-bundle";

    /**
     * 直播列表
     */
    String GD_LIVES_LIST = "/gd/lives/list";

    String GD_COURSES_LIST = "/gd/courses/list";
    String GD_OPTION = "/gd/option";
    String GD_OPT_COURSE = "/gd/opt/courses";
    String GD_TK = "/gd/tk";
    String LIVE_LIST = "/gd/lives";

}
