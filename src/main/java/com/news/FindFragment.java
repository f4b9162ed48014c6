/*
 * Hosts the discover page as a Weex bundle inside a fragment and turns the page's events into
 * native navigation. WeexFragment drives setup. initListener registers the event names,
 * setContainerView attaches a RenderContainer to fl_weex and subscribes to the tag-change event,
 * and render normalizes mUri and renders it with options from getConfig. getConfig packs login
 * state, the API host and any stored interest tags, and it also sets the customer's tk project
 * from the first tag. Events reaching onEventTriggered either open activities, passing the
 * selection through controller singletons, or save new tags and reload the page with resetRender.
 */
package com.news;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Project;
import com.belrefen.course.model.Subject;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.adapter.HotlineAdapter;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.fendarel.interceptor.FragmentInterceptor;
import com.calriria.util.StringUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx3.ZhiboActivity;
import com.garbenor.gdwx3.router.Router;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class FindFragment extends WeexFragment {

    private static final String MEWS_SCHEME = "belrefen-news";
    private static final String NEWS_LOCAL_SCHEME = "gaodunfile-news:";

    /**
     * Bundle location, starting as a packaged asset path that WeexFragment.render loads from
     * assets; fixUri rewrites it in place only when it begins with one of the two custom prefixes,
     * which this default does not.
     */
    private String mUri = "file:///android_asset/weex/news/discover_homePage.js";
    private FrameLayout weexLayout;
    private String guid;

    public static FindFragment newInstance() {
        FindFragment fragment = new FindFragment();
        return fragment;
    }

    @Override
    protected int getBody() {
        return R.layout.fragment_find;
    }

    /**
     * Subscribes to the tag-change event raised by SplashActivity.initApp after it clears the
     * stored tags; the handler rebuilds the Weex instance, so getConfig reads the tags again. It
     * runs from setContainerView, after initListener has registered the same event name.
     */
    private void initView() {
        EventBox.getInstance().addEventListener("CHANGE_TAG_REFRESH_WEEXPAGE", new EventBox.EventListener() {
            @Override
            public void onEventTriggered(Map<String, Object> params) {
                fixUri();
                resetRender(StringUtils.getBundleUrl(mUri), getConfig());
            }
        }, true);
    }

    private void initData() {
    }


    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onClose() {

    }

    /**
     * The base class forwards resume to the Weex instance before the local start hook runs.
     */
    @Override
    public void toResume() {
        super.toResume();
        start();
    }

    @Override
    public void onStop() {
        super.onStop();
        stop();
    }

    /**
     * initWeex calls this between initListener and render, so a fresh RenderContainer is placed in
     * fl_weex and bound to the instance before anything is rendered into it.
     */
    @Override
    public void setContainerView(WXSDKInstance mInstance) {
        weexLayout = ((FrameLayout) root.findViewById(R.id.fl_weex));
        RenderContainer container = new RenderContainer(mActivity);
        weexLayout.addView(container);
        mInstance.setRenderContainer(container);
        initView();
        initData();
    }

    /**
     * Hook run by initWeex; it normalizes mUri, then passes the bundle URL and a newly built
     * config to WeexFragment.render(String, HashMap).
     */
    @Override
    public void render(WXSDKInstance mInstance) {
        fixUri();
        render(StringUtils.getBundleUrl(mUri), getConfig());
    }

    /**
     * 将自定义scheme替换为file或http.
     */
    private void fixUri() {
        // The local prefix is checked first. A URI already rewritten to file: or http matches
        // neither check, so calling this again before each render changes nothing.
        if (mUri.startsWith(NEWS_LOCAL_SCHEME)) {
            mUri = "file:/" + mUri.substring(NEWS_LOCAL_SCHEME.length());
        } else if (mUri.startsWith(MEWS_SCHEME)) {
            mUri = "http" + mUri.substring(MEWS_SCHEME.length());
        }
    }

    /**
     * 获取Config
     */
    private HashMap<String, Object> getConfig() {
        // Builds the options map sent to the Weex page on each render or reload. When the customer
        // is not logged in, studentId falls back to "0" and session to an empty string.
        JSONArray data = null;
        HashMap<String, Object> options = new HashMap<>();
        String studentId = "0";
        if (Customer.me().isLogin()) {
            studentId = Customer.me().getStudentId();
        }
        String sessionId = "";
        if (Customer.me().isLogin()) {
            sessionId = Customer.me().getSessionId();
        }
        String dataHost = URLSet.getBaseUrlNew();
        dataHost = dataHost.replace("http://", "").replace("/", "");

        options.put("bundleUrl", mUri);
        options.put("dataHost", dataHost);
        options.put("appVersion", String.valueOf(Customer.me().getAppVersion()));
        options.put("session", sessionId);
        options.put("source", "2");
        options.put("studentId", studentId);
        options.put("gdssid", SharderManager.getSharedPreData(null, "gdssid", ""));
        options.put("environment", AppConfig.getHostPrefix());

        // Interest tags, saved by DISCOVER_PROJECT_SELECTED and cleared by SplashActivity.initApp.
        // An empty value means no tags: interestSection is then absent and updateProject is not
        // called.
        String interset_tag_data = SharderManager.getSharedPreData(mActivity, "interset_tag_data", "");
        if (!TextUtil.isEmpty(interset_tag_data)) {

            data = JSON.parseArray(interset_tag_data);
            // Every call with stored tags sends the parsed array.
            options.put("interestSection", data);

            //兼容 H5  存储项目信息
            JSONObject projcetInfo = data.getJSONObject(0);
            // Only the first tag's id is used. Passing it to updateProject changes the customer's
            // tk project whenever tags are present.
            String projectId = projcetInfo.getString("id");
            updateProject(projectId);
            // Set only here, once stored tags have been applied.
            isInit = true;
        }
        return options;
    }

    private boolean isInit = false;
    /**
     * Event names shared with the Weex page; each is registered in initListener and matched in the
     * switch of onEventTriggered.
     */
    private final static String DISCOVER_LIVE_OPEN_LIVE_MORE = "DISCOVER_LIVE_OPEN_LIVE_MORE";
    private final static String DISCOVER_LIVE_OPEN_LIVE = "DISCOVER_LIVE_OPEN_LIVE";
    private final static String DISCOVER_COURSE_OPEN_PROJECT = "DISCOVER_COURSE_OPEN_PROJECT";
    private final static String DISCOVER_COURSE_OPEN_COURSE = "DISCOVER_COURSE_OPEN_COURSE";
    private final static String DISCOVER_OPEN_TK = "DISCOVER_OPEN_TK";
    private final static String DISCOVER_COURSE_OPEN_AD = "DISCOVER_COURSE_OPEN_AD";
    private final static String DISCOVER_PAGE_REFRESH = "DISCOVER_PAGE_REFRESH";
    private final static String DISCOVER_CONSULT_CUSTOMER = "DISCOVER_CONSULT_CUSTOMER";

    /**
     * 注册weex页面事件监听
     */
    @Override
    public void initListener(WXSDKInstance mInstance) {
        // Every name is registered with isHold true, so addListener calls removeEvent for it
        // before adding this fragment; initListener runs again on every resetRender.
        addListener(DISCOVER_LIVE_OPEN_LIVE_MORE, true);
        addListener(DISCOVER_LIVE_OPEN_LIVE, true);

        addListener(DISCOVER_COURSE_OPEN_PROJECT, true);
        addListener(DISCOVER_COURSE_OPEN_COURSE, true);

        addListener(DISCOVER_OPEN_TK, true);
        addListener(DISCOVER_COURSE_OPEN_AD, true);

        addListener(DISCOVER_PAGE_REFRESH, true);
        addListener(DISCOVER_CONSULT_CUSTOMER, true);

        // These four names are registered as literals and matched as literals in the switch.
        addListener("DISCOVER_LIVE_OPEN_PROJECT", true);
        addListener("DISCOVER_SUPERARTICAL", true);
        addListener("DISCOVER_PROJECT_SELECTED", true);
        addListener("CHANGE_TAG_REFRESH_WEEXPAGE", true);
    }

    @Override
    public void onEventTriggered(Map<String, Object> params) {
        // Handles every registered event; params must carry the event name under "event",
        // otherwise nothing happens.
        if (params != null && params.containsKey("event")) {
            String event = params.get("event").toString();
            Map<String, Object> data = null;
            JSONArray dataTag = null;
            // The payload type depends on the event: a JSONArray of tags for
            // DISCOVER_PROJECT_SELECTED and a Map for the rest. Without a "data" key, both stay
            // null.
            if (params.containsKey("data")) {
                if ("DISCOVER_PROJECT_SELECTED".equals(event)) {
                    dataTag = (JSONArray) params.get("data");
                } else {
                    data = (Map) params.get("data");
                }
            }

            // Exceptions from any case, for example a NumberFormatException from a non-numeric
            // pid, are caught below and logged only in debug mode.
            try {
                switch (event) {
                    case DISCOVER_LIVE_OPEN_LIVE_MORE://    直播模块-打开直播列表
                        UmentEventName.onEvent(mActivity, "click_market_zb_trailer_list");
                        ZhiboActivity.startMe(mActivity, ZhiboActivity.FM_ZHIBO_CALENDAR);
                        break;

                    case DISCOVER_LIVE_OPEN_LIVE://  直播模块-打开某个直播间

                        UmentEventName.onEvent(mActivity, "click_market_zb_next");
                        startZb(data);
                        break;
                    case DISCOVER_COURSE_OPEN_PROJECT:// 学习模块-打开课程中心

                        openKeProject(data);
                        break;
                    case DISCOVER_COURSE_OPEN_COURSE:// 学习模块-打开某门课程

                        openKe(data);
                        break;
                    case DISCOVER_OPEN_TK://  学习模块-打开题库

                        UmentEventName.onEvent(mActivity, "click_home_tiku");
                        TikuActivity.startMe(mActivity, TikuProcCtrl.FM_TK_PORTAL);
                        break;

                    case DISCOVER_COURSE_OPEN_AD:// 学习模块-打开banner-推广

                        // The banner reaches the web page through the static WebControl.info, set
                        // before the activity starts. String concatenation turns a missing title
                        // or advertUrl into the text "null".
                        if (data != null) {
                            WebInfo info = new WebInfo();
                            info.title = "" + data.get("title");
                            info.url = "" + data.get("advertUrl");
                            info.type = 1;

                            WebControl.info = info;

                            WebViewActivity.startMe(mActivity, WebViewActivity.FM_ID_X5_WEB);
                        }
                        break;
                    case DISCOVER_PAGE_REFRESH:// 发现-刷新页面
                        // Reloads the page with a freshly built config.
                        fixUri();
                        resetRender(StringUtils.getBundleUrl(mUri), getConfig());
                        break;

                    case DISCOVER_CONSULT_CUSTOMER:// 模块-点击客服按钮咨询客服,进入H5
                        if (data != null) {
                            UmentEventName.onEvent(mActivity, "click_ke_details_kefu");
                            // The hotline adapter is built with the project id before the
                            // customer-service page opens.
                            new HotlineAdapter(mActivity, "" + data.get("projectId"));
                            WebViewActivity.startMe(getActivity(), WebViewActivity.FM_KEFU);
                        }
                        break;
                    case "DISCOVER_LIVE_OPEN_PROJECT":// 发现-直播预告列表-"全部"更多-直播栏目

                        if (data != null) {
                            Intent it = new Intent();
                            // 跳转
                            Project project = new Project();
                            // pid may be any object and is parsed from its string form, so 12 and
                            // "12" both give 12.
                            project.setId(Integer.valueOf(data.get("pid") + ""));
                            project.setName("" + data.get("pname"));
                            // The chosen project reaches ZhiboActivity through the look-controller
                            // singleton, and the TO extra selects the list screen.
                            ZhiboController.getLookInstance().project = project;
                            it.putExtra("TO", ZhiboActivity.FM_ZHIBO_LIST);
                            GdwxUtils.startAty(mActivity, ZhiboActivity.class, it);
                        }
                        break;
                    case "DISCOVER_SUPERARTICAL":// 发现-无轨迹直播-查看全文
                        if (data != null) {
                            // Opens the article detail route, passing articleId as a string extra.
                            Router.build("/gd/articles/detail")
                                    .withString("id", data.get("articleId") + "")
                                    .navigation(mActivity);
                        }
                        break;
                    case "DISCOVER_PROJECT_SELECTED":// 发现-系列项目-项目选中
                        // A missing or empty tag array leaves the stored tags and the page
                        // untouched.
                        if (dataTag != null && dataTag.size() > 0) {
                            // Tags are stored before resetRender, so getConfig reads the new array
                            // and updates the tk project from its first entry.
                            SharderManager.setSharedPreData(mActivity, "interset_tag_data", dataTag.toJSONString());
                            fixUri();
                            resetRender(StringUtils.getBundleUrl(mUri), getConfig());
                        }
                        break;

                    // No action here; the refresh for this event is done by the listener added in
                    // initView.
                    case "CHANGE_TAG_REFRESH_WEEXPAGE":

                        break;
                }
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE)
                    MyLog.e(e.toString());
            }
        }
    }


    /**
     * 打开指定直播详情
     */
    private void startZb(Map<String, Object> data) throws JSONException {
        // 跳转
        Zhibo zhibo = new Zhibo();
        // Only the course id is copied into the Zhibo, which LiveDetailsActivity then opens
        // through the look controller.
        zhibo.id = "" + data.get("courseId");

        ZhiboController.getLookInstance().setLookZb(zhibo);
        // 进入播放
        LiveDetailsActivity.startActivity(mActivity);
    }

    /**
     * 进入课程中心
     */
    private void openKeProject(Map<String, Object> data) {
        // A null map is ignored. Otherwise the project is stored on CourseCenterControl, where
        // CourseActivity picks it up for its all-project-courses screen.
        if (data != null) {
            // 跳转
            Project project = new Project();
            project.setId(Integer.valueOf(data.get("pid") + ""));
            project.setName("" + data.get("pname"));
            CourseCenterControl.mine().project = project;

            CourseActivity.startMe(mActivity, CourseActivity.FM_ALL_PROJECT_COURSE);
        }
    }

    private void openKe(Map<String, Object> data) {
        // Stores a CourseInfo holding only courseId as the controller target, then routes to
        // course detail through FragmentInterceptor. Failures, such as a non-numeric id, are
        // printed and handled here rather than in onEventTriggered's catch.
        try {
            CourseInfo target = new CourseInfo();
            target.setId(Long.valueOf(data.get("courseId") + ""));
            CourseCenterControl.mine().target = target;

            Router.build("/gd/courses/detail", new FragmentInterceptor()).navigation(mActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateProject(String projectId) {
        try {
            // The subject id stays 0 when the project or its subject list is missing or empty;
            // otherwise the first subject is used. For example, id "7" with subjects [3, 9] sets
            // tk project 7 with subject 3.
            if (!TextUtil.isEmpty(projectId)) {

                Project mineProject = Global.getProject(Integer.valueOf(projectId), false);
                int subjectId = 0;
                if (mineProject != null) {
                    List<Subject> mSubject = mineProject.getmSubjectList();
                    if (mSubject != null && mSubject.size() > 0) {
                        subjectId = mSubject.get(0).getId();
                    }
                }
                // A non-numeric projectId throws before this call, and the empty catch leaves the
                // tk project as it was.
                Customer.me().setTkProject(Integer.valueOf(projectId), subjectId);
            }
        } catch (Exception e) {

        }
    }


    private void start() {
        // Called on each resume; resets the inherited isStatistics flag.
        isStatistics = false;
    }

    private void stop() {
    }

}
