/*
 * Hosts a Weex page inside an Android screen and turns the page's named events into native
 * navigation and authorized network requests. onCreate reads the bundle URL and options from the
 * launching intent. render rewrites the custom URL schemes and starts rendering. initListener
 * registers the event names, and onEventTriggered dispatches each one to a handler that opens
 * another screen or builds a request. Each request carries a short task id, and its reply comes
 * back through onTaskBack, which switches on that id. A request field must therefore be assigned
 * before its reply arrives, and paper handlers fill the shared TikuProcCtrl.exam() state before
 * TikuActivity is started.
 */
package com.torvoBex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.torvoBex.question.request.TorvoBexAllQuestionInfoReq;
import com.torvoBex.question.request.TorvoBexGetGuidePaperReq;
import com.torvoBex.question.request.TorvoBexGetImprovedPagerReq;
import com.torvoBex.question.request.TorvoBexReDoQuestionRecordReq;
import com.torvoBex.question.request.TorvoBexRecordGetAnalysisReq;
import com.torvoBex.request.TorvoBexSaveLiveStateReq;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.galtaren.controller.IntegralController;
import com.calriria.SaaSWeexActivity;
import com.calriria.SaasPDFPreviewActivity;
import com.calriria.model.SaasResource;
import com.calriria.request.SaasGetPaperReq;
import com.calriria.request.SaasGetPaperStatusReq;
import com.calriria.request.SaasResetPaperReq;
import com.calriria.request.SaasSaveItemPositionReq;
import com.calriria.request.SaasSaveProgressReq;
import com.calriria.request.SaasSubmitPaperReq;
import com.calriria.util.KeyboardStatusDetector;
import com.calriria.util.SaasRequestUtil;
import com.calriria.util.StringUtils;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Weex host screen that also acts as the INetEventListener for every request it starts, so all
 * replies funnel into onTaskBack.
 */
public class EPActivity extends SaaSWeexActivity implements INetEventListener {
    private static final String EP_SCHEME = "belrefen";
    /**
     * Local-file prefix that render checks before EP_SCHEME and rewrites to a file URL.
     */
    private static final String EP_LOCAL_SCHEME = "gaodunfile:";
    /**
     * Read from the page options in onCreate and used only when EP_COMPLETE_TASKS asks
     * IntegralController for points; it stays null when the options have no "course_id".
     */
    private String courseId;
    /**
     * Shared EpTikuControl instance, given this activity as its context in onCreate.
     */
    private EpTikuControl tikuControl;

    public EPActivity() {
    }

    /**
     * Root content layout, found once in onCreate and handed to IntegralController as the view to
     * attach to.
     */
    private View mView;
    /**
     * The intent supplies the URL and options before render runs. A data URI takes precedence over
     * the "bundleUrl" extra. An explicit "weex_config" map takes precedence over options parsed
     * from the URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep);
        mView = findViewById(R.id.ep_rl_content);
        activities.add(this);
        mToastManager = new ToastManager(this);
        tikuControl = EpTikuControl.me();
        tikuControl.setCtx(this);
        Intent intent = getIntent();
        if (intent != null) {
            mUri = intent.getStringExtra("bundleUrl");
            // Runs after the extra is read, so a deep-link URI overrides any "bundleUrl" extra.
            if (intent.getData() != null)
                mUri = intent.getData().toString();
            // startLocalJs always sets "weex_config", so screens opened through it skip URL option
            // parsing.
            if (intent.hasExtra("weex_config"))
                mConfig = (HashMap) intent.getSerializableExtra("weex_config");
            else
                mConfig = StringUtils.getOptions(mUri);
            // String.valueOf keeps the id as text whether the option was stored as a number or a
            // string, for example 12 becomes "12".
            if (mConfig.containsKey("course_id"))
                courseId =  String.valueOf(mConfig.get("course_id"));
        }

        // Forwards each keyboard show or hide to the page as WEEX_KEYBOARD_VISIBLE with a boolean
        // under "visible", so page layouts can react to the keyboard.
        new KeyboardStatusDetector().registerActivity(this).setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                MyLog.v("onVisibilityChanged - keyboardVisible:  " + keyboardVisible);
                HashMap<String, Object> pops = new HashMap<String, Object>();
                pops.put("visible", keyboardVisible);
                send(WEEX_KEYBOARD_VISIBLE, pops);
            }
        });

    }

    /**
     * Event name sent to the page on keyboard visibility changes; the page must listen for exactly
     * this string.
     */
    public static final String WEEX_KEYBOARD_VISIBLE = "WEEX_KEYBOARD_VISIBLE";

    /**
     * Creates a RenderContainer that fills ep_rl_content and binds it to the Weex instance, so the
     * page draws inside this screen's layout instead of a separate view.
     */
    @Override
    public void setContainerView(WXSDKInstance instance) {
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ep_rl_content);
        RenderContainer sRenderContainer = new RenderContainer(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        view.addView(sRenderContainer, lp);
        instance.setRenderContainer(sRenderContainer);
    }

    @Override
    public void render(WXSDKInstance instance) {
        MyLog.w("mUri:  " + mUri);
        // The local prefix is tested first. Any other URI that does not start with either prefix
        // passes through unchanged.
        if (mUri.startsWith(EP_LOCAL_SCHEME)) {
            mUri = "file:/" + mUri.substring(EP_LOCAL_SCHEME.length());
        } else if (mUri.startsWith(EP_SCHEME)) {
            mUri = "http" + mUri.substring(EP_SCHEME.length());
        }

        initConfig();
        render(StringUtils.getBundleUrl(mUri), mConfig);
    }

    /**
     * Registers fourteen event names with the page. Each string must match a case label in
     * onEventTriggered exactly, or the event is never handled.
     */
    @Override
    public void initListener(WXSDKInstance instance) {
        String METHOD_TASK_CLICK = "TASKCLICK";//点击任务
        String METHOD_SYLLABUS = "EPSyllabusEVENT";//点击大纲预习
        String METHOD_AUTO_MENTORING = "AUTOMentoring";//智能辅导
        String METHOD_TO_ASK_DETAIL = "toAskDetail";
        String METHOD_REFRESH_ITEM = "REFRESH_TASK_ITEM";
        String METHOD_CLOSE_TASK = "CLOSE_EP_TASK";
        String METHOD_LIVE = "EP_WATCH_LIVE";
        String METHOD_ARRIVE_TIKU_INDEX = "EP_STUDY_TO_TKINDEX";
        String METHOD_CLOSE_GUIDE = "CLOSE_EP_GUIDE";
        String METHOD_ANSWER_TIKU_INDEX = "ANSWER_TO_TK_INDEX";
        String METHOD_OPER_SUCCESS = "EP_NOTE_REFRESH_LIST";
        String METHOD_INTEGRAL_LIST = "EP_NOTE_REFRESH_LIST_ALL";
        String METHOD_EP_UPGRADE_EXERCISE = "EP_UPGRADE_EXERCISE";
        String METHOD_EP_COMPLETE_TASKS = "EP_COMPLETE_TASKS";

        addListener(METHOD_TASK_CLICK, true);
        addListener(METHOD_SYLLABUS, true);
        addListener(METHOD_AUTO_MENTORING, true);
        addListener(METHOD_TO_ASK_DETAIL, true);
        addListener(METHOD_REFRESH_ITEM, true);
        addListener(METHOD_CLOSE_TASK, true);
        addListener(METHOD_LIVE, true);
        addListener(METHOD_ARRIVE_TIKU_INDEX, true);
        addListener(METHOD_CLOSE_GUIDE, true);
        addListener(METHOD_ANSWER_TIKU_INDEX, true);
        addListener(METHOD_OPER_SUCCESS, true);
        addListener(METHOD_INTEGRAL_LIST, true);
        addListener(METHOD_EP_UPGRADE_EXERCISE, true);
        addListener(METHOD_EP_COMPLETE_TASKS, true);
    }

    /**
     * Events follow one of two shapes. Payloads with a "data" key go to the first switch, which
     * wraps the inner map in a JSONObject. Payloads without it go to the second switch. An event
     * name that arrives in the other shape matches no case and is ignored.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onEventTriggered(String eventType, Map<String, Object> data) {
        // A null payload is dropped before any cast or lookup.
        if (data == null) {
            return;
        }
        if (data.containsKey("data")) {
            Map<String, Object> json = (Map<String, Object>) data.get("data");
            // Casts inside the handlers, such as a numeric field arriving as a string, throw. The
            // exception is caught below and only printed, so the page gets no reply.
            try {
                Intent intent = new Intent();
                JSONObject jsonObject = new JSONObject(json);
                switch (eventType) {
                    // Builds a SaasResource from the payload and routes it by its discriminator in
                    // jumpToSource.
                    case "TASKCLICK"://点击任务箱
                        SaasResource item = new SaasResource(jsonObject);
                        jumpToSource(item);
                        break;
                    case "toAskDetail":// 问题跳转
                        intent.putExtra("title", getString(R.string.faq_detail));
                        intent.putExtra("TO", FAQActivity.FM_FAQ_DETAIL);
                        Faq faq = new Faq();
                        // Appending "" first lets Long.valueOf accept the id whether the page sent
                        // it as a number or as text, for example 42 becomes "42" and then 42L.
                        faq.setId(Long.valueOf(json.get("id") + ""));
                        // FAQActivity is expected to read the selected question from the shared
                        // FaqControl, so this assignment must happen before the screen starts.
                        FaqControl.getFaqCtrl().faq = faq;
                        GdwxUtils.startAty(this, FAQActivity.class, intent);
                        break;
                    case "EP_WATCH_LIVE"://直播
                        SaasResource zbItem = new SaasResource(jsonObject);
                        showLive(zbItem);
                        break;
                    case "EP_STUDY_TO_TKINDEX"://跳转到题库首页
                        // Fetches the guide paper; the "renativeInfo" object is kept in guideObj
                        // for the later CLOSE_EP_GUIDE event.
                        jumpToGuideTest(jsonObject);
                        break;
                    case "ANSWER_TO_TK_INDEX"://随堂练习
                        // Branches on the payload's click_type to fetch either the analysis or a
                        // redo set.
                        jumpRecordQuestion(jsonObject);
                        break;
                    case "GATEWAY_TOKEN_DISABLE":// token过期时
                        mToastManager.show("登录过期，请重新登录");
                        // Logs the user out after telling them the session has expired.
                        GdwxUtils.loginOut(this);
                        break;
                    case "EP_UPGRADE_EXERCISE":
                        // Requests an improved-score paper; the reply is handled under
                        // REQ_IMPROVED_PAGER.
                        openUpgradeScorePage(jsonObject);
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            switch (eventType) {
                case "EPSyllabusEVENT"://EP2大纲预习
                    if (data.containsKey("course_id")) {
                        Intent intent = new Intent();
                        // Each value is concatenated with "", so a missing key is passed on as the
                        // text "null" rather than as a null extra.
                        intent.putExtra("customized_course_id", data.get("course_id") + "");
                        intent.putExtra("customized_course_projectid", data.get("project_id") + "");
                        intent.putExtra("customized_course_subjectid", data.get("subject_id") + "");
                        intent.putExtra("bundleUrl", "file:///android_asset/weex/ep2/EPSyllabus.js");
                        intent.setClass(this, EpSyllabusStudyActivity.class);
                        GdwxUtils.startActivity(this, intent);
                    }
                    break;
                case "AUTOMentoring"://智能辅导
                    if (data.containsKey("course_id")) {
                        // Fills the URL template with course, project and subject ids plus the
                        // current student id, and opens it in FAQActivity's capacity view.
                        String urlMaper = String.format(URLSet.URL_EP_INTELLIGENCE_FAQ, data.get("course_id") + "",
                                data.get("project_id") + "", data.get("subject_id") + "", Customer.me().getStudentId());
                        Intent intent = new Intent();
                        intent.putExtra("TO", FAQActivity.FM_MY_FAQ_CAPACITY);
                        intent.putExtra("url", urlMaper);
                        intent.putExtra("course_type", 3);
                        intent.setClass(this, FAQActivity.class);
                        GdwxUtils.startActivity(this, intent);
                    }
                    break;
                case "REFRESH_TASK_ITEM":
                    // Asks the page to reload its task list through the TASKFINISH global event.
                    refreshItem();
                    break;
                case "CLOSE_EP_TASK":
                    finishAllActivity();
                    break;
                case "CLOSE_EP_GUIDE":
                    // The guide object fetched earlier goes in as text, and the event's own keys
                    // are copied afterwards, so a "renativeInfo" key in the event overrides it.
                    // When no guide paper has been fetched, the value is the text "null".
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("renativeInfo", String.valueOf(guideObj));
                    params.putAll(data);
                    // The result page is started before the existing screens are closed, so the
                    // user does not fall through to an empty back stack in between.
                    startLocalJs(this, "file:///android_asset/weex/ep2/EPStudyResult.js", params);
                    finishAllActivity();
                    break;
                case "EP_NOTE_REFRESH_LIST":
                    // Echoes the same event name back to the page with no payload, so other
                    // listeners on the page can refresh their lists.
                    send("EP_NOTE_REFRESH_LIST", null);
                    break;
                case "EP_NOTE_REFRESH_LIST_ALL":
                    send("EP_NOTE_REFRESH_LIST_ALL", null);
                    break;
                case "EP_COMPLETE_TASKS":
                    // Requests points for this course, using mView as the anchor view.
                    // IntegralController is cancelled again in onDestroy.
                    IntegralController.getInstance().setData(mView, courseId).requestIntegral(37, "eventlearingtc");
                    break;
            }
        }
    }

    @Override
    protected void onWeexEvent(String eventType, Map<String, Object> data) {

    }

    @Override
    protected boolean onWeexBack() {
        return false;
    }

    /**
     * Adds the host environment prefix and the rewritten bundle URL to the options passed to the
     * page, creating the map when onCreate left it null.
     */
    public void initConfig() {
        if (mConfig == null)
            mConfig = new HashMap<>();
        mConfig.put("environment", AppConfig.getHostPrefix());
        mConfig.put("bundleUrl", mUri);
    }

    /**
     * Opens a new EPActivity for another bundle. Because "weex_config" is set, onCreate uses
     * params directly instead of parsing them from the URL.
     */
    public static void startLocalJs(Context context, String url, HashMap params) {
        Intent intent = new Intent(context, EPActivity.class);
        intent.putExtra("bundleUrl", url);
        intent.putExtra("weex_config", params);
        context.startActivity(intent);
    }

    /**
     * Each request is kept in a field so onTaskBack can read its result. Starting a new request of
     * the same kind replaces the field, so only the latest reply's data is read.
     */
    private SaasSaveItemPositionReq saveItemPositionReq;
    private SaasSubmitPaperReq submitPaperReq;
    private SaasGetPaperStatusReq getPaperStatusReq;
    private SaasGetPaperReq paperReq;
    private SaasResetPaperReq resetPaperReq;

    private TorvoBexGetGuidePaperReq getGuidePaperReq;
    /**
     * Set by jumpToGuideTest and read when CLOSE_EP_GUIDE opens the result page.
     */
    private JSONObject guideObj;
    private ToastManager mToastManager;

    /**
     * Single reply handler for all requests, keyed by the task id each request was built with. The
     * wait dialog is dismissed first, whatever the outcome. Ids with no case here, such as
     * REQ_SAVE_PROGRESS, the 0 used for the live-state save and the 1234 used for question info,
     * do nothing beyond that dismissal.
     */
    @Override
    public void onTaskBack(short taskId) {
        CustDialogActivity.dimissDialog();
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        switch (taskId) {
            case REQ_SAVE_POSITION:
                break;
            case REQ_GET_PAPER_STATUS:
                // Three outcomes from the paper status. A paper that has not started only shows a
                // toast. A started and submitted paper offers a dialog whose choices either reset
                // the paper or open its report. A started but unsubmitted paper fetches the
                // questions directly.
                if (getPaperStatusReq == null || !getPaperStatusReq.isAvailable()) {
                    return;
                }
                boolean isSubmit = getPaperStatusReq.isSubmit();
                boolean isStart = getPaperStatusReq.isStart();
                // The resource id is stored in the shared exam state before any branch, so the
                // report and redo paths can both use it.
                TikuProcCtrl.exam().resource_id = getPaperStatusReq.getResource_id();
                if (isStart) {
                    if (isSubmit) {
                        CustDialogActivity.showTkAgainDialog(this);
                        CustDialogActivity.setListener(new iCustDialogListener() {
                            @Override
                            public void onEvent(int id, int which, long value) {
                                switch (id) {
                                    case -1026:
                                        // repeatPaper is reached only from this dialog, so
                                        // getPaperStatusReq is always set when the reset reply
                                        // later reads its resource and item ids.
                                        repeatPaper(getPaperStatusReq.getCs_item_id(), getPaperStatusReq.getCourse_id());
                                        break;
                                    case -1021:
                                        jumpToReport(getPaperStatusReq);
                                        break;
                                }
                            }
                        });
                    } else {
                        CustDialogActivity.showWaitAnim(this, 0);
                        // The fetched paper comes back under REQ_GET_PAPER.
                        paperReq = new SaasGetPaperReq(this,
                                REQ_GET_PAPER, this, getPaperStatusReq.getCourse_id(), getPaperStatusReq.getResource_id()
                                , getPaperStatusReq.getCs_item_id(), token);
                        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, paperReq, this);
                    }
                } else {
                    mToastManager.show("该试卷尚未开启");
                }
                break;
            case REQ_GET_PAPER:
                if (paperReq == null || !paperReq.isAvailable()) {
                    return;
                }
                // A null or empty question list shows an error toast, and TikuActivity is not
                // opened.
                if (paperReq.questions == null || paperReq.questions.size() <= 0) {
                    mToastManager.show("试卷错误，请联系管理员");
                    return;
                }
                // Questions and flags go into the shared exam state before TikuActivity starts,
                // because the question screen is opened with only a mode id. Only this path sets
                // isRefPage.
                TikuProcCtrl.exam().quesitons = paperReq.questions;
                TikuProcCtrl.exam().isRefPage = true;
                TikuProcCtrl.exam().jumpAction = 144;
                TikuActivity.startMe(this, TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW);
                break;
            case REQ_RESET_PAPER:
                if (resetPaperReq == null || !resetPaperReq.isAvailable()) {
                    return;
                }
                if (paperReq != null) {
                    paperReq = null;
                }
                // After a successful reset, fetches the paper again. The course comes from the
                // reset request, while the resource and item ids come from the earlier status
                // request.
                CustDialogActivity.showWaitAnim(this, 0);
                paperReq = new SaasGetPaperReq(this,
                        REQ_GET_PAPER, this, resetPaperReq.getCourse_id(), getPaperStatusReq.getResource_id()
                        , getPaperStatusReq.getCs_item_id(), token);
                SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, paperReq, this);
                break;
            case 27:
                // Handles the reply of liveInfoReq started in showLive. Result code 1 carries room
                // data, 2 sends the user to login, and anything else shows either a network
                // message or the server's description.
                if (liveInfoReq.resultCode == 1) {
                    // live info ok
                    Zhibo zb = liveInfoReq.getZb();
                    //点击如果服务器反馈是回放视频更新中则显示回放视频更新中，代表点击无效
                    if (zb.getRoomState() == 5) {
                        mToastManager.show("回放视频更新中，稍后再来吧");
                        return;
                    }
                    // For room states 3 or 4, progress "1" is saved for the resource remembered in
                    // showLive before the task list is refreshed.
                    if (zb.getRoomState() == 4 || zb.getRoomState() == 3) {
                        if (zhiboResource != null) updateProgress(zhiboResource, "1");
                    }
                    refreshItem();
                    // Reports the room's state with task id 0. No case matches that id, so its
                    // reply only dismisses the dialog.
                    TorvoBexSaveLiveStateReq torvoBexSaveLiveStateReq = new TorvoBexSaveLiveStateReq(this, (short) 0, this, zb.id,
                            zb.roomState, token);
                    SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, torvoBexSaveLiveStateReq, this);
                    // The chosen room and its series list go into ZhiboController's shared viewing
                    // instance, which EditActivity's live-status view is opened to show.
                    ZhiboController.getLookInstance().setLookZb(zb);
                    ZhiboController.getLookInstance().zbSeriesList = liveInfoReq.getSerieZbList();
                    EditActivity.startMe(this, EditActivity.FM_ZHIBO_STATUS);
                } else if (liveInfoReq.resultCode == 2) {
                    LoginActivity.startLogin(this);
                } else { // no data or error
                    if (liveInfoReq.isLinkFail()) {
                        mToastManager.show(R.string.net_work_troubles);
                    } else {
                        mToastManager.show(liveInfoReq.resultDesp);
                    }
                }
                break;
            case REQ_GET_GUIDE_PAPER:
                // Guide, analysis, redo and improved-paper replies all share the same gate. An
                // unavailable request returns silently, while an empty question list shows the
                // paper-error toast.
                if (getGuidePaperReq == null || !getGuidePaperReq.isAvailable()) {
                    return;
                }
                if (getGuidePaperReq.questions == null || getGuidePaperReq.questions.size() <= 0) {
                    mToastManager.show("试卷错误，请联系管理员");
                    return;
                }
                openGuidePaper(getGuidePaperReq.questions);
                break;
            case REQ_GET_ANALYSIS:
                if (getAnalysisReq == null || !getAnalysisReq.isAvailable()) {
                    return;
                }
                if (getAnalysisReq.getQuestionList() == null || getAnalysisReq.getQuestionList().size() <= 0) {
                    mToastManager.show("试卷错误，请联系管理员");
                    return;
                }
                // The analysis questions are not shown directly. openAnalysisPaper numbers them
                // and asks for full question details first.
                openAnalysisPaper(getAnalysisReq.getQuestionList(), getAnalysisReq.getCourse_id());
                break;
            case REQ_RECORD_REDO:
                if (redoRecordReq == null || !redoRecordReq.isAvailable()) {
                    return;
                }
                if (redoRecordReq.getQuestionList() == null || redoRecordReq.getQuestionList().size() <= 0) {
                    mToastManager.show("试卷错误，请联系管理员");
                    return;
                }
                reDoQuestion(redoRecordReq.getQuestionList());
                break;
            case REQ_IMPROVED_PAGER:
                // 判断是否请求成功，题是否存在
                if (torvoBexGetImprovedPagerReq == null || !torvoBexGetImprovedPagerReq.isAvailable()) {
                    return;
                }
                // checkTestPager shows the error toast itself when the list is empty, so this
                // branch only has to handle success.
                if (checkTestPager(torvoBexGetImprovedPagerReq.questions)) {
                    TikuProcCtrl.exam().quesitons = torvoBexGetImprovedPagerReq.questions;
                    TikuProcCtrl.exam().jumpAction = 134;
                    TikuActivity.startMe(this, TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW);
                }
                break;
        }
    }


    /**
     * 检查试卷，提示
     */
    private boolean checkTestPager(List<Question> questions) {
        // Returns false for a null or empty list, showing the error toast only when the toast
        // manager exists. Any list with at least one question returns true.
        boolean b = true;
        if (questions == null || questions.size() <= 0) {
            if (mToastManager != null)
                mToastManager.show("试卷错误，请联系管理员");
            b = false;
        }
        return b;
    }

    /**
     * 提升得分
     */
    private void openUpgradeScorePage(JSONObject jsonObject) {
        // The cast requires course_id to arrive as an integer; a string value throws and is
        // swallowed by onEventTriggered's catch. The id is stored as text in the exam state but
        // sent as an int in the request.
        int course_id = (int) jsonObject.get("course_id");
        TikuProcCtrl.exam().courseId = course_id + "";
        TikuProcCtrl.exam().projectId = (String) jsonObject.get("project_id");
        TikuProcCtrl.exam().subjectId = (String) jsonObject.get("subject_id");
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        torvoBexGetImprovedPagerReq = new TorvoBexGetImprovedPagerReq(this, REQ_IMPROVED_PAGER, this, course_id, token);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, torvoBexGetImprovedPagerReq, this);
    }

    /**
     * 重做
     */
    private void reDoQuestion(ArrayList<Question> questionList) {
        // Redo questions are written into the shared exam state with their own jumpAction value,
        // and then the question screen is opened.
        TikuProcCtrl.exam().quesitons = questionList;
        TikuProcCtrl.exam().jumpAction = 138;
        TikuActivity.startMe(this, TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW);
    }

    /**
     * 导学试卷
     */
    private void openGuidePaper(List<Question> questions) {
        // Same launch sequence as reDoQuestion, with a different jumpAction value for guide
        // papers.
        TikuProcCtrl.exam().quesitons = questions;
        TikuProcCtrl.exam().jumpAction = 145;
        TikuActivity.startMe(this, TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW);
    }

    /**
     * 随堂解析
     */
    private void openAnalysisPaper(List<Question> questions, String course_id) {
        // Resets the selection to the first question and numbers each question by position, so
        // three questions get indexes 0, 1 and 2, before their details are requested.
        TikuProcCtrl.exam().selectedIndex = 0;
        TikuProcCtrl.exam().jumpAction = 130;
        for (int i = 0; i < questions.size(); i++) {
            questions.get(i).setIndexInList(i);
        }
        requestQuestionInfo(questions, course_id);
    }

    /**
     * Builds the detail request with a null context and task id 1234. No case in onTaskBack
     * matches that id, so this class takes no action on its reply beyond closing the dialog.
     */
    private void requestQuestionInfo(List<Question> questions, String course_id) {
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        TorvoBexAllQuestionInfoReq questionInfoReq = new TorvoBexAllQuestionInfoReq(null, (short) 1234, this, questions, course_id, token, true);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, questionInfoReq, this);
    }

    /**
     * Copies the item, course and a "saas" type into the shared exam state, then opens
     * TikuActivity in report mode.
     */
    private void jumpToReport(SaasGetPaperStatusReq getPaperStatusReq) {
        TikuProcCtrl.exam().cs_item_id = getPaperStatusReq.getCs_item_id();
        TikuProcCtrl.exam().courseId = getPaperStatusReq.getCourse_id() + "";
        TikuProcCtrl.exam().type = "saas";
        TikuActivity.startMe(this, TikuProcCtrl.FM_ID_REPORT_EP_NEW);
    }

    /**
     * Shows the wait animation and asks the server to reset the paper. Success continues in
     * onTaskBack's REQ_RESET_PAPER case, which fetches the paper again.
     */
    private void repeatPaper(long cs_item_id, long course_id) {
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(this, 0);
        resetPaperReq = new SaasResetPaperReq(this, REQ_RESET_PAPER, this, token, course_id,
                cs_item_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, resetPaperReq, this);
    }

    /**
     * Cancels any pending IntegralController work after the screen is torn down.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        IntegralController.getInstance().cancel();
    }

    /**
     * Remembered by showLive so the live-info reply can save progress for the same resource.
     */
    private SaasResource zhiboResource;

    /**
     * Builds a room from the resource title and live id and starts LiveInfoReq; the reply is
     * handled in onTaskBack. A resource without a live id shows an error toast and sends no
     * request.
     */
    private void showLive(SaasResource item) {
        Zhibo zb = new Zhibo();
        zb.copyEpZhibo(item.getTitle(), item.getLive_id());
        zhiboResource = item;
        if (TextUtil.isEmpty(zb.id)) {
            mToastManager.show("资源错误，请联系管理员！");
            return;
        }
        ZhiboController.getLookInstance().setLookZb(zb);
        CustDialogActivity.showWaitAnim(this, 0);
        liveInfoReq = new LiveInfoReq(this, zb, this);
        liveInfoReq.start();
        // starttime is compared with the current time in seconds. For example, a start of 1000
        // against a current 1500 means the session has begun, so the learning position is saved. A
        // start time of 0 skips the save.
        if (item.getStarttime() != 0) {
            long startTime = item.getStarttime();
            long currentTime = System.currentTimeMillis() / 1000;
            if (startTime < currentTime) {
                saveItemPosition(item.getCourse_id(), item.getCs_item_id(), item.getSyllabus_id(), item.getGradation_id(), item.getId(), item.getTitle(), item.getDiscriminator());
            }
        }
    }

    // 页面跳转
    private void jumpToSource(SaasResource item) {
        // Routes a task item by its discriminator. Video opens course study, the three paper types
        // go through the status check, live goes to showLive, and lecture notes open the PDF
        // preview. A blank discriminator shows an error toast, and an unknown one does nothing.
        Intent intent = new Intent();
        if (TextUtil.isEmpty(item.getDiscriminator())) {
            mToastManager.show("资源错误，请联系管理员！");
        } else {
            switch (item.getDiscriminator()) {
                case "video":// 视频
                    intent.putExtra("customized_course_data", item);
                    intent.setClass(this, EpCourseStudyActivity.class);
                    GdwxUtils.startActivity(this, intent);
                    // Items whose progress is already 1 are not reported again. Video and paper
                    // items report type "2", and lecture notes report type "1".
                    if (item.getProgress() != 1) {
                        updateProgress(item, "2");
                    }
                    saveItemPosition(item.getCourse_id(), item.getCs_item_id(), item.getSyllabus_id(),
                            item.getGradation_id(), item.getId(), item.getTitle(), item.getDiscriminator());
                    break;
                case "paper":
                case "paper/report":
                case "paper/exercise":// 试卷
                    if (item.getProgress() != 1) {
                        updateProgress(item, "2");
                    }
                    jumpToDoQuestion(item);
                    break;
                case "legacy_live"://直播
                    showLive(item);
                    break;
                case "lecture_note"://pdf
                    intent.putExtra("FileResource", item);
                    intent.putExtra("FileResourceTitle", item.getTitle());
                    intent.setClass(this, SaasPDFPreviewActivity.class);
                    GdwxUtils.startActivity(this, intent);
                    if (item.getProgress() != 1) {
                        updateProgress(item, "1");
                    }
                    saveItemPosition(item.getCourse_id(), item.getCs_item_id(), item.getSyllabus_id(),
                            item.getGradation_id(), item.getId(), item.getTitle(), item.getDiscriminator());
                    break;
            }
        }
    }

    // 更新进度
    private void updateProgress(SaasResource item, String type) {
        // Sends a progress update with REQ_SAVE_PROGRESS. onTaskBack has no case for that id, so
        // nothing is done with the reply.
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        SaasSaveProgressReq req = new SaasSaveProgressReq(this, REQ_SAVE_PROGRESS, this, item.getCourse_id(), item.getCs_item_id(), type, token);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, req, this);
    }

    // 做题
    private void jumpToDoQuestion(SaasResource item) {
        // Seeds the shared exam state with project, subject, part, course and item ids, then asks
        // for the paper status. The reply decides between starting, resetting or reviewing the
        // paper.
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        TikuProcCtrl.exam().projectId = item.getProject_id();
        TikuProcCtrl.exam().subjectId = item.getSubject_id();
        TikuProcCtrl.exam().part_id = item.getPart_id();
        TikuProcCtrl.exam().courseId = item.getCourse_id() + "";
        TikuProcCtrl.exam().cs_item_id = item.getCs_item_id();
        CustDialogActivity.showWaitAnim(this, 0);
        getPaperStatusReq = new SaasGetPaperStatusReq(this, REQ_GET_PAPER_STATUS, this, item.getCourse_id(), item.getId(), item.getCs_item_id(), token);
        getPaperStatusReq.setKnowledge_name(item.getTitle());
        getPaperStatusReq.setCourse_syllabus_id(item.getSyllabus_id());
        getPaperStatusReq.setKnowledge_id(item.getCs_item_id());
        getPaperStatusReq.setGradation_id(item.getGradation_id());
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, getPaperStatusReq, this);
    }

    /**
     * click_type 1 requests the analysis and 2 requests a redo set, with replies under
     * REQ_GET_ANALYSIS and REQ_RECORD_REDO. course_id must be an int and part_id a numeric string;
     * otherwise the cast or Long.parseLong throws and onEventTriggered's catch absorbs it.
     */
    private void jumpRecordQuestion(Map<String, Object> data) {
        int click_type = (int) data.get("click_type");
        String type = (String) data.get("type");
        int course_id = (int) data.get("course_id");
        TikuProcCtrl.exam().subjectId = (String) data.get("subject_id");
        TikuProcCtrl.exam().projectId = (String) data.get("project_id");
        TikuProcCtrl.exam().courseId = course_id + "";
        String part_id = (String) data.get("part_id");
        TikuProcCtrl.exam().part_id = Long.parseLong(part_id);
        String cs_item_id = (String) data.get("cs_item_ids");
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(this, 0);
        if (click_type == 1) {//解析
            getAnalysisReq = new TorvoBexRecordGetAnalysisReq(this, REQ_GET_ANALYSIS, this, cs_item_id, course_id + "", type, token);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, getAnalysisReq, this);
        } else if (click_type == 2) {//重做
            redoRecordReq = new TorvoBexReDoQuestionRecordReq(this, REQ_RECORD_REDO, this, cs_item_id, course_id + "", type, part_id, token);
            SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, redoRecordReq, this);
        }
    }

    /**
     * Reads the course id and the paper id nested in "renativeInfo". The nested object is kept in
     * guideObj so the later CLOSE_EP_GUIDE event can pass it to the result page.
     */
    private void jumpToGuideTest(JSONObject jsonObject) {
        long course_id = jsonObject.getLong("courseId");
        TikuProcCtrl.exam().courseId = course_id + "";
        guideObj = jsonObject.getJSONObject("renativeInfo");
        long paper_id = guideObj.getLong("paper_id");
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        CustDialogActivity.showWaitAnim(this, 0);
        getGuidePaperReq = new TorvoBexGetGuidePaperReq(this, REQ_GET_GUIDE_PAPER, this, course_id, paper_id, token);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, getGuidePaperReq, this);
    }

    // 刷新任务箱
    private void refreshItem() {
        // Fires the page-level TASKFINISH event with an empty map; the page is expected to reload
        // its task box in response.
        HashMap<String, Object> params = new HashMap<>();
        mWXSDKInstance.fireGlobalEventCallback("TASKFINISH", params);
    }

    /**
     * Records the learner's current position with REQ_SAVE_POSITION, whose reply onTaskBack
     * accepts without further action. The request constructor takes the token between the item id
     * and the syllabus id, so argument order matters when editing.
     */
    private void saveItemPosition(long course_id, long id, long course_syllabus_id, long gradation_id, long resource_id, String knowledge_name, String resource_type) {
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        saveItemPositionReq = new SaasSaveItemPositionReq(this, REQ_SAVE_POSITION, this, course_id, id, token,
                course_syllabus_id, gradation_id, resource_id, knowledge_name, resource_type);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, saveItemPositionReq, this);
    }


    /**
     * Task ids given to requests and matched in onTaskBack. They run from 0x02 to 0x0d and must
     * stay distinct from each other and from the literal ids 0, 27 and 1234 used elsewhere in this
     * class.
     */
    private final short REQ_CONTINUE_RECORD = 0x02;
    private final short REQ_GET_PAPER_STATUS = 0x03;
    private final short REQ_GET_PAPER = 0x04;
    private final short REQ_SUBMIT_PAPER = 0x05;
    private final short REQ_GET_REPORT = 0x06;
    private final short REQ_RESET_PAPER = 0x07;
    private final short REQ_SAVE_POSITION = 0x08;
    private final short REQ_SAVE_PROGRESS = 0x09;
    private final short REQ_GET_GUIDE_PAPER = 0x0a;//获取导学考试的试卷
    private final short REQ_GET_ANALYSIS = 0x0b;//获取随堂练习
    private final short REQ_RECORD_REDO = 0x0c;//重做随堂练习
    private LiveInfoReq liveInfoReq;
    private TorvoBexRecordGetAnalysisReq getAnalysisReq;
    private TorvoBexReDoQuestionRecordReq redoRecordReq;
    private TorvoBexGetImprovedPagerReq torvoBexGetImprovedPagerReq;
    public static final short REQ_IMPROVED_PAGER = 0x0d;//获取考试的试卷,目前用来 提升得分

}
