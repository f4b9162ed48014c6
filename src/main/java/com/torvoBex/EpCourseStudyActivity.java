/*
 * Hosts one video lesson on top and a Weex-rendered course outline below, with a note editor that
 * overlays the page. onCreate reads a SaasResource from the intent, setVideo turns it into a
 * single ClassHour, and playVideo hands that list to the shared VideoCtrl and starts
 * VideoAreaCtrl. Events from the Weex page arrive in onEventTriggered and onWeexEvent: they open a
 * FAQ, start a conversation, log out, collapse the editor, or mark the lesson complete through
 * updateProgress. The edit-note event opens the editor and pauses playback, sendNote posts the
 * note back to Weex, and hideNote restores the layout. The isNoteHide and isEditNote fields carry
 * editor state between these calls.
 */
package com.torvoBex;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatEditText;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.media.VideoAreaCtrl;
import com.belrefen.media.video.AbsVideoPlayerCtrl;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.ToastManager;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.calriria.WeexActivity;
import com.calriria.model.SaasResource;
import com.calriria.request.ConversationReq;
import com.calriria.request.SaasSaveProgressReq;
import com.calriria.util.KeyboardStatusDetector;
import com.calriria.util.SaasRequestUtil;
import com.calriria.util.StringUtils;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EpCourseStudyActivity extends WeexActivity implements View.OnClickListener, INetEventListener, IViewEventListener {

    private View mView;
    private SaasResource resource;
    private View gpVideos;
    private VideoAreaCtrl videoAreaCtrl;
    private LinearLayout llContinue;
    /**
     * Request id passed to SaasSaveProgressReq, so the save-progress result reaches onTaskBack
     * tagged with this value.
     */
    private final short REQ_SAVE_PROGRESS = 9;
    private final short REQ_GET_COURSE_DETAIL = 10;
    private AppCompatEditText mNoteEdit;
    private View maskView;
    private TextView tvTitle;
    private LinearLayout mNoteLyout;
    private TextView mBtnSend;
    private TextView tvStudyStatus;
    private MyCourse course;
    private TextView tvSend;
    private ImageView ivBanner;
    private RelativeLayout mSendLayout;
    private ToastManager mToastManager;
    /**
     * 是否编辑笔记
     */
    private boolean isEditNote;
    public static final String CUSTOMIZED_COURSE_DATA = "customized_course_data";
    /**
     * Static, so it outlives the activity instance; onResume copies the player position into it
     * and onDestroy resets it to -1.
     */
    public static int currentVideoPostion = -1;
    private VideoCtrl vctrl;
    /**
     * Holds at most the one ClassHour built by setVideo; playVideo always plays its first entry.
     */
    private List<ClassHour> videoList = new ArrayList<>();
    private ConversationReq conversationReq;
    private static final short CONVERSATION_CREATE = 1001;
    private static final String WEEX_GET_NOTE_PARAMS = "WEEX_GET_NOTE_PARAMS";
    /**
     * True while the editor is closed. hideNote resumes the video only when this is false, then
     * sets it back to true, so a single close never toggles playback twice.
     */
    private boolean isNoteHide = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ep_study);
        mView = findViewById(R.id.rl_root);
        findViewById(R.id.gen_btn_topleft).setOnClickListener(this);
        Intent intent = getIntent();
        // The layout is inflated before this check, so finishing here still leaves a valid content
        // view.
        if (intent == null) {
            finish();
            return;
        }
        resource = (SaasResource) intent.getSerializableExtra(CUSTOMIZED_COURSE_DATA);
        mToastManager = new ToastManager(this);
        findViewById(R.id.iv_continue).setOnClickListener(this);
        llContinue = findViewById(R.id.ll_continue);
        tvTitle = findViewById(R.id.tv_title);
        tvStudyStatus = findViewById(R.id.tv_study_status);
        gpVideos = findViewById(R.id.gp_videoarea);
        videoAreaCtrl = new VideoAreaCtrl(gpVideos, false, false, 2);
        videoAreaCtrl.setViewListener(this);
        videoAreaCtrl.setView(mView);
        // VideoCtrl is obtained as a shared instance. isCloseMedia stays false while this screen
        // lives and is set to true in onDestroy.
        vctrl = VideoCtrl.getVideoInfo();
        vctrl.setContext(getApplication());
        vctrl.isCloseMedia = false;
        ivBanner = findViewById(R.id.iv_banner);
        Glide.with(this).load(R.drawable.gen_video_bg_default).into(ivBanner);
        mNoteEdit = findViewById(R.id.edit_note);
        mNoteLyout = findViewById(R.id.ly_edit_note);
        mSendLayout = findViewById(R.id.ly_send);
        mBtnSend = (TextView) findViewById(R.id.btn_send);
        tvSend = findViewById(R.id.tv_send);
        tvSend.setOnClickListener(this);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) gpVideos.getLayoutParams();
        // Forces a 16:9 video area from the screen width, using integer arithmetic; a
        // 1080-pixel-wide screen gives 1080 * 9 / 16 = 607.
        params.height = Utils.getScreenSize(this).x * 9 / 16;
        gpVideos.setLayoutParams(params);
        // Without a video id, nothing is queued or played; the user only sees an error toast.
        if (resource != null && !TextUtil.isEmpty(resource.getVideo_id())) {
            setVideo(resource);
            playVideo();
        } else {
            mToastManager.show("资源错误，请联系管理员！");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) getSystemService(
                Context.POWER_SERVICE);
        boolean isScreenOn = pm.isScreenOn();
        // Playback is restarted only when the screen is on and the player says it was interrupted,
        // for example by onPause calling interruptMedia.
        if (isScreenOn && AbsVideoPlayerCtrl.target().isNeedResume()) {
            if (videoAreaCtrl != null) {
                // Saved before playVideo, because playVideo resets vctrl.position to 0.
                currentVideoPostion = vctrl.position;
                playVideo();
            }
        }

    }

    private void setVideo(SaasResource resource) {
        ClassHour classHour = new ClassHour();
        classHour.showFaq = true;
        classHour.setCourseId(resource.getCourse_id());
        classHour.setName(resource.getTitle());
        String videoId = resource.getVideo_id();
        classHour.setMissionType(1);
        classHour.canDownload = false;
        classHour.setVid(videoId);
        classHour.setSourceId(videoId);
        classHour.setEncyptType(getEnctype(videoId));
        classHour.setSaasResource(resource);
        classHour.setCs_item_id(resource.getCs_item_id());
        classHour.setSeriesId(resource.getSyllabus_id());
        // Long.parseLong throws NumberFormatException if the subject or project id is not numeric,
        // so a resource reaching this point must carry numeric ids.
        classHour.setSubjectId(Long.parseLong(resource.getSubject_id()));
        classHour.setProjectId(Long.parseLong(resource.getProject_id()));
        videoList.add(classHour);
    }

    /**
     * Reads the encryption type from the sixth character counted from the end of the video id. For
     * example, "abc1234567" reverses to "7654321cba", and charAt(5) is '2', which gives 2. Ids
     * shorter than six characters throw StringIndexOutOfBoundsException, and a non-digit there
     * throws NumberFormatException.
     */
    private int getEnctype(String videoId) {
        StringBuffer builder = new StringBuffer(videoId).reverse();
        char cha = builder.charAt(5);
        String string = String.valueOf(cha);
        return Integer.valueOf(string);
    }

    private void playVideo() {
        llContinue.setVisibility(View.GONE);
        // While the player is loading, the call does nothing, so repeated taps don't restart a
        // start that is already in progress.
        if (!videoAreaCtrl.isLoading()) {
            if (videoList != null) {
                if (videoList.size() > 0) {
                    vctrl.setKe(videoList, videoList.get(0));
                } else {
                    // With an empty list, the player still gets a blank ClassHour as the current
                    // item.
                    vctrl.setKe(videoList, new ClassHour());
                }
                vctrl.position = 0;
            }
            // Any current media is closed before the loading view appears and a new start is
            // issued.
            videoAreaCtrl.closeMedia();
            videoAreaCtrl.showLoadingView();
            videoAreaCtrl.start(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoAreaCtrl != null) {
            // Progress is saved before the media is interrupted, so the position is still
            // available when it is recorded.
            videoAreaCtrl.saveVideoProgress(false);
            videoAreaCtrl.interruptMedia();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_continue:
            case R.id.ll_continue:
                llContinue.setVisibility(View.GONE);
                playVideo();
                break;
            case R.id.gen_btn_topleft:
                // The top-left button reads "发送" only in full-screen note mode. In that case back
                // collapses the editor to its compact form instead of leaving the screen.
                if (TextUtils.equals(tvSend.getText(), "发送")) {
                    hideNote(false);
                    return;
                }
                finish();
                KeyboardStatusDetector.hide(view);
                break;
            case R.id.btn_send:
                sendNote();
                break;
            case R.id.tv_send:
                TextView text = (TextView) view;
                // The send label is cleared outside full-screen mode, so a tap there sends only
                // while the label is shown.
                if (TextUtils.equals(text.getText(), "发送")) {
                    sendNote();
                }
                break;
            case R.id.img_full_screen:
                // Pan mode keeps the enlarged panel from being resized by the keyboard.
                getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mNoteLyout.getLayoutParams();
                // The panel fills the screen below the title bar. For example, a 1920-pixel-tall
                // screen at density 3 gives 1920 - 144 = 1776 pixels.
                params.height = Utils.getScreenSize(this).y - Utils.dp2px(this, 48);
                params.addRule(RelativeLayout.BELOW, belrefen.common.R.id.gp_title);
                mNoteLyout.setLayoutParams(params);
                mNoteLyout.setBackgroundResource(R.drawable.corner_edit_note);
                mNoteEdit.setBackgroundResource(R.color.white);
                mSendLayout.setVisibility(View.GONE);
                tvSend.setVisibility(View.VISIBLE);
                tvSend.setText("发送");
                tvTitle.setText("写笔记");
                break;
            case R.id.fl_weex:
            case R.id.rl_content:
                // A tap on the Weex area or on the content area hides the keyboard and fully
                // closes the editor.
                KeyboardStatusDetector.hide(view);
                hideNote(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onEventTriggered(String eventName, Map<String, Object> params) {
        // Events without a "data" entry are not acted on.
        if (params!=null){
            if (params.containsKey("data")){
                Map<String, Object> map = (Map<String, Object>) params.get("data");
                try {
                    // Round-trips the map through fastjson into org.json, so the typed getters
                    // below can be used. A missing key or a wrong type throws JSONException, which
                    // is caught below and drops the event.
                    JSONObject contentObj = new JSONObject(JSON.toJSONString(map));
                    int code = -1;
                    // Maps the event name to a code first; names that aren't listed keep -1 and
                    // fall to the default branch of the second switch.
                    switch (eventName) {
                        case "openQuestion":
                            code = 0;
                            break;
                        case "askQuestion":
                            code = 1;
                            break;
                        case "GATEWAY_TOKEN_DISABLE":
                            code = 2;
                            break;
                        case "SAAS_TAB_SWITCH":
                            code = 3;
                            break;
                        case "EP_NEW_UPDATE_VIDEO_STATUS":
                            code = 4;
                            break;
                        default:
                            break;
                    }
                    switch (code) {
                        case 0:
                            Intent intent = new Intent();
                            intent.putExtra("title", getString(R.string.faq_detail));
                            intent.putExtra("TO", FAQActivity.FM_FAQ_DETAIL);
                            Faq faq = new Faq();
                            // The question id is read as a string and parsed to Long. The Faq
                            // reaches FAQActivity through the FaqControl shared instance, not
                            // through the intent.
                            faq.setId(Long.valueOf(contentObj.getJSONObject("question").getString("id")));
                            FaqControl.getFaqCtrl().faq = faq;
                            GdwxUtils.startAty(this, FAQActivity.class, intent);
                            break;
                        case 1:
                            if (resource != null) {
                                enterConversation(resource, 1);
                            }
                            break;
                        case 2:
                            mToastManager.show("登录过期，请重新登录");
                            GdwxUtils.loginOut(this);
                            break;
                        case 3:
                            MyLog.w("---tab:    " + contentObj);
                            // Any tab other than page 2 closes the note editor and its keyboard.
                            if (contentObj != null && contentObj.getInt("page") != 2) {
                                KeyboardStatusDetector.hide(mNoteEdit);
                                hideNote(true);
                            }
                            break;
                        case 4:
                            llContinue.setVisibility(View.VISIBLE);
                            // Expects the "params" entry to hold a SaasResource object, not a map.
                            SaasResource videoSourse = (SaasResource) map.get("params");
                            // A progress value of 1 means the item is already complete, so the
                            // request is sent only otherwise, with "1" as the new value.
                            if (videoSourse.getProgress() != 1) {
                                updateProgress(videoSourse, "1");
                            }
                            if (videoAreaCtrl != null) {
                                if (videoAreaCtrl.isLoading()) {
                                    videoAreaCtrl.goneLoadingView();
                                }
                                videoAreaCtrl.showMask(true);
                            }
                            break;
                        default:
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else {
                switch (eventName) {
                    case "":
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 更新进度：
     *
     * @param resource
     * @param progress 进度
     */
    private void updateProgress(SaasResource resource, String progress) {
        // Reads the stored access token, defaulting to an empty string, and passes the request
        // through SaasRequestUtil.judgeAuthorize rather than sending it directly.
        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        SaasSaveProgressReq saveProgressReq = new SaasSaveProgressReq(this, REQ_SAVE_PROGRESS, this, resource.getCourse_id(), resource.getCs_item_id(), progress, access_token);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, saveProgressReq, this);
    }

    @Override
    protected void onWeexEvent(String eventName, Map<String, Object> params){
        switch (eventName) {
            case "WEEX_EDIT_NOTE_EVENT":
                mNoteLyout.setVisibility(View.VISIBLE);
                mNoteEdit.setFocusableInTouchMode(true);
                mNoteEdit.setFocusable(true);
                mNoteEdit.requestFocus();
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                mNoteEdit.setLayoutParams(layoutParams);
                KeyboardStatusDetector.show(mNoteEdit);
                if (null != params) {
                    // String.valueOf turns a missing value into the text "null", so the
                    // containsKey check is what keeps the editor from being prefilled with it.
                    String content = String.valueOf(params.get("noteContent"));
                    if (params.containsKey("noteContent") && !TextUtils.isEmpty(content)) {
                        mNoteEdit.setText(content);
                        mNoteEdit.setSelection(content.length());
                        // This flag is sent with the note in sendNote, so the Weex page knows
                        // whether the note is new or an edit. When params is null, the flag keeps
                        // its previous value.
                        isEditNote = true;
                    } else {
                        isEditNote = false;
                    }
                }
                // Marks the editor as open, so the next hideNote(true) may resume playback.
                isNoteHide = false;
                if (null != videoAreaCtrl && !videoAreaCtrl.isLoading()) {
                    videoAreaCtrl.pauseVideo();
                }
                break;
                default:
                    break;
        }
    }

    @Override
    public void setContainerView(WXSDKInstance instance) {
        FrameLayout weexLayout = findViewById(R.id.fl_weex);
        // The Weex page renders into a RenderContainer added to the fl_weex frame.
        RenderContainer renderContainer = new RenderContainer(this);
        weexLayout.addView(renderContainer);
        instance.setRenderContainer(renderContainer);
    }

    @Override
    public void render(WXSDKInstance instance) {
        HashMap<String, Object> config = new HashMap<>();
        // The environment prefix is empty unless AppConfig.IS_T is set. In that case it is "pre-"
        // when IS_PRE is also set, and "t-" otherwise.
        String host = "";
        if (AppConfig.IS_T) {
            if (AppConfig.IS_PRE) {
                host = "pre-";
            } else {
                host = "t-";
            }
        }
        config.put("environment", host);
        // Dereferences resource, so this relies on onCreate having received a resource.
        config.put("courseId", resource.getCourse_id());
        config.put("resource_id", resource.getId());
        config.put("course_syllabus_item_id", resource.getCs_item_id());
        render("weex/ep2/ep-outline.js",config);
    }

    @Override
    public void initListener(WXSDKInstance instance) {
        // Registers the event names this screen handles.
        addListener("WEEX_EDIT_NOTE_EVENT", true);
        addListener("WEEX_FULL_EDIT_NOTE_EVENT", false);
        addListener("askQuestion", true);
        addListener("openQuestion", true);
        addListener("UIEVENT_OPEN_FAQ", true);
        addListener("EVENT_TO_ALL_FAQ", true);
        addListener("GATEWAY_TOKEN_DISABLE", true);
        addListener("EP_NEW_UPDATE_VIDEO_STATUS", true);
        // The keyboard visibility listener only logs changes.
        new KeyboardStatusDetector().registerActivity(this).setVisibilityListener(new KeyboardStatusDetector.KeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean keyboardVisible) {
                MyLog.v("onVisibilityChanged - keyboardVisible:  " + keyboardVisible);
            }
        });
    }

    @Override
    protected boolean onWeexBack() {
        return false;
    }

    @Override
    protected void onDestroy() {
        // Flags the shared VideoCtrl before closing the media, and clears the static position
        // before the superclass teardown.
        if (vctrl != null) vctrl.isCloseMedia = true;
        if (videoAreaCtrl != null) {
            videoAreaCtrl.closeMedia();
            videoAreaCtrl = null;
        }
        currentVideoPostion = -1;
        super.onDestroy();
    }

    @Override
    public void onTaskBack(short which) {
        CustDialogActivity.dimissDialog();
        SharderManager.getSharedPreData(null, "access_token", "");
    }

    private void enterConversation(SaasResource resource, int type) {
        String conversation_resource = "";
        // For type 1, the resource id is the video id with "-3" appended, so "v123" becomes
        // "v123-3". Any other type uses the resource's own id.
        if (type == 1)
            conversation_resource = resource.getVideo_id() + "-3";
        else
            conversation_resource = resource.getId() + "";
        HashMap<String, String> params = new HashMap<>();
        params.put("type", type + "");
        params.put("gbot_source", "1");
        params.put("course_id", resource.getCourse_id() + "");
        params.put("project_id", resource.getProject_id());
        params.put("subject_id", resource.getSubject_id());
        params.put("resource", resource.getId() + "");
        params.put("resource_id", conversation_resource + "");
        params.put("payload", resource.getCs_item_id() + "");
        //音视频资源提问 type:1
        params.put("capture_time", videoAreaCtrl.getCurPosition() + "");
        params.put("source", "2");
        params.put("source_type", "saas");
        Intent intent = new Intent();
        intent.putExtra("TO", FAQActivity.FM_MY_FAQ_CAPACITY);
        intent.putExtra("url", URLSet.URL_CONVERSATION_CREATE);
        intent.putExtra("params", params);
        intent.setClass(this, FAQActivity.class);
        startActivity(intent);
    }

    private void hideNote(boolean hide) {
        // Restores resize mode and the compact 90dp panel. It also clears the BELOW rule:
        // removeRule exists only from API 17, and earlier versions clear it by anchoring to 0.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        RelativeLayout.LayoutParams mParams = (RelativeLayout.LayoutParams) mNoteLyout.getLayoutParams();
        mParams.height = Utils.dp2px(this, 90);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
            mParams.removeRule(RelativeLayout.BELOW);
        else
            mParams.addRule(RelativeLayout.BELOW, 0);
        mNoteLyout.setLayoutParams(mParams);
        mNoteLyout.setBackgroundResource(R.drawable.corner_edit_ly);
        mNoteEdit.setBackgroundResource(R.drawable.corner_edit_note);
        mSendLayout.setVisibility(View.VISIBLE);
        // With hide false, the panel stays visible in its compact form, which is how the back
        // button leaves full-screen mode.
        mNoteLyout.setVisibility(hide ? View.GONE : View.VISIBLE);
        tvTitle.setText("视频学习");
        tvSend.setText("");
        // Resumes the video only when closing an editor that onWeexEvent opened, and only if the
        // player is not loading and not already playing.
        if (videoAreaCtrl != null && hide && !videoAreaCtrl.isLoading() && !isNoteHide && !videoAreaCtrl.isPlaying()) {
            videoAreaCtrl.switchPlayState();
            isNoteHide = true;
        }
    }

    /**
     * 发送笔记
     */
    private void sendNote() {
        String value = mNoteEdit.getText().toString();
        // The text is normalised by StringUtils and trimmed before the checks, so input made only
        // of whitespace counts as empty.
        value = StringUtils.getString(value);
        value = value.trim();
        if (!TextUtils.isEmpty(value)) {
            // Trimmed notes of 500 characters or more are rejected, so at most 499 characters are
            // sent.
            if (value.length() >= 500) {
                mToastManager.show("笔记内容超出500字限制！");
                return;
            }
            // Set before hideNote, so that hideNote skips its own resume and the playback check
            // below does it instead.
            isNoteHide = true;
            HashMap<String, Object> map = new HashMap<>();
            map.put("content", value);
            map.put("live_seconds", videoAreaCtrl.getCurPosition());
            map.put("isEdit", isEditNote);
            // The note goes to the Weex page as WEEX_ADD_NOTE, with the current playback position
            // and the edit flag.
            send("WEEX_ADD_NOTE", map);
            KeyboardStatusDetector.hide(mNoteEdit);
            hideNote(true);
            // The field is cleared only after a successful send; rejected input stays in the
            // editor.
            mNoteEdit.setText("");
            if (null != videoAreaCtrl && !videoAreaCtrl.isLoading() && !videoAreaCtrl.isPlaying()) {
                videoAreaCtrl.switchPlayState();
            }
        } else {
            mToastManager.show("请填写笔记内容！");
        }
    }


    @Override
    public void onUpdate(View v, int event) {
        switch (event) {
            // On this player event, playback is paused and interrupted, the loading view is
            // removed, and the mask is shown.
            case 14:
                if (videoAreaCtrl != null) {
                    videoAreaCtrl.pauseVideo();
                    videoAreaCtrl.interruptMedia();
                    videoAreaCtrl.goneLoadingView();
                    videoAreaCtrl.showMask(true);
                }
                break;
            default:
                break;
        }
    }

}
