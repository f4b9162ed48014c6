/*
 * Hosts two Weex pages in tabbed frame layouts, one per tab position, and renders each from a
 * bundled asset script the first time its tab is selected or after a refresh. The rendered pages
 * report back through EventBox: onInit registers this fragment for every name in EVENT_KEYS, and
 * onEventTriggered turns each name into an item code. That code then re-renders a page, hides the
 * shared progress view, or fills shared controller state and starts a native screen. The per-tab
 * script path fields and the WXSDKInstance slots together decide whether a page renders again, so
 * a refresh must clear both. onClose removes the listeners and destroys any instances that remain.
 */
package com.belrefen.course.fragment;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.AdvertModel;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Project;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.option.adapter.BbsControl;
import com.belrefen.option.adapter.HotlineAdapter;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.ui.AbsPortalFragment;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.activity.LiveDetailsActivity;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXEnvironment;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.appfram.navigator.IActivityNavBarSetter;
import com.taobao.weex.common.WXRenderStrategy;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;
import com.garbenor.gdwx3.WebViewActivity;
import com.garbenor.gdwx3.ZhiboActivity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程中心
 */
public final class WeexMarketFragment extends AbsPortalFragment implements TabLayout.OnTabSelectedListener, EventBox.EventListener {

    /**
     * keLayout holds the render container for tab 0 and liveLayout the one for tab 1;
     * onTabSelected shows only the selected one.
     */
    private FrameLayout     keLayout, liveLayout;
    private TabLayout       tabLayout;
    /**
     * Indexed by tab position. A slot is null until initInstance fills it, and again after destory
     * or onClose clears it.
     */
    private WXSDKInstance[] wxsdkInstance;
    /**
     * Asset path rendered in each tab, or null if that tab has not rendered since creation or
     * since its last refresh; showWeexView renders only while the path is null.
     */
    private String          KeJsContent, liveJsContent;
    /**
     * Created on the first customer-service tap and reused after that.
     */
    private HotlineAdapter  hotline;
    /**
     * One spinner for both tabs: it is shown when either tab starts rendering and hidden by a
     * PAGE_DID_LOAD event from either page.
     */
    private View            progressView;

    @Override
    protected final int getBody() {
        return R.layout.fm_weex_market_center;
    }

    @Override
    public final void onInit() {
        // Both slots must exist before the first tab is added, because adding the first tab
        // selects it and the listener is already registered.
        wxsdkInstance = new WXSDKInstance[2];
        //客服
        root.findViewById(R.id.tv_kefu).setOnClickListener(this);
        progressView = root.findViewById(R.id.progress);
        keLayout = (FrameLayout) root.findViewById(R.id.keLayout);
        liveLayout = (FrameLayout) root.findViewById(R.id.liveLayout);
        mActivity.getWindow().setFormat(PixelFormat.TRANSLUCENT);
        tabLayout = (TabLayout) root.findViewById(R.id.tabLayoutWeex);
        tabLayout.setOnTabSelectedListener(this);
        // Adding this first tab selects it, so onTabSelected runs here and renders tab 0 straight
        // away; this is why progressView and both layouts are looked up before this point.
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));

        root.findViewById(R.id.btn_back).setOnClickListener(this);
        TextView mTvTitle = (TextView) root.findViewById(R.id.tv_title);

        // The start tab comes from the int "market-type" inside the intent's "bundle" extra, and
        // defaults to 0 when either is missing. 0 and 1 are the only positions the two tabs
        // provide.
        if (mActivity != null) {
            int index = 0;
            if (mActivity.getIntent() != null && mActivity.getIntent().getBundleExtra("bundle") != null) {
                index = mActivity.getIntent().getBundleExtra("bundle").getInt("market-type");
            }
            mTvTitle.setText(index == 0 ? "课程" : "直播");
            // With index 1 this runs onTabSelected and renders tab 1 as well, after tab 0. With
            // index 0 the tab is already selected, so only the empty onTabReselected runs.
            tabLayout.getTabAt(index).select();
        }


        int tabSize = tabLayout.getTabCount();
        float density = getResources().getDisplayMetrics().density;
        // The width grows with the tab count at 60dp per tab: two tabs at density 3.0 give 360 px.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (tabSize * density * 60), RelativeLayout.LayoutParams.MATCH_PARENT);
        tabLayout.setLayoutParams(layoutParams);
        // Installs NavigatorAdapter through the engine's static setter rather than on one
        // instance.
        WXSDKEngine.setActivityNavBarSetter(new NavigatorAdapter());
        addEventLinstener();

    }

    /**
     * Renders a tab only when its path field is null. It then shows the spinner, records the asset
     * path, puts a fresh RenderContainer in place of the layout's old children, and passes the
     * container to initInstance. Example: selecting tab 1 twice renders liveCenter.js once; the
     * second call only logs in debug mode.
     */
    private void showWeexView(int index, FrameLayout layout) {
        String JsContent = index == 0 ? KeJsContent : liveJsContent;
        if (JsContent == null) {
            progressView.setVisibility(View.VISIBLE);
            JsContent = index == 0 ? "weex/ke_center/courseCenter.js" : "weex/ke_center/liveCenter.js";
            if (index == 0) {
                // Setting the path before rendering marks the tab as loaded, so selecting it again
                // does not build another container.
                KeJsContent = JsContent;
            } else {
                liveJsContent = JsContent;
            }

            RenderContainer renderContainer = new RenderContainer(mActivity);
            layout.removeAllViews();
            layout.addView(renderContainer);
            // initInstance renders only into an empty slot. A new container is filled only if the
            // old instance was destroyed first, which is why the refresh cases call destory before
            // clearing the path.
            initInstance(index, renderContainer, JsContent);
        } else if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("已经加载：" + JsContent);
        }

    }


    /**
     * 创建 Weex 实例并渲染 assets 中的 js
     *
     * @param index
     * @param renderContainer
     * @param JsContent
     */
    private void initInstance(int index, RenderContainer renderContainer, String JsContent) {

        // Skips everything when this tab already has an instance, so each slot is rendered at most
        // once until it is cleared.
        if (wxsdkInstance[index] == null) {
            WXSDKInstance instance;
            instance = new WXSDKInstance(mActivity);
            wxsdkInstance[index] = instance;
            instance.setRenderContainer(renderContainer);
            // A logged-out customer is sent as studentId "0" with an empty session.
            String studentID = "0";
            String session = "";
            if (Customer.me().isLogin()) {
                studentID = Customer.me().getStudentId();
                session = Customer.me().getSessionId();
            }
            HashMap<String, Object> objectHashMap = new HashMap<>();
            String dataHost = URLSet.getBaseUrlNew().replace("http://", "").replace("/", "");
            objectHashMap.put("dataHost", dataHost);
            String appVersion = String.valueOf(Customer.me().getAppVersion());
            objectHashMap.put("appVersion", appVersion);
            objectHashMap.put("session", session);
            objectHashMap.put("source", "2");
            objectHashMap.put("studentId", studentID);
            // Reads the script text from assets as UTF-8 through the application context, not
            // through the activity.
            String file = FileIO.loadTextFromAssets(WXEnvironment.getApplication().getApplicationContext(), JsContent, "utf-8");

            // Renders under the page name "WeexSample" with the map as options, no init JSON data,
            // and the APPEND_ASYNC strategy. Rendering finishes later, and the spinner is hidden
            // only when the page sends its PAGE_DID_LOAD event.
            instance.render("WeexSample", file, objectHashMap, null, WXRenderStrategy.APPEND_ASYNC);

        }

    }

    /**
     * true selects slot 0 and false selects slot 1. The slot is expected to hold an instance; it
     * is destroyed and set to null so the next initInstance builds a new one. Both length checks
     * pass, since onInit allocates two slots.
     */
    private void destory(boolean isKe) {
        if (isKe) {
            if (wxsdkInstance.length > 0) {
                wxsdkInstance[0].destroy();
                wxsdkInstance[0] = null;
            }
        } else {
            if (wxsdkInstance.length > 1) {
                wxsdkInstance[1].destroy();
                wxsdkInstance[1] = null;
            }
        }


    }


    @Override
    public void onClick(View view) {
        // Reacts only to the customer-service and back views registered in onInit; other ids do
        // nothing.
        switch (view.getId()) {
            case R.id.tv_kefu:
                if (hotline == null) {
                    // The adapter gets the hosting activity and a null second argument.
                    hotline = new HotlineAdapter(getActivity(), null);
                }
                hotline.show();
                break;
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }


    /**
     * Renders the selected tab if it still needs it, then shows only that tab's layout. Positions
     * other than 0 and 1 would hide both layouts.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int p = tab.getPosition();
        showWeexView(p, p == 0 ? keLayout : liveLayout);

        keLayout.setVisibility(p == 0 ? View.VISIBLE : View.GONE);
        liveLayout.setVisibility(p == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * Each navigation hook ignores its JSON argument and returns false, so this setter takes no
     * navigation action of its own.
     */
    private static class NavigatorAdapter implements IActivityNavBarSetter {

        @Override
        public boolean push(String jsonObject) {
            return false;
        }

        @Override
        public boolean pop(String jsonObject) {
            return false;
        }

        @Override
        public boolean setNavBarRightItem(String jsonObject) {
            return false;
        }

        @Override
        public boolean clearNavBarRightItem(String jsonObject) {
            return false;
        }

        @Override
        public boolean setNavBarLeftItem(String jsonObject) {
            return false;
        }

        @Override
        public boolean clearNavBarLeftItem(String jsonObject) {
            return false;
        }

        @Override
        public boolean setNavBarMoreItem(String jsonObject) {
            return false;
        }

        @Override
        public boolean clearNavBarMoreItem(String jsonObject) {
            return false;
        }

        @Override
        public boolean setNavBarTitle(String jsonObject) {
            return false;
        }
    }

    /**
     * Names this fragment listens for; the same array drives registration in addEventLinstener and
     * removal in onClose, so the two stay matched.
     */
    private String[] EVENT_KEYS = {
            "LIVE_OPEN_AD_SLIDER",
            "LIVE_OPEN_PROJECT",
            "LIVE_OPEN_AD_CAPSULE",
            "LIVE_OPEN_LIVE_MORE",
            "LIVE_OPEN_RECORD_MORE",
            "LIVE_OPEN_LIVE",
            "LIVE_OPEN_RECORD",

            "COURSE_OPEN_AD_SLIDER",
            "COURSE_OPEN_PROJECT",
            "COURSE_OPEN_AD_CAPSULE",
            "COURSE_OPEN_INTEREST_MORE",
            "COURSE_OPEN_COURSE",
            "COURSE_REFRESH",
            "LIVE_REFRESH",
            "COURSE_PAGE_DID_LOAD",
            "LIVE_PAGE_DID_LOAD",
            "WEEX_ACCOUNT_TIMEOUT",
    };

    private void addEventLinstener() {

        for (int i = 0; i < EVENT_KEYS.length; i++) {
            // Registers this fragment under each name in order, passing true as the third
            // argument.
            EventBox.getInstance().addEventListener(EVENT_KEYS[i], this, true);
        }
    }


    /**
     * Dispatch has two stages: the event name becomes an item code, and the code picks an action.
     * Unknown names and WEEX_ACCOUNT_TIMEOUT leave the code at -1, which reaches the empty
     * default. Any exception from a handler, such as a missing key, a failed number parse or a
     * JSONException, is caught below, so a malformed event simply opens nothing.
     */
    @Override
    public void onEventTriggered(Map<String, Object> object) {
        if ((object != null) && (object.containsKey("event"))) {
            try {
                int itemIndex = -1;
                // The "event" value can be any object; its toString text is matched against the
                // case labels.
                String eventName = object.get("event").toString();
                switch (eventName) {

                    case "LIVE_OPEN_AD_SLIDER":
                        itemIndex = 5;
                        break;
                    case "LIVE_OPEN_PROJECT":
                        itemIndex = 6;
                        break;
                    case "LIVE_OPEN_AD_CAPSULE":
                        itemIndex = 14;//打开weex的广告
                        break;
                    case "LIVE_OPEN_LIVE_MORE":
                        itemIndex = 7;
                        break;
                    case "LIVE_OPEN_RECORD_MORE":
                        itemIndex = 8;
                        break;

                    case "LIVE_OPEN_LIVE":
                        itemIndex = 9;


                        break;
                    case "LIVE_OPEN_RECORD":
                        itemIndex = 10;
                        break;
                    //课程中心
                    case "COURSE_OPEN_AD_SLIDER":
                        itemIndex = 11;
                        break;
                    case "COURSE_OPEN_PROJECT":
                        itemIndex = 12;
                        break;
                    case "COURSE_OPEN_AD_CAPSULE":
                        itemIndex = 13;//打开weex的广告  课程中心
                        break;

                    case "COURSE_OPEN_INTEREST_MORE":
                        itemIndex = 15;
                        break;
                    case "COURSE_OPEN_COURSE":
                        itemIndex = 16;
                        break;
                    case "COURSE_REFRESH":
                        itemIndex = 4;
                        break;
                    case "LIVE_REFRESH":
                        itemIndex = 3;
                        break;
                    case "COURSE_PAGE_DID_LOAD":
                        itemIndex = 1;
                        break;
                    case "LIVE_PAGE_DID_LOAD":
                        itemIndex = 2;
                        break;

                    // Matched only so that it leaves itemIndex at -1 and no action follows.
                    case "WEEX_ACCOUNT_TIMEOUT":
                        break;


                }

                switch (itemIndex) {
                    // COURSE_REFRESH re-renders tab 0: destroy the instance, clear the path, then
                    // render again. Skipping the destroy would leave the new container empty.
                    case 4:
                        destory(true);
                        KeJsContent = null;
                        showWeexView(0, keLayout);
                        break;
                    case 3:
                        destory(false);
                        liveJsContent = null;
                        showWeexView(1, liveLayout);
                        break;
                    // Either page's load event hides the single shared spinner, whichever tab
                    // started it.
                    case 1:
                        progressView.setVisibility(View.GONE);
                        break;
                    case 2:
                        progressView.setVisibility(View.GONE);
                        break;
                    case 5:
                        startZbAd(object);
                        break;
                    case 6:
                        openZbProject(object);
                        break;
                    // Falls through to case 10, so a live open records its analytics event and
                    // then runs startZb, while a record open only runs startZb.
                    case 9:
                        UmentEventName.onEvent(mActivity, "click_market_zb_next");
                    case 10:
                        startZb(object);

                        break;
                    // Falls through to case 8. Code 7 records only the trailer-list event, and
                    // code 8 records only the playback event through the itemIndex check. Both
                    // then open the calendar screen.
                    case 7:
                        UmentEventName.onEvent(mActivity, "click_market_zb_trailer_list");
                    case 8:
                        if (itemIndex == 8) {
                            UmentEventName.onEvent(mActivity, "click_market_zb_playback");
                        }
                        ZhiboActivity.startMe(mActivity, ZhiboActivity.FM_ZHIBO_CALENDAR);
                        break;
                    // The live and course capsule events share one handler.
                    case 13:
                    case 14:
                        //打开广告
                        openKeCapsule(object);
                        break;
                    case 11:
                        //打开课程的轮播广告
                        startKeAd(object);
                        break;
                    // The interest-more event and the project event (case 12) both go to
                    // openKeProject, so its project rules apply to both.
                    case 15:
                        //课程中心，兴趣中心
                        openKeProject(object);
                        break;

                    case 12:
                        //打开学科中心
                        openKeProject(object);
                        break;
                    case 16:
                        //打开课程
                        openKe(object);
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                // Errors are logged only in debug mode and are otherwise dropped.
                if (AppConfig.IS_DEBUGMODE)
                    MyLog.e(e.toString());
            }
        }
    }

    /**
     * Does nothing without "actionUrl". The web screen's data goes into the static WebControl.info
     * before the activity starts, with type 0 and an empty title.
     */
    private void openKeCapsule(Map<String, Object> object) throws JSONException {
        if (object.containsKey("actionUrl")) {
            String url = object.get("actionUrl").toString();
            WebInfo webinfo = new WebInfo();
            webinfo.url = url;
            webinfo.type = 0;
            webinfo.title = "";
            WebControl.info = webinfo;
            WebViewActivity.startMe(mActivity, WebViewActivity.FM_ID_PUB_WEB);
        }
    }

    private void openZbProject(Map<String, Object> object) throws JSONException {
        Intent it = new Intent();
        if (object.containsKey("project")) {
            // The nested map is written to JSON text with fastjson and parsed again as an org.json
            // object, because Project's constructor takes that type.
            Map<String, Object> childMap = (Map) object.get("project");
            String content = JSON.toJSONString(childMap);
            JSONObject pob = new JSONObject(content);
            Project pro = new Project(pob);
            // The project is stored on the shared look instance before either screen starts.
            ZhiboController.getLookInstance().project = pro;
            // A negative project id opens FM_ZHIBO_PROJECT, otherwise FM_ZHIBO_LIST; an event
            // with no project also opens FM_ZHIBO_PROJECT.
            if (pro.getID() < 0) {
                it.putExtra("TO", ZhiboActivity.FM_ZHIBO_PROJECT);
            } else {
                it.putExtra("TO", ZhiboActivity.FM_ZHIBO_LIST);
            }
            GdwxUtils.startAty(mActivity, ZhiboActivity.class, it);
        } else {
            it.putExtra("TO", ZhiboActivity.FM_ZHIBO_PROJECT);
            GdwxUtils.startAty(mActivity, ZhiboActivity.class, it);
        }
    }

    /**
     * Requires a "course" entry. Without one, the JSONObject built from the serialized null fails
     * with a JSONException, which onEventTriggered catches.
     */
    private void openKe(Map<String, Object> object) throws JSONException {
        Map<String, Object> childMap = (Map) object.get("course");
        String content = JSON.toJSONString(childMap);
        JSONObject pob = new JSONObject(content);
        CourseInfo course = new CourseInfo(pob);
        // Converts the map the same way as openZbProject and passes the CourseInfo directly to the
        // course summary screen.
        CourseCenterControl.mine().startCourseSummary(mActivity, course);
    }

    private void openKeProject(Map<String, Object> object) throws JSONException {
        if (object.containsKey("project")) {
            Map<String, Object> childMap = (Map) object.get("project");
            // Uses the same fastjson-to-org.json conversion as the other handlers, so the map's
            // keys must match what Project's constructor reads.
            String content = JSON.toJSONString(childMap);
            JSONObject pob = new JSONObject(content);
            Project p = new Project(pob);
            // A negative id, or no project at all, opens FM_PROJECTS without storing a project.
            // Otherwise the project is stored before opening FM_ALL_PROJECT_COURSE.
            if (p.getID() < 0) {
                CourseActivity.startMe(mActivity, CourseActivity.FM_PROJECTS);
            } else {
                CourseCenterControl.mine().project = p;
                CourseActivity.startMe(mActivity, CourseActivity.FM_ALL_PROJECT_COURSE);
            }
        } else {
            CourseActivity.startMe(mActivity, CourseActivity.FM_PROJECTS);
        }

    }

    /**
     * Builds a Zhibo from the "adSlider" map, stores it with setLookZb, then starts the live
     * details screen, which is given nothing else.
     */
    private void startZbAd(Map<String, Object> eventObj) throws JSONException {
        Map<String, Object> adMap;
        adMap = (Map) eventObj.get("adSlider");

        String content = JSON.toJSONString(adMap);
        JSONObject job = new JSONObject(content);
        Zhibo zb = new Zhibo(job);
        ZhiboController.getLookInstance().setLookZb(zb);
        LiveDetailsActivity.startActivity(mActivity);
    }

    private void startZb(Map<String, Object> eventObj) throws JSONException {

        // "live" takes priority over "record" when an event carries both.
        Map<String, Object> adMap = null;
        if (eventObj.containsKey("live"))
            adMap = (Map) eventObj.get("live");
        else if (eventObj.containsKey("record"))
            adMap = (Map) eventObj.get("record");


        String content = JSON.toJSONString(adMap);
        JSONObject job = new JSONObject(content);
        Zhibo zb = new Zhibo(job);
        ZhiboController.getLookInstance().setLookZb(zb);
        LiveDetailsActivity.startActivity(mActivity);
    }

    //打开课程广告
    private void startKeAd(Map<String, Object> eventObj) throws JSONException {
        // The whole event is parsed into AdvertModel, while the type and the course fields are
        // read directly from the nested "adSlider" map; both sources are used below.
        String eventStr = JSON.toJSONString(eventObj);
        AdvertModel advert = new AdvertModel(new JSONObject(eventStr));

        Map<String, Object> adMap = null;
        adMap = (Map) eventObj.get("adSlider");

        Object typeO = adMap.get("type");
        // "type" must be present and numeric, otherwise the parse throws and no screen opens.
        int type = Integer.parseInt(typeO.toString());

        // Types 1 to 6 pick a course summary, the all-courses list, a mock exam, a web page, live
        // details or the forum; any other value opens a web page the same way as type 4.
        switch (type) {
            case 1:
                CourseInfo info = new CourseInfo();
                // Concatenating with "" turns a missing value into "null". isPurchase is true only
                // when its text is exactly "1"; for example Integer 1 gives true and a missing key
                // gives false.
                info.setIsBig(adMap.get("isBig") + "");
                info.setPurchase((adMap.get("isPurchase") + "").equals("1"));
                Object courseObj = adMap.get("courseId");
                // A missing courseId becomes 0; any other value must parse as a long.
                if (courseObj == null) {
                    info.setId(0L);
                } else
                    info.setId(Long.parseLong(adMap.get("courseId").toString()));
                info.setCourseName(adMap.get("title") + "");
                info.setPicUrl(adMap.get("picUrl") + "");
                CourseCenterControl.mine().startCourseSummary(mActivity, info);
                break;
            case 2:
                CourseCenterControl.startAllCourse(mActivity);
                break;
            case 4:
                WebInfo webinfo = new WebInfo();
                webinfo.url = advert.getAdvertUrl();
                webinfo.type = 0;
                webinfo.title = advert.getTitle();
                WebControl.info = webinfo;
                WebViewActivity.startMe(mActivity, WebViewActivity.FM_ID_PUB_WEB);
                break;
            case 5:
                // A bare Zhibo is filled with the advert's project id, and the advert URL is used
                // as its id.
                Zhibo zb = new Zhibo();
                zb.projectId = advert.getProjectId();
                zb.id = advert.getAdvertUrl();
                ZhiboController.getLookInstance().setLookZb(zb);
                LiveDetailsActivity.startActivity(mActivity);
                break;
            case 6:
                OptionsActivity.startMe(mActivity, OptionsActivity.FM_BBS);
                // The forum screen is started first, and BbsControl then gets type 6 and the
                // advert URL.
                BbsControl.me().setType(type);
                BbsControl.me().setUrl(advert.getAdvertUrl());
                break;
            case 3:
                // Shows the wait animation, then starts a mock exam with the advert's EType and
                // its URL, both parsed as ints, plus its project and subject ids. Only onSuccess
                // acts: for the start, export or repeat codes it flags the exam page for refresh,
                // records the target fragment, and opens the question screen.
                CustDialogActivity.showWaitAnim(mActivity, 0);
                int etype = Integer.parseInt(advert.getEType());
                TikuRequestManager manager = new TikuRequestManager();
                manager.startMock(etype, Integer.parseInt(advert.getAdvertUrl()), new TikuRequestManager.ITikuCallback() {
                    @Override
                    public void onStart(short reqCode) {
                    }

                    @Override
                    public void onSuccess(short reqCode) {
                        switch (reqCode) {
                            case TikuRequestManager.REQ_CODE_START:
                            case TikuRequestManager.REQ_CODE_EXPORT:
                            case TikuRequestManager.REQ_CODE_REPEAT:
                                TikuProcCtrl.exam().isRefPage = true;
                                TikuProcCtrl.targetFM = TikuProcCtrl.FM_ID_DO_QUESTION;
                                TikuActivity.startMe(mActivity, TikuProcCtrl.FM_ID_DO_QUESTION);
                                break;
                        }
                    }

                    @Override
                    public void onFail(short reqCode, int resultCode, String msg) {
                    }
                }, advert.getProjectId(), advert.getSubjectId());
                break;
            default:
                // Handles every unlisted type the same way as type 4: a web page with the advert's
                // URL and title.
                WebInfo webs = new WebInfo();
                webs.url = advert.getAdvertUrl();
                webs.type = 0;
                webs.title = advert.getTitle();
                WebControl.info = webs;
                WebViewActivity.startMe(mActivity, WebViewActivity.FM_ID_PUB_WEB);
                break;
        }
    }

    /**
     * Removes each registered name from EventBox and destroys every instance still held, skipping
     * empty slots.
     */
    @Override
    public void onClose() {
        for (String aEVENT_KEYS : EVENT_KEYS) {
            EventBox.getInstance().removeEvent(aEVENT_KEYS);
        }
        for (int i = 0; i < wxsdkInstance.length; i++) {
            if (wxsdkInstance[i] != null) {
                wxsdkInstance[i].destroy();
                wxsdkInstance[i] = null;
            }
        }
    }

    private void getNetWeex() {
    }


}
