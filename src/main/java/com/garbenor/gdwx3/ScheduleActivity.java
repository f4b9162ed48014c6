/*
 * Hosts a Weex page rendered from weex/schedule/EPTask.js and reacts to the events that script
 * raises. The page gets an environment prefix, student id, course id and plan type, taken from the
 * intent's customized_data map. A TASKCLICK event is parsed into a Navigation and, by chapter
 * type, either starts a request or hands off to EpTikuControl; request results return through
 * onTaskBack, keyed by the short codes declared as fields, which opens the next screen. A
 * SHOW_SIGN_DIALOG event starts a sign chain: a can-sign check, then a sign-state check that may
 * show the sign dialog, then the sign itself from the dialog button. course_id is assigned in
 * render and read by every sign request and by the path opened after signing.
 */
package com.garbenor.gdwx3;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.course.model.Section;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.fragment.EpDirFragment;
import com.belrefen.ep.model.EpSubjectQuestion;
import com.belrefen.ep.model.Navigation;
import com.belrefen.ep.task.EpMockReq;
import com.belrefen.ep.task.EpSubjectQuestionsReq;
import com.belrefen.ep.task.EpSyncZhiboReq;
import com.belrefen.ep.task.EpUnitTestReq;
import com.belrefen.ep.task.ReportReq;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.zhibo.roomlist.ZhiboController;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.belrefen.zhibo.roomlist.request.LiveInfoReq;
import com.galtaren.controller.IntegralController;
import com.calriria.WeexActivity;
import com.calriria.request.JudgeSignReq;
import com.calriria.request.UserHasSignReq;
import com.calriria.request.UserSignReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过weex脚本点击任务生成的页面
 */
public class ScheduleActivity extends WeexActivity implements INetEventListener,View.OnClickListener {

    /**
     * Filled from the CUSTOMIZED_DATA extra; render reads course_id and plan_type from it, and
     * onCreate closes the page when it is missing or empty.
     */
    private HashMap<String,Object> dataMap;
    /**
     * Intent extra key under which callers must put dataMap as a serializable HashMap, since
     * onCreate casts it to one.
     */
    public static final String CUSTOMIZED_DATA = "customized_data";
    /**
     * Shared EpTikuControl instance, pointed at this activity in onCreate and given the chapter
     * type and schedule flag on each TASKCLICK before a page is opened.
     */
    private EpTikuControl tikuControl;
    private EpSubjectQuestionsReq subjectQuestionsReq;
    /**
     * Kept as a field, like the other request fields, so onTaskBack can read its result when its
     * code comes back.
     */
    private ReportReq mockReport;
    private ToastManager mToastManager;
    private EpUnitTestReq unitTestReq;
    private ReportReq reportReq;
    private EpMockReq mockReq;
    /**
     * Built once in initSignDialog; shown when the judge request says signing is needed and
     * dismissed after a successful sign.
     */
    private Dialog courseSignDialog;
    private LiveInfoReq liveInfoReq;
    /**
     * Set in render by string concatenation, so a map without course_id yields the text "null"
     * here.
     */
    private String course_id;
    /**
     * Tip image inside the sign dialog, animated each time the dialog is shown.
     */
    private ImageView ivSignTip;
    private UserHasSignReq userHasSignReq;
    private JudgeSignReq judgeSignReq;
    /**
     * Root layout handed to IntegralController together with course_id in userCanSign.
     */
    private View mView;
    private UserSignReq userSignReq;
    /**
     * Request codes passed to each request and switched on in onTaskBack, so each must stay
     * distinct; being final with literal values keeps them constant expressions, which the case
     * labels require.
     */
    public final short EP_SUBJECTIVE_QUESTIONS = 2;
    public final short EP_MOCK_REPORT = 3;
    public final short EP_UNIT_REPORT = 4;
    public final short EP_UNIT_TEST = 5;
    public final short EP_MOCK_QUESTIONS = 6;
    public final short EP_JUDGE_SIGN = 7;
    public final short EP_USER_SIGN = 8;
    public final short EP_USER_CAN_SIGN = 9;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_ep_new_shedule);
        mView = findViewById(R.id.ll_root);
        findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        mToastManager = new ToastManager(this);
        tikuControl = EpTikuControl.me();
        // The shared control gets this activity as its context before any TASKCLICK can use it.
        tikuControl.setCtx(this);
        // The dialog is built before the intent check, so it already exists when a judge or sign
        // result arrives.
        initSignDialog();
        Intent intent = getIntent();
        if(intent == null) {
            finish();
        } else {
            dataMap = (HashMap<String, Object>) intent.getSerializableExtra(CUSTOMIZED_DATA);
            // Without a non-empty customized map there is nothing to render, so the page closes.
            if(dataMap == null || dataMap.size()<=0) {
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the three listeners registered in initListener from the shared EventBox and
        // cancels the IntegralController started in userCanSign.
        EventBox.getInstance().removeEvent("TASKCLICK");
        EventBox.getInstance().removeEvent("REFRESH_SCHEDULE_ITEM");
        EventBox.getInstance().removeEvent("SHOW_SIGN_DIALOG");
        IntegralController.getInstance().cancel();
    }

    @Override
    public void setContainerView(WXSDKInstance instance){
        // Weex output goes into a RenderContainer added to the fm_new_shedule frame, and the
        // instance is told to render into it.
        FrameLayout weexLayout = (FrameLayout) findViewById(R.id.fm_new_shedule);
        RenderContainer renderContainer = new RenderContainer(this);
        weexLayout.addView(renderContainer);
        instance.setRenderContainer(renderContainer);
    }

    @Override
    public void render(WXSDKInstance instance){
        HashMap<String, Object> config = new HashMap<>();
        // Prefix is empty unless AppConfig.IS_T is true; then it is "pre-" when IS_PRE is true,
        // else "t-". For example IS_T true and IS_PRE false sends environment "t-".
        String host = "";
        if (AppConfig.IS_T) {
            if (AppConfig.IS_PRE) {
                host = "pre-";
            }else{
                host = "t-";
            }
        }
        config.put("environment",host);
        String student_id = Customer.me().getStudentId();
        config.put("student_id",student_id);
        // Concatenating with "" turns the map value into a string; the field keeps it for the sign
        // requests.
        course_id = dataMap.get("course_id")+"";
        config.put("course_id",course_id);
        config.put("plan_type",dataMap.get("plan_type")+"");
        render("weex/schedule/EPTask.js", config);
    }

    @Override
    public void initListener(WXSDKInstance instance){
        // These names must match the ones removed in onDestroy and switched on in
        // onEventTriggered.
        addListener("TASKCLICK",true);
        addListener("REFRESH_SCHEDULE_ITEM",true);
        addListener("SHOW_SIGN_DIALOG",true);
    }

    @Override
    protected void onEventTriggered(String eventName, Map<String,Object> params){
        if (params != null) {
            // The "param" payload is re-serialised with fastjson and parsed into an org.json
            // JSONObject so parseNavigation can use has and opt; only TASKCLICK reads it, and a
            // bad payload is only logged.
            if (params.containsKey("param")) {
                Map<String, Object> messageParams = (Map<String, Object>) params.get("param");
                try {
                    JSONObject contentObj = new JSONObject(JSON.toJSONString(messageParams));
                    switch (eventName) {
                        case "TASKCLICK":
                            Navigation navigation = new Navigation();
                            navigation.setSchdule(true);
                            parseNavigation(contentObj, navigation);
                            navigation.setChapterType();
                            tikuControl.setEType(navigation.getChapter_type());
                            tikuControl.setFromSchedule(true);
                            // The task's section is stored in the static EpDirFragment.section
                            // before branching, so every path below, including startPage, sees
                            // this task's section.
                            Section section = new Section();
                            section.setCourseId(navigation.getCourseId());
                            section.setSeriesId(navigation.getPartId());
                            section.setId(navigation.getChapterId());
                            EpDirFragment.section = section;
                            // Types 8, 7, 12 and 13 each start a request whose result arrives in
                            // onTaskBack; any other type is opened directly by startPage. For
                            // example type 12 calls jumpToSubject with the course and part ids.
                            switch (navigation.getChapter_type()) {
                                case 8: {
                                    jumpToMock(navigation.getCourseId(),navigation.getResource_id(),navigation.getFinish());
                                    break;
                                }
                                case 7: {
                                    jumpToUnitTest(navigation.getCourseId(),
                                            navigation.getChapter_id(), navigation.getPartId(), navigation.getFinish());
                                    break;
                                }
                                case 12: {
                                    jumpToSubject(navigation.getCourseId(),navigation.getPartId());
                                    break;
                                }
                                case 13: {
                                    startLive(navigation.getResource_id(),section);
                                    break;
                                }
                                default:
                                    tikuControl.startPage(navigation);
                                    break;
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Refresh and sign events are handled whether or not "param" was present; when params
            // is null only the refresh runs, so SHOW_SIGN_DIALOG without params is ignored.
            switch (eventName) {
                case "REFRESH_SCHEDULE_ITEM":
                    refreshItem();
                    break;
                case "SHOW_SIGN_DIALOG":
                    userCanSign();
                    break;
            }
        } else {
            switch (eventName) {
                case "REFRESH_SCHEDULE_ITEM":
                    refreshItem();
                    break;
            }
        }
    }


    /**
     * First step of the sign chain: the token comes from shared preferences with "" as fallback,
     * and the answer returns under EP_USER_CAN_SIGN.
     */
    private void userCanSign() {
        String access_token = SharderManager.getSharedPreData(null,"access_token", "");
        userHasSignReq = new UserHasSignReq(this,EP_USER_CAN_SIGN,this,access_token,course_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(),null,userHasSignReq,this);
        // Separately from the sign check, IntegralController is given the root view and course id
        // and asked for its data.
        IntegralController.getInstance().setData(mView,course_id).requestIntegral(37, "eventlearingtc");
    }

    /**
     * Second step of the sign chain, reached only when the can-sign result says signing is
     * possible; its answer returns under EP_JUDGE_SIGN.
     */
    private void judgeSign() {
        String access_token = SharderManager.getSharedPreData(null,"access_token", "");
        judgeSignReq = new JudgeSignReq(this,EP_JUDGE_SIGN,this,access_token,course_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(),null,judgeSignReq,this);
    }

    /**
     * A finished mock loads its report with chapter and part ids 0 and "mockresult"; an unfinished
     * one clears the stored chapter report and loads the questions. Both show the wait animation,
     * which onTaskBack dismisses.
     */
    private void jumpToMock(long courseId, long resource_id, boolean finish) {
        BackgroundManager.getInstance().resetTime(25, false);
        if(finish) {
            mockReport = new ReportReq(this, EP_MOCK_REPORT, this,
                    courseId, 0, 0, resource_id, "mockresult");
            mockReport.start();
            CustDialogActivity.showWaitAnim(this, 0);
        } else {
            EpTikuControl.me().setChapterReport(null);
            mockReq = new EpMockReq(this,EP_MOCK_QUESTIONS,this,courseId,resource_id);
            mockReq.start();
            CustDialogActivity.showWaitAnim(this,0);
        }
    }

    /**
     * chapter_id is only used for the report; the question request gets a section with just course
     * and part ids. The wait animation is shown after either branch.
     */
    private void jumpToUnitTest(long courseId,long chapter_id,long partId,boolean finish){
        BackgroundManager.getInstance().resetTime(25, false);
        if(finish) {
            reportReq = new ReportReq(this, EP_UNIT_REPORT, this, courseId, chapter_id, partId, 0, "unittestresult");
            reportReq.start();
        } else {
            Section section = new Section();
            section.setCourseId(courseId);
            section.setSeriesId(partId);
            unitTestReq = new EpUnitTestReq(this, EP_UNIT_TEST,this,section);
            unitTestReq.start();
        }
        CustDialogActivity.showWaitAnim(this, 0);
    }

    private void jumpToSubject(long courseId,long partId){
        BackgroundManager.getInstance().resetTime(25, false);
        subjectQuestionsReq = new EpSubjectQuestionsReq(this, EP_SUBJECTIVE_QUESTIONS, this, courseId, partId);
        subjectQuestionsReq.start();
        CustDialogActivity.showWaitAnim(this, 0);
    }

    /**
     * A resource id of 0 shows the zhibo_not_watch message; otherwise the Zhibo is stored in
     * ZhiboController, a sync request is started without a result handler here, and LiveInfoReq is
     * started with its result read in onTaskBack.
     */
    private void startLive(long resource_id,Section section) {
        Zhibo zb = new Zhibo();
        if (resource_id != 0){
            zb.id = resource_id +"";
            if (TextUtil.isEmpty(zb.id)) {
                mToastManager.show(R.string.zhibo_not_watch);
            } else {
                ZhiboController.getLookInstance().setLookZb(zb);
                new EpSyncZhiboReq(this,section.getCourseId(),zb.id,section.getSeriesId()).start();
                CustDialogActivity.showWaitAnim(this,0);
                liveInfoReq = new LiveInfoReq(this, zb, this);
                liveInfoReq.start();
            }
        } else {
            mToastManager.show(R.string.zhibo_not_watch);
        }
    }

    private void refreshItem() {
        // This local map shadows the field; it stays empty and is only the payload of the
        // taskfinish event sent to the script.
        HashMap<String, Object> dataMap = new HashMap<>();
        mWXSDKInstance.fireGlobalEventCallback("taskfinish", dataMap);
    }

    /**
     * Only keys present in the payload are copied, so absent keys keep the Navigation defaults;
     * resource_id is written as both section id and resource id. For example
     * {"course_id":5,"finished":true} sets course id 5 and finish true and touches nothing else.
     */
    private void parseNavigation(JSONObject contentObj, Navigation navigation) {
        if(contentObj.has("finished")) {
            navigation.setFinish(contentObj.optBoolean("finished"));
        }
        if(contentObj.has("type")) {
            navigation.setActionType(contentObj.optString("type"));
        }
        if(contentObj.has("chapter_id")) {
            navigation.setChapter_id(contentObj.optLong("chapter_id"));
        }
        if(contentObj.has("part_id")) {
            navigation.setPartId(contentObj.optLong("part_id"));
        }
        if(contentObj.has("course_id")) {
            navigation.setCourseId(contentObj.optLong("course_id"));
        }
        if(contentObj.has("resource_id")) {
            navigation.setSectionId(contentObj.optLong("resource_id"));
            navigation.setResource_id(contentObj.optLong("resource_id"));
        }
    }

    @Override
    protected void onWeexEvent(String eventName, Map<String, Object> params) {

    }

    @Override
    protected boolean onWeexBack() {
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The click is reported to the tracker first; only the top-left button is handled, and it
        // closes the page.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.gen_btn_topleft:
                finish();
                break;
        }
    }

    @Override
    public void onTaskBack(short which) {
        // The wait dialog is dismissed first, whichever request returned.
        CustDialogActivity.dimissDialog();
        switch (which) {
            case EP_SUBJECTIVE_QUESTIONS:
                // A resultCode of 1 is the success check used across these requests; on any other
                // code nothing opens.
                if(subjectQuestionsReq != null && subjectQuestionsReq.resultCode == 1) {
                    List<EpSubjectQuestion> list = subjectQuestionsReq.getSubjectQuestions();
                    Bundle mBundle = new Bundle();
                    // The list is stored as a Serializable so it can travel in the Bundle.
                    mBundle.putSerializable("EP_SUBJECTIVE_LIST",(Serializable) list);
                    EpiphanyCourseActivity.startMe(this,EpiphanyCourseActivity.FM_EP_SUBJECT_QUESTION,mBundle);
                }
                break;
            case EP_MOCK_REPORT:
                if (mockReport != null && mockReport.resultCode == 1) {
                    // 模拟测试报告
                    EpTikuControl.me().startMockReportFm(this, 8, mockReport.getReport());
                }
                break;
            case EP_UNIT_REPORT:
                if(reportReq != null && reportReq.resultCode == 1) {
                    jumpPage(reportReq);
                }
                break;
            case EP_UNIT_TEST:
                //单元测试/考点测试
                if(unitTestReq.resultCode == 1){
                    EpTikuControl.me().setNext(unitTestReq.getNext());
                    EpTikuControl.me().startDoQuestionFm(this, 0, unitTestReq.partId,
                            7, unitTestReq.getList(),
                            unitTestReq.getPaperId(), unitTestReq.getChildPaperId(), false);
                }
                break;
            case EP_MOCK_QUESTIONS:
                //模拟测试
                if(mockReq != null && mockReq.resultCode == 1){
                    EpTikuControl.me().startMockDoQuestionFm(this, mockReq.mockId,
                            8, mockReq.getList(),
                            mockReq.getPaperId(), mockReq.getChildPaperId(), false);
                }
                break;
            case EP_JUDGE_SIGN://判断用户是否签到
                // Both checks can apply: the animated dialog shows when signing is needed, and the
                // script is told to change its image when the user has already signed.
                if (judgeSignReq != null && judgeSignReq.isAvailable()) {
                    if (judgeSignReq.needSigned() && courseSignDialog != null) {
                        Animation signAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_course_sign);
                        ivSignTip.startAnimation(signAnimation);
                        courseSignDialog.show();
                    }
                    if (judgeSignReq.isHasSigned()){
                        changeSignStatus();
                    }
                }
                break;
            case EP_USER_SIGN://用户签到
                if (userSignReq != null && userSignReq.isAvailable()) {
                    // On success the dialog closes, a toast shows, a mini program path is opened,
                    // e.g. course_id "42" gives "pages/index/main?course_id=42", and then the
                    // script's image is changed.
                    courseSignDialog.dismiss();
                    mToastManager.show("签到成功");
                    // 签到成功后打开微信小程序
                    String path = "pages/index/main?course_id=" + course_id;
                    GdwxUtils.openWeixinMiniprogram(this, path, AppConfig.IS_DEBUGMODE);
                    changeSignStatus();
                }
                break;
            case EP_USER_CAN_SIGN:
                // Only a can-sign answer moves on to judgeSign; otherwise the chain stops without
                // a message.
                if (userHasSignReq != null && userHasSignReq.isAvailable()){
                    if(userHasSignReq.isCanSign()) {
                        judgeSign();
                    }
                }
                break;
            // Reads liveInfoReq: code 1 refreshes the schedule item, stores the returned Zhibo and
            // series list and opens the EditActivity status page; 2 opens login; a link failure
            // shows the network message; anything else shows the server description.
            case 27:
                //直播信息返回
                if (liveInfoReq.resultCode == 1) {
                    refreshItem();
                    ZhiboController.getLookInstance().setLookZb(liveInfoReq.getZb());
                    ZhiboController.getLookInstance().zbSeriesList = liveInfoReq.getSerieZbList();
                    EditActivity.startMe(this,EditActivity.FM_ZHIBO_STATUS);
                }else if (liveInfoReq.resultCode == 2){
                    LoginActivity.startLogin(this);
                }else if (liveInfoReq.isLinkFail()) {
                    mToastManager.show(R.string.net_work_troubles);
                }else {
                    mToastManager.show(liveInfoReq.resultDesp);
                }
                break;
        }
    }

    private void changeSignStatus() {
        // Sends CHANGE_IMAGE_PATH to the script with no parameters.
        mWXSDKInstance.fireGlobalEventCallback("CHANGE_IMAGE_PATH", null);
    }

    private void jumpPage(ReportReq req) {
        // Only exam type 1 opens the chapter report, passed type 7; any other exam type leaves the
        // page unchanged.
        switch(req.getExamType()) {
            case 1:
                EpTikuControl.me().startChapterReportFm(this,req.getChapterId(),
                        req.getPartId(), 7, req.getReport());
                break;
        }
    }

    private void initSignDialog() {
        courseSignDialog = new Dialog(this, R.style.NormalDialogStyle);
        View root = LayoutInflater.from(this).inflate(R.layout.course_sign_dialog, null);
        courseSignDialog.setContentView(root);
        ivSignTip = ((ImageView) root.findViewById(R.id.iv_course_sign_tip));
        // The dialog's sign button starts the last step of the sign chain.
        root.findViewById(R.id.iv_course_sign).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                sign();
            }
        });

        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The dialog is as wide as the screen less 200 pixels, e.g. 1080 pixels becomes 880, and
        // is centred.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels
                - 200;
        root.setLayoutParams(layoutParams);
        courseSignDialog.getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * 签到dialog点击签到按钮
     */
    private void sign() {
        // Shows the wait animation that onTaskBack dismisses; the sign result returns under
        // EP_USER_SIGN with the token and course_id used by the earlier steps.
        CustDialogActivity.showWaitAnim(this, 0);
        String access_token = SharderManager.getSharedPreData(null,
                "access_token", "");
        userSignReq = new UserSignReq(this, EP_USER_SIGN, this,
                access_token, course_id);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(),null,userSignReq,this);
    }
}
