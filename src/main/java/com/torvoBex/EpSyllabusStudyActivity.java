/*
 * Hosts a Weex page that shows a course syllabus and turns the page's events into native actions:
 * it opens lecture PDFs, video study screens, live rooms and exercise papers, tracks study
 * progress, stores syllabus data to a file and queues video downloads. onCreate reads the bundle
 * URL, config and course ids from the intent; render rewrites the custom URL schemes and adds
 * config values; initListener registers the event names that onEventTriggered then dispatches.
 * Server requests go through SaasRequestUtil.judgeAuthorize with this activity as listener, and
 * onTaskBack receives their results by short request code, reading the request object kept in a
 * field. TikuProcCtrl.exam() is shared state that carries the paper context from jumpToDoQuestion
 * and onTaskBack into the question and report screens and into saveItem. The paper branches of
 * onTaskBack read getPaperStatusReq, so a status request from jumpToDoQuestion has to come first.
 */
package com.torvoBex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.torvoBex.question.request.TorvoBexSyncKeReq;
import com.torvoBex.request.TorvoBexSaveLiveStateReq;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.SyncTorvoBexData;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;
import com.calriria.SaaSWeexActivity;
import com.calriria.SaasPDFPreviewActivity;
import com.calriria.model.SaasChapter;
import com.calriria.model.SaasGradation;
import com.calriria.model.SaasResource;
import com.calriria.request.SaasGetPaperReportReq;
import com.calriria.request.SaasGetPaperReq;
import com.calriria.request.SaasGetPaperStatusReq;
import com.calriria.request.SaasResetPaperReq;
import com.calriria.request.SaasSaveItemPositionReq;
import com.calriria.request.SaasSavePaperItemReq;
import com.calriria.request.SaasSaveProgressReq;
import com.calriria.request.SaasSubmitPaperReq;
import com.calriria.util.SaasRequestUtil;
import com.calriria.util.StringUtils;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.TikuActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态课程列表
 */
public class EpSyllabusStudyActivity extends SaaSWeexActivity implements View.OnClickListener,INetEventListener , DownloadDelegate{
    private static final String EP_SCHEME = "belrefen";
    /**
     * render replaces this prefix with "file:/": for example "gaodunfile:a.js" becomes
     * "file:/a.js".
     */
    private static final String EP_LOCAL_SCHEME = "gaodunfile:";

    //课程id
    private String course_id;
    /**
     * Intent extra keys that onCreate reads into course_id, projectId and subjectId.
     */
    public final static String CUSTOMIZED_COURSE_DATA = "customized_course_id";
    public final static String CUSTOMIZED_COURSE_DATA_PRJECTID = "customized_course_projectid";
    public final static String CUSTOMIZED_COURSE_DATA_SUBJECTID = "customized_course_subjectid";

    private String projectId;//项目id
    private String subjectId;//科目id

    /**
     * Kept so that the live branch of onTaskBack can read the result code, room and series list of
     * the request that showLive started.
     */
    private LiveInfoReq liveInfoReq;//直播请求
    /**
     * Each request gets one of these codes, and onTaskBack switches on it to find which request
     * finished. Requests built with (short) 0 or (short) 1 match none of the handled cases, so
     * their results are ignored.
     */
    private final short REQ_CONTINUE_RECORD = 2;
    private final short REQ_GET_PAPER_STATUS = 3;
    private final short REQ_GET_PAPER = 4;
    private final short REQ_SUBMIT_PAPER = 5;
    private final short REQ_GET_REPORT = 6;
    private final short REQ_RESET_PAPER = 7;
    private final short REQ_SAVE_POSITION = 8;
    private final short REQ_SAVE_PROGRESS = 9;
    private final short REQ_GET_COURSE_DETAIL = 10;

    /**
     * Each request field is replaced whenever a new request of its kind is built, so onTaskBack
     * always reads the most recent one of that kind.
     */
    private ToastManager mToastManager;
    private SaasGetPaperStatusReq getPaperStatusReq;
    private SaasGetPaperReq paperReq;
    private SaasSubmitPaperReq submitPaperReq;
    private SaasGetPaperReportReq getPaperReportReq;
    private SaasResetPaperReq resetPaperReq;
    private SaasSaveItemPositionReq saveItemPositionReq;


    public static final String WEEX_KEYBOARD_VISIBLE = "WEEX_KEYBOARD_VISIBLE";
    /**
     * The resource most recently passed to showLive. When the live room comes back in state 3 or
     * 4, onTaskBack marks it finished.
     */
    private SaasResource zhiboResource;

    /**
     * mUri and mConfig are fields of the base class. The intent's data URI takes precedence over
     * the "bundleUrl" extra. The "weex_config" extra takes precedence over options parsed from the
     * URI. The three id extras may be null when absent.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep);
        mToastManager = new ToastManager(this);

        Intent intent = getIntent();
        if (intent != null) {
            mUri = intent.getStringExtra("bundleUrl");
            if (intent.getData() != null) {
                mUri = intent.getData().toString();
            }
            if (intent.hasExtra("weex_config")) {
                mConfig = (HashMap<String, Object>) intent.getSerializableExtra("weex_config");
            }else {
                mConfig = StringUtils.getOptions(mUri);
            }
            course_id = intent.getStringExtra(EpSyllabusStudyActivity.CUSTOMIZED_COURSE_DATA);
            projectId = intent.getStringExtra(EpSyllabusStudyActivity.CUSTOMIZED_COURSE_DATA_PRJECTID);
            subjectId = intent.getStringExtra(EpSyllabusStudyActivity.CUSTOMIZED_COURSE_DATA_SUBJECTID);
        }
    }

    /**
     * Adds a RenderContainer that fills ep_rl_content and hands it to the Weex instance, so the
     * page draws inside the layout set in onCreate. It depends on setContentView having already
     * run.
     */
    @Override
    public void setContainerView(WXSDKInstance mInstance) {
        RelativeLayout view = (RelativeLayout) findViewById(R.id.ep_rl_content);
        RenderContainer container = new RenderContainer(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(container,params);
        mInstance.setRenderContainer(container);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }


    /**
     * Accepts two payload shapes. When params holds a "data" map, that map is also converted
     * through fastjson into an org.json object for the parsing helpers, and any exception from
     * those handlers is caught and printed. Without "data", values are read straight from params.
     * REFRESH_SYLLABUS_ITEM is handled in both shapes with different effects.
     */
    @Override
    protected void onEventTriggered(String eventName, Map<String, Object> params) {
        if (params != null) {
            if (params != null && params.containsKey("data")) {
                Map<String, Object> data = (Map<String, Object>) params.get("data");

                try {
                    JSONObject paramsJson = new JSONObject(JSON.toJSONString(data));
                    switch (eventName){
                        case "EP_HANDLE_SOURCE":

                            // The resource map sits nested under data's own "EP_HANDLE_SOURCE"
                            // key. It is wrapped in a fastjson object so that SaasResource can be
                            // built from it.
                            Map<String,Object> json = (Map<String, Object>) data.get("EP_HANDLE_SOURCE");
                            com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject(json);
                            SaasResource saasResource = new SaasResource(jsonObject);
                            jumpToSource(saasResource);
                            break;
                        case "EP_CLICK_BACK":
                            finish();
                            break;
                        case "EP_STORE_SYLLABUS_DATA" :
                            parseSyllabus(paramsJson);
                            break;

                        case "GATEWAY_TOKEN_DISABLE":
                            mToastManager.show("登录过期，请重新登录");
                            // Shows the session-expired toast and then logs the user out through
                            // GdwxUtils.
                            GdwxUtils.loginOut(this);
                            break;

                        case "EP_DOWNLOAD_INFO" :
                            parseDownloadInfo(paramsJson);
                            break;
                        case "REFRESH_SYLLABUS_ITEM":
                            // In the data shape, an item whose progress is not already 1
                            // (finished) is marked finished both on the page and on the server.
                            SaasResource  videoSourse   = (SaasResource) data.get("params");
                            if(videoSourse.getProgress() != 1){
                                //学习进度不为已学完时，更新进度为已学完
                                updateProgress(videoSourse,"1");
                            }
                            break;
                        case "EP_DOWNLOAD_STATE":
                            // The status string, "3" while downloading, "1" when downloaded or ""
                            // otherwise, goes back to the page through the JS callback passed
                            // alongside the data.
                            String result = downloadStatus(paramsJson);
                            JSCallback callback = (JSCallback) params.get("callback");
                            if(callback != null){
                                callback.invoke(result);
                            }
                            break;
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }else{
                switch (eventName){
                    case "SAAS_DO_QUESTION_SAVE_ITEM" :
                        // In this shape the Question object arrives directly in params and not
                        // under "data".
                        Question question   = (Question) params.get("question");
                        saveItem(question);
                        break;
                    case "REFRESH_SYLLABUS_ITEM" :
                        // Without "data", the node_id and progress values are sent back to the
                        // page unchanged as EP_UPDATE_PROGRESS.
                        HashMap<String,Object> itemParams = new HashMap<>();
                        itemParams.put("node_id",params.get("node_id"));
                        itemParams.put("progress",params.get("progress"));
                        send("EP_UPDATE_PROGRESS",itemParams);
                        break;
                }

            }

        }
    }
    /**
     * Routes one syllabus resource by its discriminator; an empty discriminator only shows an
     * error toast. The subject and project ids go into TikuProcCtrl.exam() before the switch, for
     * every type. Lecture notes are marked "1" (finished) when opened, while videos and papers are
     * marked "2" (in progress). A resource already at 1 is never marked again, so finished items
     * do not go back to in progress. A discriminator that no case matches does nothing beyond
     * setting those ids.
     */
    private void jumpToSource(SaasResource saasResource) {
        Intent intent = new Intent();
        if(TextUtil.isEmpty(saasResource.getDiscriminator())){
            mToastManager.show("资源错误，请联系管理员！");
        }else{
            TikuProcCtrl.exam().subjectId = saasResource.getSubject_id();
            TikuProcCtrl.exam().projectId = saasResource.getProject_id();
            String type = saasResource.getDiscriminator();

            switch (type){
                case "lecture_note":
                    intent.putExtra("FileResource",saasResource);
                    intent.putExtra("FileResourceTitle", saasResource.getTitle());
                    intent.setClass(this, SaasPDFPreviewActivity.class);
                    GdwxUtils.startActivityBottom(this, intent);

                    if(saasResource.getProgress() != 1){
                        updateProgress(saasResource,"1");
                    }
                    // Only lecture notes and videos record their position here. Live resources
                    // record it in showLive once the start time has passed, and papers do not
                    // record it in jumpToSource.
                    saveItemPosition(saasResource.getCourse_id(),saasResource.getCs_item_id(),saasResource.getSyllabus_id(),saasResource.getGradation_id(),
                            saasResource.getId(),saasResource.getTitle(),saasResource.getDiscriminator());
                    break;
                case "video":
                    intent.putExtra("customized_course_data",saasResource);
                    intent.setClass(this,EpCourseStudyActivity .class);
                    GdwxUtils.startActivityBottom(this, intent);
                    if(saasResource.getProgress() != 1){
                        updateProgress(saasResource,"2");
                    }
                    saveItemPosition(saasResource.getCourse_id(),saasResource.getCs_item_id(),saasResource.getSyllabus_id(),saasResource.getGradation_id(),
                            saasResource.getId(),saasResource.getTitle(),saasResource.getDiscriminator());
                    break;
                case "legacy_live":
                    //直播
                    showLive(saasResource);
                    break;
                case "paper/exercise":
                case "paper":
                case "paper/report":
                    //做题
                    if(saasResource.getProgress() != 1){
                        updateProgress(saasResource,"2");
                    }
                    jumpToDoQuestion(saasResource);
                    break;
            }
        }
    }

    /**
     * The parameter id receives the resource's cs_item_id. The token comes from shared preferences
     * and defaults to "" when none is stored. When the request succeeds, onTaskBack tells the page
     * to refresh its progress with EP_SYLLABUS_UPDATE_PROGRESS.
     */
    private void saveItemPosition( long course_id,  long id,     long course_syllabus_id,
                     long gradation_id,  long resource_id,  String knowledge_name,
                                   String resource_type){
        String token        = SharderManager.getSharedPreData(null, "access_token", "");

         saveItemPositionReq = new    SaasSaveItemPositionReq(this, REQ_SAVE_POSITION,this, course_id,  id,
                 token,course_syllabus_id,
                 gradation_id,resource_id,knowledge_name,resource_type);

        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, saveItemPositionReq, this);


    }

    /**
     * 判断试卷状态并且跳转当前试卷
     * 1,判断是否开启
     *    否：提示并终止
     *    是：2
     * 2,判断是否提交
     *    是：弹框选择重做或查看报告
     *    否：请求试卷
     */
    private void jumpToDoQuestion(SaasResource saasResource) {
        // The syllabus, part, course and item ids stored in TikuProcCtrl.exam() are read later by
        // the question screen and by saveItem.
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        TikuProcCtrl.exam().syllabus_id = saasResource.getSyllabus_id();
        TikuProcCtrl.exam().part_id     = saasResource.getPart_id();
        TikuProcCtrl.exam().courseId    =  "" + saasResource.getCourse_id();
        TikuProcCtrl.exam().cs_item_id =saasResource.getCs_item_id();
        // The wait animation started here stays on screen until onTaskBack, which dismisses it
        // first for every request code.
        CustDialogActivity.showWaitAnim(this, 0);
        getPaperStatusReq        = new SaasGetPaperStatusReq(this, REQ_GET_PAPER_STATUS, this, saasResource.getCourse_id(), saasResource.getId(), saasResource.getCs_item_id(), token);
        getPaperStatusReq.setKnowledge_name(saasResource.getTitle());
        getPaperStatusReq.setCourse_syllabus_id(saasResource.getSyllabus_id());
        getPaperStatusReq.setKnowledge_id(saasResource.getCs_item_id());
        getPaperStatusReq.setGradation_id(saasResource.getGradation_id());
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, getPaperStatusReq, this);
    }


    /**
     * Saves the answer to one question. parent_item_id stays 0 for a top-level question and takes
     * the parent's id for a sub-question. The paper, part, syllabus and study-time values come
     * from TikuProcCtrl.exam(), so they must already have been set by the question flow. The
     * request uses code 1, which onTaskBack does not handle.
     */
    private void saveItem(Question question){
        String token        = SharderManager.getSharedPreData(null, "access_token", "");
        long parent_item_id = 0;
        if (question.isSon()){
            parent_item_id = question.getParent_item_id();
        }

        SaasSavePaperItemReq savePaperItemReq = new SaasSavePaperItemReq(this, (short) 1, this,
                Long.valueOf(course_id), TikuProcCtrl.exam().cs_item_id, question.getUserAnswer(),token,
                question.getItemId(), TikuProcCtrl.exam().pdid, parent_item_id,question.getSorts(),TikuProcCtrl.exam().syllabus_id,
                TikuProcCtrl.exam().paperId,TikuProcCtrl.exam().stuTime);

        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, savePaperItemReq, this);
    }


    /**
     * 跳转报告
     */
    private void jumpToReport(SaasGetPaperStatusReq getPaperStatusReq){
        // The item id comes from the status request, but courseId is this activity's course_id and
        // not the resource's course id used in jumpToDoQuestion.
        TikuProcCtrl.exam().cs_item_id = getPaperStatusReq.getCs_item_id() ;
        TikuProcCtrl.exam().courseId   = course_id;
        TikuProcCtrl.exam().type = "saas";
        TikuActivity.startMe(this, TikuProcCtrl.FM_ID_REPORT_EP_NEW);
    }

    /**
     * 重新做题并得到试卷
     */
    private void repeatPaper(long cs_item_id, String token){
        // Only resets the paper on the server. The REQ_RESET_PAPER branch of onTaskBack then
        // fetches a fresh copy.
        CustDialogActivity.showWaitAnim(this, 0);
        resetPaperReq = new SaasResetPaperReq( this, REQ_RESET_PAPER, this, token, Long.valueOf(course_id), cs_item_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, resetPaperReq, this);
    }


    //直播请求
    private void showLive(SaasResource saasResource){

        // A live resource gets no progress update here. onTaskBack marks it finished only when the
        // room state returned is 3 or 4.
        Zhibo zb = new Zhibo();
        zb.copyEpZhibo(saasResource.getTitle(),saasResource.getLive_id());
        this.zhiboResource = saasResource;
        if (TextUtil.isEmpty(zb.id)) {
            mToastManager.show("资源错误，请联系管理员！");
        } else {
            // The room is set on ZhiboController before the request starts, and onTaskBack
            // replaces it later with the returned room. This request calls start() directly and
            // does not go through judgeAuthorize.
            ZhiboController.getLookInstance().setLookZb(zb);
            CustDialogActivity.showWaitAnim(this, 0);
            liveInfoReq = new LiveInfoReq(this, zb, this);
            liveInfoReq.start();

            // Starttime is compared with the current Unix time in seconds: with starttime 1000 and
            // now 2000 the position is saved. A starttime of 0 always skips the save.
            if(saasResource.getStarttime() != 0 && saasResource.getStarttime() < System.currentTimeMillis()/1000){
                //通知服务端直播已经开始
                saveItemPosition(saasResource.getCourse_id(),saasResource.getCs_item_id(),saasResource.getSyllabus_id(),saasResource.getGradation_id(),
                        saasResource.getId(),saasResource.getTitle(),saasResource.getDiscriminator());
            }

        }
    }

    /**
     * The page is updated first and the server second, so the page shows the new progress whatever
     * the server returns. The node_id is the item id as a string, for example 57 becomes "57", and
     * it must match the node ids the page uses.
     */
    private void updateProgress(SaasResource saasResource, String progress) {
        //本地更新状态显示
        HashMap<String,Object> data = new HashMap<>();
        data.put("node_id",saasResource.getCs_item_id()+"");
        data.put("progress",progress);
        send("EP_UPDATE_PROGRESS",data);

        //请求后台更新状态
        String token        = SharderManager.getSharedPreData(null, "access_token", "");
        SaasSaveProgressReq saveProgressReq = new SaasSaveProgressReq(this, REQ_SAVE_PROGRESS, this,saasResource.getCourse_id(),saasResource.getCs_item_id(),progress,token);

        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, saveProgressReq, this);
    }

    @Override
    protected void onWeexEvent(String eventName, Map<String, Object> params) {
        switch (eventName) {
        }
    }

    @Override
    public void render(WXSDKInstance mInstance) {
        // The schemes are rewritten before initConfig runs, so the "bundleUrl" config value holds
        // the rewritten URI.
        if (mUri.startsWith(EP_LOCAL_SCHEME)) {
            mUri = "file:/" + mUri.substring(EP_LOCAL_SCHEME.length());
        } else if (mUri.startsWith(EP_SCHEME)) {
            mUri = "http" + mUri.substring(EP_SCHEME.length());
        }

        initConfig();
        render(StringUtils.getBundleUrl(mUri), mConfig);
    }



    /**
     * Creates the config map when neither the intent nor the URI supplied one. These three keys
     * overwrite any values of the same name from those sources.
     */
    public void initConfig(){
        if(mConfig == null){
            mConfig = new HashMap<>();
        }
        mConfig.put("course_id",course_id);
        mConfig.put("environment", AppConfig.getHostPrefix());
        mConfig.put("bundleUrl",mUri);
    }

    @Override
    public void initListener(WXSDKInstance mInstance) {
        // These event names arrive in onEventTriggered.
        addListener("EP_HANDLE_SOURCE",true);
        addListener("EP_DOWNLOAD_INFO",true);
        addListener("EP_DOWNLOAD_STATE",true);
        addListener("EP_CLICK_BACK",true);
        addListener("EP_STORE_SYLLABUS_DATA",true);
        addListener("REFRESH_SYLLABUS_ITEM",true);
        addListener("SAAS_DO_QUESTION_SAVE_ITEM",true);
        addListener("SAAS_DO_QUESTION_SUBMIT_PAPER",true);
    }

    @Override
    protected boolean onWeexBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * The wait dialog is dismissed and the token read once, before the switch, for every code.
     * Each branch checks that its request field is set and isAvailable() before reading results.
     * When that check fails, the branch does nothing beyond the dialog dismissal.
     */
    @Override
    public void onTaskBack(short shVal) {
        CustDialogActivity.dimissDialog();
        String token = SharderManager.getSharedPreData(null, "access_token", "");
        switch (shVal){
            //判断试卷是否上线
            case REQ_GET_PAPER_STATUS:

                // The paper's resource_id is copied into TikuProcCtrl.exam() only after a
                // successful status check. A paper that has not started only shows a toast. A
                // submitted one offers a choice, and otherwise the paper is fetched at once.
                if(getPaperStatusReq != null &&  getPaperStatusReq.isAvailable()){
                    boolean isSubmit = getPaperStatusReq.isSubmit();
                    boolean isStart = getPaperStatusReq.isStart();
                    TikuProcCtrl.exam().resource_id = getPaperStatusReq.getResource_id();
                    if(isStart){
                        //已提交时弹框询问是否重新做题或者查看报告
                        if(isSubmit){
                            CustDialogActivity.showTkAgainDialog(this);
                            // Button -1026 resets and refetches the paper using the status
                            // request's item id and the token captured above. Button -1021 opens
                            // the report. Any other button does nothing.
                            CustDialogActivity.setListener(new iCustDialogListener() {
                                @Override
                                public void onEvent(int btn, int tag, long msgId) {
                                    switch (btn){
                                        case -1026:
                                            repeatPaper(getPaperStatusReq.getCs_item_id(),token);
                                            break;
                                        case -1021:
                                            jumpToReport(getPaperStatusReq);
                                            break;
                                        default:
                                            break ;
                                    }
                                }
                            });

                        }else{
                            //未提交直接请求试卷
                            CustDialogActivity.showWaitAnim(this, 0);
                            // The course id is this activity's course_id, while the resource and
                            // item ids come from the status response.
                            paperReq = new SaasGetPaperReq( this, REQ_GET_PAPER, this,  Long.valueOf(course_id),  getPaperStatusReq.getResource_id(),  getPaperStatusReq.getCs_item_id(), token);
                            SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, paperReq, this);
                        }
                    }
                    else{
                        mToastManager.show("该试卷尚未开启");
                    }
                }

                break ;
            //获得试卷之后，跳转对应页面
            case REQ_GET_PAPER:
                if(paperReq != null && paperReq.isAvailable()){
                    // A null or empty question list leaves the user on the syllabus with an error
                    // toast. Otherwise the questions and navigation flags are placed in
                    // TikuProcCtrl.exam() before the question screen starts, because that screen
                    // reads them from there.
                    if(paperReq.questions == null  || paperReq.questions.size()<=0){
                        mToastManager.show("试卷错误，请联系管理员");
                    }
                    else
                    {
                        TikuProcCtrl.exam().quesitons = paperReq.questions ;
                        TikuProcCtrl.exam().isRefPage = true;
                        TikuProcCtrl.exam().jumpAction = 144 ;
                        TikuActivity.startMe(this, TikuProcCtrl.FM_ID_DO_QUESTION_EP_NEW);
                    }
                }
                break;
            //提交试卷之后进入报告
            case REQ_SUBMIT_PAPER:
                if(submitPaperReq != null && submitPaperReq.isAvailable()){
                    // The report reads its item id from getPaperStatusReq, so that field must
                    // still hold the status request for the same paper.
                    jumpToReport(getPaperStatusReq);
                }
                break;
            //重做请求之后请求试卷
            case REQ_RESET_PAPER:
                // The old paperReq is dropped and a new one built from the ids in
                // getPaperStatusReq, so a reset only works after a status request.
                if(resetPaperReq != null && resetPaperReq.isAvailable()){
                    if(paperReq != null){
                        paperReq = null;
                    }
                    CustDialogActivity.showWaitAnim(this, 0);
                    paperReq = new SaasGetPaperReq( this, REQ_GET_PAPER, this,  Long.valueOf(course_id),  getPaperStatusReq.getResource_id(),  getPaperStatusReq.getCs_item_id(), token);
                    SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, paperReq, this);
                }

                break;

            case REQ_SAVE_POSITION:
                if(saveItemPositionReq != null && saveItemPositionReq.isAvailable()){
                    // A saved position asks the page to refresh its syllabus progress; the payload
                    // is null.
                    send("EP_SYLLABUS_UPDATE_PROGRESS",null);
                }
                break;


            //直播信息
            case 27:
                // resultCode 1 opens the room, unless the state is 5, which only shows a toast.
                // resultCode 2 sends the user to login. Any other result shows a network-trouble
                // toast when the link failed, or else the server's description.
                if(liveInfoReq.resultCode == 1){
                    Zhibo zbo = liveInfoReq.getZb();
                    if (zbo.getRoomState() == 5) {
                        mToastManager.show("回放视频更新中，稍后再来吧");
                    }else{
                        if((zbo.getRoomState() == 4 || zbo.getRoomState() == 3) && zhiboResource != null){
                            updateProgress(zhiboResource,"1");
                        }
                        // The room state is sent to the server with request code 0, so its result
                        // falls through onTaskBack unhandled.
                        TorvoBexSaveLiveStateReq torvoBexSaveLiveStateReq = new TorvoBexSaveLiveStateReq(this,(short) 0,this,zbo.id,zbo.roomState,token);
                        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, torvoBexSaveLiveStateReq, this);

                        ZhiboController.getLookInstance().setLookZb(zbo);
                        // The returned room and its series list replace the ones set in showLive,
                        // so the live status screen opens with the server's data.
                        ZhiboController.getLookInstance().zbSeriesList = liveInfoReq.getSerieZbList();
                        EditActivity.startMe(this, EditActivity.FM_ZHIBO_STATUS);
                    }

                }else if(liveInfoReq.resultCode == 2){
                    //未登录
                    LoginActivity.startLogin(this);
                }else if (liveInfoReq.isLinkFail()) {
                    mToastManager.show(R.string.net_work_troubles);
                } else {
                    mToastManager.show(liveInfoReq.resultDesp);
                }

                break;
        }

    }

    @Override
    public void download() {

    }


    /**
     * 解析存储课程大纲
     * @param result
     * @throws Exception
     */
    protected void parseSyllabus(JSONObject result) throws Exception {
        // Reads "syllabus_data" and builds a summary holding name, picture URL and the course,
        // project and subject ids, plus the gradations, each carrying its list of chapters. A
        // missing key or a "children" array missing from any gradation throws JSONException.
        // onEventTriggered catches it, and nothing is saved.
        if (result != null && result.has("syllabus_data")) {
            JSONObject  jsonObject = result.getJSONObject("syllabus_data");
            if(jsonObject != null){
                JSONObject jo = new JSONObject();
                jo.put("name", jsonObject.getString("course_name"));
                jo.put("picUrl", jsonObject.getString("course_image"));
                jo.put("id",jsonObject.getString("course_id"));
                jo.put("projectId",jsonObject.getString("project_id"));
                jo.put("subjectId",jsonObject.getString("subject_id"));
                List<SaasGradation> gradations = new ArrayList<>(); //阶段列表


                JSONArray gradationArray       = jsonObject.getJSONArray("children"); //阶段
                if (gradationArray != null && gradationArray.length()>0){
                    for (int i = 0; i < gradationArray.length(); i++) {
                        JSONObject grdObj = (JSONObject) gradationArray.get(i);
                        SaasGradation gradation = new SaasGradation(grdObj);


                        JSONArray children = grdObj.getJSONArray("children"); //章
                        List<SaasChapter> chapters = new ArrayList<>();
                        for (int j = 0; j < children.length(); j++) {
                            // Each chapter object is converted to a string and parsed again with
                            // fastjson, because SaasChapter is built from a fastjson object, not
                            // an org.json one.
                            SaasChapter chapter = new SaasChapter(JSON.parseObject(children.getJSONObject(j).toString()));
                            chapters.add(chapter);
                        }
                        gradation.setChildren(chapters);
                        gradations.add(gradation);
                    }
                }

                // The gradation list is stored as a JSON string inside the summary, so a reader
                // must parse this value a second time.
                jo.put("saasGradation", JSON.toJSONString(gradations));
                // The file name is derived from the course id in the payload and not from this
                // activity's course_id.
                saveJson(Long.valueOf(jsonObject.getString("course_id")), jo.toString());
            }
        }
    }

    private void saveJson(long course_id, String data) {
        // Empty data skips the write. getBytes() uses the platform default charset.
        if (data.length() > 0) {
            FileIO.saveToPkg(GdwxApplication.getInstance(), Const.getKeFileName(course_id), data.getBytes());

            // The file is read back only so that its contents can be logged when debug mode is on.
            byte[] keData = FileIO.loadFromPkg(GdwxApplication.getInstance(), Const.getKeFileName(course_id));

            if(keData != null && AppConfig.IS_DEBUGMODE){
                MyLog.e("-------------------------------------------");
                MyLog.e("bytes saveJson :: " + Const.getKeFileName(course_id));
                MyLog.e("bytes saveJson :: " + new String(keData));
                MyLog.e("-------------------------------------------");
            }
        }
    }




    /**
     * For each entry in "resourceList": builds a ClassHour for download, sets the page item to "2"
     * unless its progress is 1, and adds a sync record with status "2". All sync records go out in
     * one request before any download starts. A JSONException, for example a missing "id",
     * "video_id" or "title", aborts the whole method, so neither the sync nor the downloads
     * happen.
     */
    private void parseDownloadInfo(JSONObject download) {
        try {
            JSONArray downloadList = download.getJSONArray("resourceList");
            HashMap<String, ClassHour > chMap = new HashMap<String, ClassHour>();
            List<SyncTorvoBexData> epDatas         = new ArrayList<>();
            for (int i = 0; i < downloadList.length(); i++) {
                JSONObject resource = downloadList.getJSONObject(i);
                if(resource != null){
                    ClassHour  ch = new ClassHour();

                    ch.setId(resource.getLong("id")); //下载源数据ID
                    // Long.valueOf here means course_id must be numeric for every entry.
                    ch.setCourseId(Long.valueOf(course_id));
                    ch.setVid(resource.getString("video_id")); //下载源数据ID
                    ch.setSourceId(resource.getString("video_id"));
                    ch.setName(resource.getString("title"));
                    // The encryption type comes from "sewise.encrypt_type" when present and
                    // defaults to 1.
                    if(resource.has("sewise")){
                        ch.setEncyptType(resource.getJSONObject("sewise").getInt("encrypt_type"));
                    }else{
                        ch.setEncyptType(1);
                    }
                    ch.setMissionType(1) ;
                    // optLong yields 0 when an assigned id or item_id is missing.
                    ch.setSubjectId(resource.optLong("assigned_subject_id"));
                    ch.setProjectId(resource.optLong("assigned_project_id"));
                    ch.setCs_item_id(resource.optLong("item_id")); //同步状态所需数据

                    // Keyed by video_id, so entries sharing a video keep only the last ClassHour.
                    // With three entries, two of them for the same video, two downloads are queued
                    // and the toast says 2, while three sync records are still sent.
                    chMap.put(ch.getSourceId(), ch);

                    // A missing "progress" reads as 0, which is treated as not finished.
                    int progress = resource.optInt("progress");
                    if(progress != 1){
                        //学习进度不为已学完时，更新进度为学习中
                        HashMap<String, Object> messageMap = new HashMap<String, Object>();
                        messageMap.put("node_id", "" + resource.optLong("item_id"));
                        messageMap.put("progress", "2");
                        send("EP_UPDATE_PROGRESS", messageMap);
                    }
                    SyncTorvoBexData syncTorvoBexData = new SyncTorvoBexData();
                    syncTorvoBexData.setStatus("2");
                    syncTorvoBexData.setCs_item_id(resource.optLong("item_id"));
                    syncTorvoBexData.setCourse_id(Long.valueOf(course_id));
                    syncTorvoBexData.setUserId(Customer.me().getStudentId());
                    syncTorvoBexData.setId(resource.getLong("id"));
                    epDatas.add(syncTorvoBexData);
                }

            }
            String token        = SharderManager.getSharedPreData(null, "access_token", "");
            // Built with a null context and code 0, so onTaskBack ignores its result.
            TorvoBexSyncKeReq torvoBexSyncKeReq = new TorvoBexSyncKeReq(null, (short) 0, this, epDatas, token);
            SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, torvoBexSyncKeReq, this);


            // The count in the toast is the number of distinct videos passed to download(),
            // including any that download() then reports as already done.
            int downloadCount = chMap.size();
            if (downloadCount > 0) {
                for (String key : chMap.keySet()) {
                    download(chMap.get(key));
                }
                String hint = getString(R.string.video_add, downloadCount);
                GdwxUtils.getToastManger(this).show(hint);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void download(ClassHour ch) {
        // Any stored record whose vid matches through LIKE, finished or not, counts as already
        // downloaded and stops a new download.
        List<GDownloadInfo> objs = GreenDaoUtils.getDownloadDao(this).queryBuilder()
                .where(GDownloadInfoDao.Properties.Vid.like(ch.getVid())).list();
        if (objs != null && objs.size() > 0) {
            String hint = getString(R.string.video_is_done);
            GdwxUtils.getToastManger(this).show(hint);
        } else {
            CourseDownloadCtrl courseCtrl= new CourseDownloadCtrl(this, this);
            DownloadManager downloadManager = DownloadManager.getDownloadManager(this);
            UserDownloadDao udDao = GreenDaoUtils.getUserDownloadDao(this);
            GDownloadInfoDao downloadDao = GreenDaoUtils.getDownloadDao(this);
            // The controller receives the ClassHour, this activity as its delegate, the user and
            // download DAOs and the fixed argument 5.
            courseCtrl.downloadVideo(downloadManager, udDao, downloadDao, null, ch, 5);
        }
    }

    //下载状态
    /**
     * EP_DOWNLOAD_STATE 1.已下载  3.下载中
     */
    private String downloadStatus(JSONObject params) throws JSONException {
        // Two queries split records into unfinished and finished ones. An unfinished record with
        // vid "sewise_" plus video_id returns "3" at once. Otherwise a finished record with vid
        // "ccplay_" plus video_id gives "1". For video_id "42", an unfinished "sewise_42" gives
        // "3", only a finished "ccplay_42" gives "1", and a finished "sewise_42" alone gives "".
        List<GDownloadInfo> list = GreenDaoUtils.getDownloadDao(this).queryBuilder()
                .where(GDownloadInfoDao.Properties.State.notEq(HttpHandler.State.SUCCESS.value()))
                .list();
        List<GDownloadInfo> downloadInfo = GreenDaoUtils.getDownloadDao(this).queryBuilder()
                .where(GDownloadInfoDao.Properties.State.eq(HttpHandler.State.SUCCESS.value()))
                .list();
        String result = "";
        if(list != null && list.size() > 0) {
            for (GDownloadInfo temp : list) {
                if (params.has("video_id")) {
                    if (temp.getVid().equals("sewise_" + params.getString("video_id"))) {
                        return "3";
                    }
                }
            }
        }
        if(downloadInfo != null && downloadInfo.size() > 0){
            if(params.has("video_id")){
                for(GDownloadInfo downloadInfo1 : downloadInfo){
                    if(downloadInfo1.getVid().equals("ccplay_"+params.getString("video_id"))){
                        result = "1";
                        break;
                    }
                }
            }

        }

        // "" is also the result when params has no "video_id".
        return result;
    }
}
