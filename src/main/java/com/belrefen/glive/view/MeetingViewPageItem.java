/*
 * Shows one live-class meeting as a card inside a paged view, with a time range, a name, a
 * position index, a status line, up to two action buttons and an expandable list of resources
 * grouped as before, during and after class. init() must run first to bind the child views, the
 * list adapter and the download helpers. setData() then loads the JavaScript rules for the meeting
 * type from assets, runs them through GliveUtil.runScript to get the status text and the button
 * action keys, and rebuilds the list. Button taps turn the stored action keys into GliveTodo
 * values and start requests; every request created with this view as listener reports back to
 * onTaskBack under its REQ_* code. The current meeting, the id-to-work map, the action keys and
 * the last chosen download row are shared state that the click, download and request callbacks all
 * read.
 */
package com.belrefen.glive.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.account.model.Customer;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.GetSewiseKeyReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.download.CourseDownloadCtrl;
import com.belrefen.db.download.DownloadDelegate;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.greendao.UserDownloadDao;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.glive.GliveTodo;
import com.belrefen.glive.MeetingType;
import com.belrefen.glive.mode.GliveClassInfo;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.glive.mode.GliveWork;
import com.belrefen.glive.req.GliveCoursewareReq;
import com.belrefen.glive.req.GliveForLeaveReq;
import com.belrefen.glive.req.GliveGetClassInfoReq;
import com.belrefen.glive.req.GliveSignAuthReq;
import com.belrefen.glive.req.GliveSignInReq;
import com.belrefen.glive.req.GliveSignInReq1;
import com.belrefen.glive.req.GliveSyncCourseware;
import com.belrefen.glive.req.GliveSyncReplayAndVideo;
import com.belrefen.glive.util.GliveUtil;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.util.LocationUtil;
import com.belrefen.util.NetUtil;
import com.belrefen.util.RequestQueue;
import com.belrefen.util.ShowUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.TimeUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.FileIO;
import com.belrefen.util.ui.EpTabView.ChildMode;
import com.belrefen.util.ui.EpTabView.ParentMode;
import com.belrefen.util.ui.adapter.GenExListviewAdapter;
import com.belrefen.util.ui.adapter.IViewEventListener;
import com.belrefen.utils.GdwxUtils;
import com.belrefen.utils.LocationUtils;
import com.ixberix.xutils.DownloadManager;
import com.lidroid.xutils.http.HttpHandler;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GliveWebViewActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.mozilla.javascript.NativeArray;
import org.mozilla.javascript.NativeObject;

/**
 * One view acts as list-click, button-click, network-callback, adapter-event, download-delegate
 * and location listener at once, so every callback here works on the single meeting last passed to
 * setData.
 */
public class MeetingViewPageItem extends LinearLayout implements
        ExpandableListView.OnChildClickListener, View.OnClickListener,
        INetEventListener, ExpandableListView.OnGroupClickListener,
        IViewEventListener, DownloadDelegate, LocationUtil.LocationListener {
    /**
     * Built in init with this view as its DownloadDelegate; onUpdate calls downVideo on it, and
     * download() passes it the row stored in downloadChildMode.
     */
    private CourseDownloadCtrl courseCtrl;

    /**
     * Obtained from DownloadManager.getDownloadManager in init and handed to
     * courseCtrl.downloadVideo in download().
     */
    private DownloadManager downloadManager;
    /**
     * Meeting shown now, replaced by each setData call and read by every click, download and
     * request handler.
     */
    private GliveMeeting meeting;
    private View introduceView;
    /**
     * Holds the six text views found from tvIds; each KE_*, FIRST, SECOND and TV_INDEX constant is
     * a position in this array and must keep the same order as tvIds.
     */
    private TextView[] liveKeStatusViews;
    private ExpandableListView expandableListView;
    private GenExListviewAdapter exListviewAdapter;
    /**
     * Child row whose download button was tapped last in onUpdate; download() reads it and shows a
     * failure toast when it is still null.
     */
    private ChildMode downloadChildMode;
    /**
     * Request objects are kept in fields because onTaskBack receives only the request code and
     * must read the result from the object that raised it.
     */
    private GliveForLeaveReq gliveLeaveReq;
    private GliveGetClassInfoReq getClassInfoReq;
    private GliveCoursewareReq gliveCoursewareReq;
    private GliveSignAuthReq gliveSignAuthReq;
    private GliveSignInReq1 gliveSignInReq1;
    private GliveSignInReq gliveSignInReq;
    /**
     * Event name this view is registered under in EventBox, or null; regEvent and
     * onDetachedFromWindow use it to remove the old listener.
     */
    private String eventBoxString;
    /**
     * Script text per meeting type, loaded in setData only for the type being shown; filterStatus
     * reads the field matching the meeting type, so a field keeps its text after the view is given
     * a meeting of another type.
     */
    private String JS_ZHIBO;
    private String JS_EXAM;
    private String JS_FACE;
    private String JS_REC;
    /**
     * Sign-in success dialog, built once in successDialog and reused; while it shows, onTaskBack
     * skips the sign-in failure toasts.
     */
    private Dialog dialog;
    /**
     * Set from a successful first sign-in step in onTaskBack; className becomes the address line
     * of the success dialog.
     */
    public String address;
    public String className;

    /**
     * Request codes passed to each request and switched on in onTaskBack; they must stay distinct,
     * which is why the cancel-leave code is 3 while the courseware code is 2.
     */
    private final short REQ_GET_CLASS_INFO = 0;
    private final short REQ_LEAVE = 1;
    private final short REQ_CANCLE_LEAVE = 3;
    private final short REQ_GET_COURSE_WARE = 2;
    public final short REQ_SGIN_AUTH = 10;
    private final short REQ_POST_SGIN_IN1 = 11;
    private final short REQ_POST_SGIN_IN2 = 12;

    /**
     * ARGB colours given to the first and second action buttons in init.
     */
    private final int YELLOW = 0xfffcbf00;
    private final int GREEN = 0xff00bca7;

    /**
     * Positions in liveKeStatusViews; FIRST_TV and SECOND_TV are 3 and 4, which filterStatus
     * reaches as i + 3 for the first two script actions.
     */
    private int KE_STATUS_TV = 0;
    private int KE_TIME_TV = 1;
    private int KE_NAME_TV = 2;
    private int FIRST_TV = 3;
    private int SECOND_TV = 4;
    private int TV_INDEX = 5;

    /**
     * View ids in the same order as the index constants above, so tvIds[FIRST_TV] is the first
     * action button.
     */
    private int[] tvIds = new int[]{R.id.tvKeStatus, R.id.tvKeTime,
            R.id.tvKeName, R.id.tvFirst, R.id.tvSecond, R.id.tvIndex};

    /**
     * Maps a work id, as a string, to the work it came from; filled by copyChild and read when a
     * child row or its download button is tapped, and a repeated id keeps only the last work.
     */
    private Map<String, GliveWork> stringMap = new HashMap<String, GliveWork>();
    /**
     * Keys of the first two script actions; index 0 belongs to the first button and index 1 to the
     * second, and onClick passes the matching key to switchStatus.
     */
    private String actions[] = new String[2];

    /**
     * Formats the meeting start and end times as hour and minute, such as 09:00.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");

    public MeetingViewPageItem(Context context) {
        super(context);
    }

    public MeetingViewPageItem(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MeetingViewPageItem(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Has to run after the layout holding these ids is inflated and before setData, because
     * setData writes to the views and the adapter found here.
     */
    public void init() {
        liveKeStatusViews = new TextView[tvIds.length];
        for (int i = 0; i < tvIds.length; i++) {
            liveKeStatusViews[i] = (TextView) findViewById(tvIds[i]);

            // Only the two action buttons take clicks; the status, time, name and index views stay
            // passive.
            if (i == FIRST_TV || i == SECOND_TV) {
                liveKeStatusViews[i].setOnClickListener(this);
            }
        }

        // The introduction block starts hidden and nothing else in this class shows it.
        introduceView = findViewById(R.id.introduce);
        introduceView.setVisibility(GONE);

        LayoutBuilder.changeViewBgcolor(liveKeStatusViews[FIRST_TV], YELLOW);
        LayoutBuilder.changeViewBgcolor(liveKeStatusViews[SECOND_TV], GREEN);

        expandableListView = (ExpandableListView) findViewById(R.id.exlistView);
        expandableListView.setOnChildClickListener(this);
        expandableListView.setOnGroupClickListener(this);
        exListviewAdapter = new GenExListviewAdapter(R.layout.item_meeting, R.layout.item_meeting_child);
        expandableListView.setAdapter(exListviewAdapter);
        exListviewAdapter.setViewEventListener(this);

        // The delegate is this view, so the download callback comes back to download() below.
        courseCtrl = new CourseDownloadCtrl(getContext(), this);

        downloadManager = DownloadManager.getDownloadManager(getContext());
    }

    /**
     * Runs the named script function with the given arguments and casts the result to a Rhino
     * NativeObject, so the script function must return an object for filterStatus to read keys
     * from it.
     */
    private NativeObject getNativeObj(String jsString, String jsFunc,
                                      Object[] objs) {
        return (NativeObject) GliveUtil.runScript(
                getContext(), jsString, jsFunc, objs);
    }

    /**
     * Keeps at most one EventBox listener per view: the old name is removed before a new one is
     * added, so reused card views do not react to events of meetings they no longer show.
     */
    private void regEvent(final GliveMeeting meeting) {
        // Removing before adding matters when setData is called again on the same view with
        // another meeting.
        if (eventBoxString != null) {
            EventBox.getInstance().removeEvent(eventBoxString);
            eventBoxString = null;
        }
        if (meeting != null) {
            eventBoxString = String.format(
                    "UPDATE_MEETING_UI_%s", meeting.getId());
            // The listener captures the meeting passed in and reacts only when that meeting's last
            // chosen action is REVIEW_CLASS; any other action leaves the card unchanged.
            EventBox.getInstance().addEventListener(eventBoxString,
                    new EventBox.EventListener() {
                        @Override
                        public void onEventTriggered(Map<String, Object> params) {
                            switch (meeting.getAction()) {
                                case REVIEW_CLASS:// 评价
                                    // A score string longer than two characters makes filterStatus
                                    // report feedback as given, so this nine-character value turns
                                    // the feedback flag on before the scripts run again.
                                    meeting.setProgressScore("[1,1,1,1]");
                                    liveKeStatusViews[FIRST_TV]
                                            .setVisibility(View.GONE);
                                    liveKeStatusViews[KE_STATUS_TV]
                                            .setText("课程已结束");

                                    // Re-runs the scripts so the status text and buttons follow
                                    // the new score; any status text the script returns replaces
                                    // the text set just above.
                                    filterStatus(meeting);
                                    break;
                                default:
                                    break;
                            }

                        }
                    }, true);
        }

    }

    /**
     * Removes this view's EventBox listener when it leaves the window, so the event no longer
     * reaches a detached view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (eventBoxString != null) {
            EventBox.getInstance().removeEvent(eventBoxString);
        }
        eventBoxString = null;
    }

    /**
     * Shows or hides the position label; the null check covers a slot that findViewById did not
     * fill.
     */
    public void setIndexVisiable(int vsb) {
        if (liveKeStatusViews[TV_INDEX] != null) {
            liveKeStatusViews[TV_INDEX].setVisibility(vsb);
        }
    }

    /**
     * Order matters here: the event listener is tied to the new meeting, the script for its type
     * is loaded, and only then does filterStatus run, because it reads the script field for that
     * type.
     */
    public void setData(GliveMeeting meeting, int index, int count) {
        // Clears the id-to-work map so rows of the previous meeting cannot be found by a later
        // tap.
        stringMap.clear();
        this.meeting = meeting;

        regEvent(meeting);

        // Both times go through the HH:mm format, so a meeting from 9:00 to 10:30 shows
        // 09:00~10:30.
        String startTime = simpleDateFormat.format(meeting.getStartTime());
        String endTime = simpleDateFormat.format(meeting.getEndTime());

        liveKeStatusViews[KE_TIME_TV].setText(startTime + "~" + endTime);
        liveKeStatusViews[KE_NAME_TV].setText(meeting.getName());

        // A negative index hides the label; index 2 with count 5 shows 2/5.
        if (index < 0) {
            liveKeStatusViews[TV_INDEX].setVisibility(View.GONE);
        } else {
            liveKeStatusViews[TV_INDEX].setVisibility(View.VISIBLE);
            liveKeStatusViews[TV_INDEX].setText(index + "/" + count);
        }

        MeetingType type = meeting.getType();
        String charCode = "utf-8";
        // Only the script for the current type is read from assets; a type with no case here loads
        // nothing.
        switch (type) {
            case KE_TYPE_ZHIBO:
                JS_ZHIBO = FileIO.loadTextFromAssets(getContext(),
                        "glivejs/GliveLive.js", charCode);
                break;
            case KE_TYPE_FACE_TEACH:
                JS_FACE = FileIO.loadTextFromAssets(getContext(),
                        "glivejs/GliveFacing.js", charCode);
                break;
            case KE_TYPE_EXAM:
                JS_EXAM = FileIO.loadTextFromAssets(getContext(),
                        "glivejs/GliveTest.js", charCode);
                break;
            case KE_TYPE_RCE_PLAY:
                JS_REC = FileIO.loadTextFromAssets(
                        getContext(), "glivejs/GliveRecord.js", charCode);
                break;
            default:
                break;
        }

        // Status and buttons first, then the resource list.
        filterStatus(meeting);
        getAdapterData();
    }

    /**
     * Builds the argument array for the type's script function, runs it, and applies its
     * timeStatusText and actions to the status view and the two buttons.
     */
    private void filterStatus(GliveMeeting meeting) {
        MeetingType type = meeting.getType();

        String jsString = null;
        String jsFunc = null;
        // Slots 0 to 2 always hold the start, end and current time; slots 3 and 4 depend on the
        // type, and for recorded classes they stay null.
        Object[] obj = new Object[5];
        obj[0] = meeting.getStartTime();
        obj[1] = meeting.getEndTime();
        obj[2] = meeting.getNow();

        // A missing replay list becomes an empty array so the length checks here and later cannot
        // meet null.
        if (meeting.getReplay() == null) {
            meeting.setReplay(new String[0]);
        }
        switch (type) {
            case KE_TYPE_ZHIBO:
                jsString = JS_ZHIBO;
                jsFunc = "generateGLiveActionForLive";
                boolean replay = false;

                // Any replay entry marks the live class as having a replay.
                if (meeting.getReplay().length > 0) {
                    replay = true;
                }

                boolean isLeave = false;
                // A leave value of -1 is passed to the scripts as the student being on leave.
                if (meeting.getMeetingLeave() == -1) {
                    isLeave = true;
                }

                obj[3] = replay;
                obj[4] = isLeave;
                break;
            case KE_TYPE_EXAM:
                jsString = JS_EXAM;
                jsFunc = "generateGLiveActionForTest";

                boolean videoTest_feedback = false;

                // Progress held as a JSON-like string counts only when longer than two characters,
                // so "[]" counts as none and "[1]" as present.
                if (meeting.getExamProgressJson().length() > 2) {
                    videoTest_feedback = true;
                }
                obj[3] = videoTest_feedback;

                break;
            case KE_TYPE_FACE_TEACH:
                jsString = JS_FACE;
                jsFunc = "generateGLiveActionForFacing";

                boolean feedback = false;
                // Same length rule for the feedback score: "[]" is no feedback, "[1,1,1,1]" is
                // feedback given.
                if (meeting.getProgressScore().length() > 2) {
                    feedback = true;
                }

                boolean isLv = false;
                if (meeting.getMeetingLeave() == -1) {
                    isLv = true;
                }

                obj[3] = feedback;
                obj[4] = isLv;
                break;
            // Recorded classes pass only the three time values.
            case KE_TYPE_RCE_PLAY:
                jsString = JS_REC;
                jsFunc = "generateGLiveActionForRecord";

                break;
            default:
                break;
        }

        // The result must be a NativeObject; both keys below are optional and each is applied only
        // when present.
        NativeObject nativeObject = getNativeObj(jsString, jsFunc, obj);

        // An empty status text hides the status line instead of showing a blank row.
        if (nativeObject.containsKey("timeStatusText")) {
            String timeStatusObj = (String) nativeObject.get("timeStatusText",
                    null);

            if (TextUtil.isEmpty(timeStatusObj)) {
                liveKeStatusViews[KE_STATUS_TV].setVisibility(GONE);
            } else {
                liveKeStatusViews[KE_STATUS_TV].setText(timeStatusObj);
                liveKeStatusViews[KE_STATUS_TV].setVisibility(VISIBLE);
            }

        }

        // Each action entry carries a key and a text; the text goes on a button and the key is
        // kept for the button tap.
        if (nativeObject.containsKey("actions")) {
            NativeArray actionsObj = (NativeArray) nativeObject.get("actions",
                    null);

            if (actionsObj != null && actionsObj.size() > 0) {
                for (int i = 0; i < actionsObj.size(); i++) {
                    NativeObject objs = (NativeObject) actionsObj.get(i);

                    String keyString = objs.get("key").toString();
                    String textString = objs.get("text").toString();

                    // Only the first two actions reach the buttons; entry 0 fills FIRST_TV (3) and
                    // entry 1 fills SECOND_TV (4), and any further entries are read but not shown.
                    if (i <= 1) {
                        liveKeStatusViews[i + 3].setVisibility(View.VISIBLE);
                        liveKeStatusViews[i + 3].setText(textString);

                        actions[i] = keyString;
                    }
                }
            }
        }
    }

    /**
     * Builds three groups from the meeting's before, during and after work lists, turns each work
     * into a child row through copyChild, drops groups with no rows and expands all that remain.
     */
    private void getAdapterData() {
        List<ParentMode> parentList = new ArrayList<>();

        ParentMode beforMode = new ParentMode();

        beforMode.setTitle(getContext().getString(R.string.glive_yuxi));
        beforMode.setPointDown(true);

        List<ChildMode> chlidBefor = new ArrayList<>();

        for (int i = 0; i < meeting.getWorksBefore().size(); i++) {
            GliveWork work = meeting.getWorksBefore().get(i);
            copyChild(work, chlidBefor);
        }

        beforMode.setChildModes(chlidBefor);

        ParentMode middleMode = new ParentMode();
        middleMode.setTitle(getContext().getString(R.string.glive_middle));
        middleMode.setPointDown(true);

        List<ChildMode> chlidMid = new ArrayList<>();
        for (int i = 0; i < meeting.getWorksDoing().size(); i++) {
            GliveWork work = meeting.getWorksDoing().get(i);
            copyChild(work, chlidMid);
        }

        middleMode.setChildModes(chlidMid);

        ParentMode afterMode = new ParentMode();
        afterMode.setTitle(getContext().getString(R.string.glive_exam));
        afterMode.setPointDown(true);

        List<ChildMode> chlidLater = new ArrayList<>();
        for (int i = 0; i < meeting.getWorksLater().size(); i++) {
            GliveWork work = meeting.getWorksLater().get(i);
            copyChild(work, chlidLater);
        }

        afterMode.setChildModes(chlidLater);

        // Empty groups are left out, so group positions in the adapter are not fixed: with no
        // before-class work the during-class group is position 0.
        if (beforMode.getChildModes().size()>0){
            parentList.add(beforMode);
        }
        if (middleMode.getChildModes().size()>0){
            parentList.add(middleMode);
        }
        if (afterMode.getChildModes().size()>0){
            parentList.add(afterMode);
        }

        exListviewAdapter.replaceAll(parentList);

        // Expands by the final list size, which matches the groups that were added.
        for (int i = 0; i < parentList.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

    /**
     * Copies a work's id, download state, type and name into a list row, adds the row to the given
     * list, records the work in stringMap under its id, and returns the row.
     */
    private ChildMode copyChild(GliveWork work, List<ChildMode> chlidList) {
        ChildMode child = new ChildMode();
        child.setId(work.getId());
        child.setDownloadStatus(work.getdState());
        child.setType(work.getType());
        child.setTitle(work.getName());

        chlidList.add(child);

        // Only video works carry a download flag; other rows keep the ChildMode default.
        if (work instanceof GliveMeeting.Video) {
            GliveMeeting.Video video = (GliveMeeting.Video) work;
            child.setShowDownload(video.isCanDownload());
        }

        // This map is how a tapped row, which holds only the id, gets back to its full work with
        // timeType and type.
        stringMap.put(work.getId().toString(), work);

        return child;
    }

    /**
     * Flips the group's arrow state and returns false so the list still expands or collapses the
     * group itself.
     */
    @Override
    @SensorsDataInstrumented
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnGroupClick(parent, v, groupPosition);
        ParentMode parentMode = exListviewAdapter.getGroup(groupPosition);
        parentMode.setPointDown(!parentMode.isPointDown());

        if (v instanceof MeetingViewItem) {
            MeetingViewItem item = (MeetingViewItem) v;
        }

        return false;
    }

    @Override
    @SensorsDataInstrumented
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);
        ChildMode childMode = exListviewAdapter.getChild(groupPosition,
                childPosition);
        // A row whose id is missing from stringMap is ignored.
        GliveWork gliveWork = stringMap.get(childMode.getId().toString());
        if (gliveWork != null) {
            // Works with timeType 0 are checked as before-class material, which
            // checkResourceTimeValidation always accepts.
            boolean isCanPlay = checkResourceTimeValidation(meeting, gliveWork.timeType == 0 ? true : false);

            if (!isCanPlay) {
                // When the check fails, isCanPlayBeforVideo, just set by that check, still lets
                // before-class works open; everything else gets the "not study time yet" toast.
                if (meeting.isCanPlayBeforVideo && gliveWork.timeType == 0) {
                    todo(gliveWork);
                } else {
                    String message = GdwxUtils.getMessage("未到学习时间哦~", 1001, new Throwable().getStackTrace()[0].getLineNumber(), 0);
                    GdwxUtils.getToastManger(getContext()).show(message);
                }
            } else {
                todo(gliveWork);
            }
        }
        return false;
    }

    /**
     * Dispatches on the work type: 0 video, 1 exam, 2 courseware, 3 replay, 4 web page; any other
     * type does nothing.
     */
    private void todo(GliveWork gliveWork) {
        switch (gliveWork.getType()) {
            case 0:// 视频
                // A video id that contains "http" is opened as a web page; otherwise it is a
                // source id for the native player with player type 4.
                if (gliveWork.getId().contains("http")) {// WebView
                    startWebView(gliveWork.getId(), meeting.getName());
                } else {
                    playVideoWithVideoSourceId(gliveWork.getId(),
                            gliveWork.getName(), 4);
                }

                // Reports the viewing after opening; the tracking method turns this into a replay
                // report when the id is among the meeting's replays.
                tryToSendVideoOrReplayTrackingOfMeeting(meeting, false,
                        gliveWork.getId());
                break;
            case 2:// 课件
                requestCoursewareUrls(gliveWork.getId());
                break;
            // The replay script decides the URL, and an http result opens the web view with the
            // meeting id added while any other result plays the work id natively with player type
            // 3.
            case 3: {// 回放
                String playUrl = filterReplay(gliveWork.getId(), meeting.getId() + "", meeting.getName());
                if (playUrl.contains("http")) {// WebView
                    Intent intent = new Intent();
                    intent.putExtra("MEETINGID", meeting.getId());
                    GliveWebViewActivity.startMe(getContext(), (short) 4, playUrl, meeting.getName(), intent);

                } else {// 播放器
                    playVideoWithVideoSourceId(gliveWork.getId(),
                            gliveWork.getName(), 3);
                }
                tryToSendVideoOrReplayTrackingOfMeeting(meeting, true,
                        gliveWork.getId());
                break;
            }
            case 4:// WebView
                String openWebUrl = gliveWork.getId();
                WebViewActivity.startMe((Activity) getContext(), WebViewActivity.FM_ID_PUB_WEB, openWebUrl, gliveWork.getName());
                break;
            // The exam page gets the meeting id, the work id and a trailing 0 as its query values,
            // and the meeting id again as an intent extra.
            case 1: {// 考试
                String url = String.format(
                        "http://static.example/m/exam.html?%s&%s&1&%s",
                        meeting.getId(), gliveWork.getId(), "0");

                Intent intent = new Intent();
                intent.putExtra("meetingId", meeting.getId());

                GliveWebViewActivity.startMe(
                        getContext(), (short) 2,
                        url, gliveWork.getName(),
                        intent);
                break;
            }

            default:
                break;
        }
    }

    /**
     * Loads the replay script from assets on every call and runs generateReplayUrl with the source
     * id, the meeting id as text and the meeting name, returning the result's string form.
     */
    private String filterReplay(String sourceID, String meetingId, String meetingName) {
        String fjs = FileIO.loadTextFromAssets(getContext(),
                "glivejs/GliveReplayBack.js", "utf-8");
        Object[] functionParams = new Object[3];
        functionParams[0] = sourceID;
        functionParams[1] = meetingId;
        functionParams[2] = meetingName;

        Object fo = GliveUtil.runScript(getContext(), fjs,
                "generateReplayUrl", functionParams);
        return fo.toString();
    }

    // 判断资源当前是否可播放，并更新 isCanPlayBeforVideo
    private boolean checkResourceTimeValidation(final GliveMeeting meeting, final boolean isKeBefor) {
        // Starts as playable, so recorded classes and before-class works pass without any time
        // check.
        boolean valid = true;

        // Only non-recorded meetings and works that are not before-class reach the time rules
        // below.
        if (meeting.getType() != MeetingType.KE_TYPE_RCE_PLAY && !isKeBefor) {
            long now = System.currentTimeMillis();
            // Once the meeting has started the work is playable and before-class playing is
            // allowed.
            if (meeting.getStartTime() <= now) {
                meeting.isCanPlayBeforVideo = true;
            } else {
                // Before the start, a previous meeting that has already started blocks playing but
                // allows before-class works; a previous meeting that has not started blocks both.
                if (meeting.getPrevious() != null) {
                    if (meeting.getPrevious().getStartTime() <= now) {
                        valid = false;
                        meeting.isCanPlayBeforVideo = true;
                    } else {
                        meeting.isCanPlayBeforVideo = false;
                        valid = false;
                    }
                } else {
                    // With no previous meeting, the work is blocked but before-class playing is
                    // allowed.
                    valid = false;
                    meeting.isCanPlayBeforVideo = true;
                }
            }
        }

        return valid;
    }

    /**
     * Starts the courseware request; its image URL list is read in onTaskBack under
     * REQ_GET_COURSE_WARE.
     */
    private void requestCoursewareUrls(String coursewareId) {
        gliveCoursewareReq = new GliveCoursewareReq(this, REQ_GET_COURSE_WARE,
                getContext(), coursewareId);
        gliveCoursewareReq.start();
    }

    /**
     * Sends the first or second button's stored action key to switchStatus.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        // actions is always a two-slot array, so this guard does not stop the switch below; a slot
        // that the script never filled still holds null.
        if (actions == null || actions.length <= 0) {
            return;
        }

        switch (v.getId()) {
            case R.id.tvFirst:
                // switchStatus runs only when GdwxUtils.isFastClick returns true.
                if (GdwxUtils.isFastClick()) {
                    switchStatus(actions[0]);
                }
                break;
            case R.id.tvSecond:
                if (GdwxUtils.isFastClick()) {
                    switchStatus(actions[1]);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the GliveTodo whose value equals the key, stores it on the meeting so the EventBox
     * listener can see it, and starts the matching flow; a key with no match does nothing.
     */
    private void switchStatus(String action) {
        GliveTodo gliveTodo = null;
        // A null key fails here on action.equals, so the key must come from a button that
        // filterStatus filled.
        for (GliveTodo todo : GliveTodo.values()) {
            if (action.equals(todo.getValue())) {
                gliveTodo = todo;
                break;
            }
        }

        // The three exam entries open the exam page without redo; only GO_TO_EXAM_AGAIN passes
        // true.
        if (gliveTodo != null) {
            meeting.setAction(gliveTodo);
            switch (gliveTodo) {
                case ASK_FOR_LEAVE:// 请假
                    leaveReq(true);
                    break;
                case GO_TO_CLASS:// 去上课
                    getClassInfoReq();
                    break;
                case REVIEW_CLASS:// 评价
                    actionForFeedback();
                    break;
                case VIEW_REPLAY:// 观看回放
                    actionForReplayWithModel();
                    break;
                case WATCH_VIDEO:// 观看视频
                    actionForWatchVideoWithModel();
                    break;
                case REVIEW_EXAM:// 查看考试
                    actionForExamWithModel(false);
                    break;
                case MAKE_UP_EXAM:// 补考
                    actionForExamWithModel(false);
                    break;
                case GO_TO_EXAM:// 学生考试
                    actionForExamWithModel(false);
                    break;
                case GO_TO_EXAM_AGAIN:// 再考一次
                    actionForExamWithModel(true);
                    break;
                case CANCEL_LEAVE:// 取消请假
                    leaveReq(false);
                    break;
                case ACTION_SHOW_QR:// 展示二维码
                    signAuthReq();
                    break;
            }
        }
    }

    /**
     * Sends a progress report for a video or replay only when the meeting's progress does not
     * already show it; the reports' callbacks do nothing.
     */
    private void tryToSendVideoOrReplayTrackingOfMeeting(
            final GliveMeeting meeting, boolean isReplay, String sourceId) {
        String[] replays = meeting.getReplay();
        // The caller's flag is overridden to replay when the id matches any of the meeting's
        // replay ids.
        if (replays != null && replays.length > 0) {
            for (String replay : replays) {
                if (!TextUtil.isEmpty(replay) && replay.equals(sourceId)) {
                    isReplay = true;
                    break;
                }
            }
        }

        // A replay report goes out only while the replay progress is exactly "0".
        if (isReplay) {
            // 如果不存在,则发送
            if (meeting.getProgressReplay().equals("0")) {
                GliveSyncReplayAndVideo conversationReq = new GliveSyncReplayAndVideo(
                        new INetEventListener() {
                            @Override
                            public void onTaskBack(short which) {
                            }
                        }, (short) 0,
                        getContext(), true, sourceId, meeting

                );
                conversationReq.start();
            }
        } else {
            // 判断视频进度中是否已包含当前视频,如果不存在,则发送
            if (meeting.getProgressVideo() != null
                    && meeting.getProgressVideo().length() > 0) {
                // Video progress is matched as a substring, so a source id that appears inside any
                // part of the progress text counts as already reported.
                if (!meeting.getProgressVideo().contains(sourceId)) {
                    GliveSyncReplayAndVideo conversationReq = new GliveSyncReplayAndVideo(
                            new INetEventListener() {
                                @Override
                                public void onTaskBack(short which) {
                                }
                            }, (short) 0,
                            getContext(), false, sourceId, meeting);
                    conversationReq.start();
                }
            } else {
                // With no video progress at all, the report is always sent.
                GliveSyncReplayAndVideo conversationReq = new GliveSyncReplayAndVideo(
                        new INetEventListener() {
                            @Override
                            public void onTaskBack(short which) {
                            }
                        }, (short) 0,
                        getContext(), false, sourceId, meeting);
                conversationReq.start();
            }
        }
    }

    /**
     * Sends a courseware report once per id: an empty id is skipped, and an id already found in
     * the courseware progress text is not sent again.
     */
    private void tryToSendCoursewareTrackingOfMeeting(
            final GliveMeeting meeting, String coursewareID) {
        if (!TextUtil.isEmpty(coursewareID)) {
            // 如果不存在,则发送
            if (!meeting.getProgressCourseware().contains(coursewareID)) {
                GliveSyncCourseware courseWare = new GliveSyncCourseware(
                        new INetEventListener() {
                            @Override
                            public void onTaskBack(short which) {
                            }
                        },
                        (short) 0,
                        getContext(),
                        coursewareID,
                        meeting
                );
                courseWare.start();
            }
        }
    }

    /**
     * Without network it shows a toast; otherwise it opens the feedback page for this meeting in
     * the web view.
     */
    private void actionForFeedback() {
        if (!NetUtil.checkNetWork(getContext())) {
            String message = GdwxUtils.getMessage(getContext(), belrefen.common.R.string.no_network, 1001, new Throwable().getStackTrace()[0].getLineNumber(), 0);
            GdwxUtils.getToastManger(getContext()).show(message);
        } else {
            String url = String.format(
                    "http://static.example/m/feedback.html?%s",
                    meeting.getId());
            startWebView(url, "评价");
        }
    }

    /**
     * Plays only the meeting's first video, under the meeting name and player type 4; a meeting
     * with no videos does nothing.
     */
    private void actionForWatchVideoWithModel() {
        if (meeting.getVideo() != null && meeting.getVideo().size() > 0) {
            GliveMeeting.Video video = meeting.getVideo().get(0);
            String sourceId = video.getId();

            playVideoWithVideoSourceId(sourceId, meeting.getName(), 4);
        }

    }

    /**
     * Uses only the first replay id; the replay script builds the URL used for web playing, while
     * native playing gets the raw replay id with player type 3.
     */
    private void actionForReplayWithModel() {
        if (meeting.getReplay() != null && meeting.getReplay().length > 0) {
            String replay = meeting.getReplay()[0];
            String playUrl = filterReplay(replay, meeting.getId() + "", meeting.getName());
            if (replay.contains("http")) {// 网页播放
                startWebView(playUrl, meeting.getName());
            } else {// 原生播放

                playVideoWithVideoSourceId(
                        replay,
                        meeting.getName(), 3);
            }
        }
    }

    /**
     * Fills a ClassHour for this meeting's video, marked as not downloadable and with the FAQ
     * shown, and hands it to the shared VideoCtrl to play.
     */
    private void playVideoWithVideoSourceId(String sourceId, String name,
                                            int playerType) {
        long meetingId = meeting.getId();
        long template = meeting.getClassInfo().getTemplate();
        MyCourse course = CourseCenterControl.mine().viewCourse;

        VideoCtrl videoCtrl = VideoCtrl.getVideoInfo();
        videoCtrl.setContext(getContext());

        ClassHour ch = new ClassHour();
        ch.setCourseId(course.getId());
        ch.setMissionType(1);
        // Packs meeting id, player type and class template into one text, such as 1024&3&2 for
        // meeting 1024, a replay and template 2.
        ch.gliveArgs = String.format("%s&%s&%s", meetingId, playerType,
                template);
        ch.canDownload = false;
        ch.showFaq = true;
        ch.setSourceId(sourceId);
        ch.setVid(sourceId);
        ch.setKeType(2);

        // The encryption flag comes from one character, the sixth from the end, of ids longer than
        // seven characters: for "ab0cdefg" substring(2, 3) is "0", giving type 0, and any other
        // character gives 1.
        if (sourceId.length() > 7) {
            String encypt = sourceId.substring(sourceId.length() - 6,
                    sourceId.length() - 5);

            if (encypt.equals("0")) {
                ch.setEncyptType(0);
            } else {
                ch.setEncyptType(1);
            }
        } else {
            ch.setEncyptType(1);
        }

        // An empty title falls back to the name of the course currently viewed.
        if (TextUtil.isEmpty(name)) {
            ch.setName(course.getName());
        } else {
            ch.setName(name);
        }

        // Sets the class hour with a null first argument before starting the player.
        videoCtrl.setKe(null, ch);
        videoCtrl.startPlayer();

    }

    /**
     * Opens the meeting web view in mode 4 and always adds the meeting id as the MEETINGID extra.
     */
    private void startWebView(String url, String name) {
        Intent intent = new Intent();
        intent.putExtra("MEETINGID", meeting.getId());
        GliveWebViewActivity.startMe(getContext(), (short) 4, url, name, intent);
    }

    /**
     * Opens the exam page for each exam whose preparation value is 2, so several such exams open
     * several pages; the last query value is 1 for a redo and 0 otherwise.
     */
    private void actionForExamWithModel(boolean isRedo) {
        if (!NetUtil.checkNetWork(getContext())) {
            GdwxUtils.getToastManger(getContext()).show(belrefen.common.R.string.no_network);
            return;
        }

        if (meeting.getExam() != null) {
            for (int i = 0; i < meeting.getExam().size(); i++) {
                GliveWork exam = meeting.getExam().get(i);
                // Exams with any other preparation value are skipped.
                if (exam.getPreparation() == 2) {
                    String url = String.format(
                            "http://static.example/m/exam.html?%s&%s&1&%s",
                            meeting.getId(), exam.getId(), isRedo ? 1 : 0);
                    Intent intent = new Intent();
                    intent.putExtra("meetingId", meeting.getId());
                    GliveWebViewActivity.startMe(
                            getContext(), (short) 2,
                            url, exam.getName(),
                            intent);
                }
            }
        }
    }

    /**
     * Adapter row events: event 0 is the download button, which starts a download for rows not yet
     * downloaded, and event 1 opens the exam page for the row with a trailing 1.
     */
    @Override
    public void onUpdate(View v, int event) {
        if (v != null) {
            ChildMode childMode = (ChildMode) v.getTag();
            switch (event) {
                case 0:
                    // Only rows whose download status is -1 start a download; any other status
                    // ignores the tap.
                    if (childMode.getDownloadStatus() == -1) {
                        GliveWork gliveWork = stringMap.get(childMode.getId().toString());
                        if (gliveWork != null) {
                            // The same time rule as a row tap decides whether the download may
                            // start.
                            boolean isCanPlay = checkResourceTimeValidation(meeting, gliveWork.timeType == 0 ? true : false);
                            if (isCanPlay) {
                                // Marks the row as started and stores it before downVideo, because
                                // download() reads downloadChildMode to know which row to fetch.
                                childMode.setDownloadStatus(HttpHandler.State.STARTED.value());
                                downloadChildMode = childMode;
                                courseCtrl.downVideo();
                                v.setVisibility(View.GONE);
                                exListviewAdapter.notifyDataSetChanged();
                                // Works with timeType 3 are reported as replays, others as videos,
                                // unless the id matches a meeting replay.
                                if (gliveWork.timeType == 3) {
                                    tryToSendVideoOrReplayTrackingOfMeeting(meeting, true,
                                            gliveWork.getId());
                                } else {
                                    tryToSendVideoOrReplayTrackingOfMeeting(
                                            meeting, false, gliveWork.getId());
                                }
                            } else {
                                // A failed time check still allows the download for before-class
                                // works when the meeting permits before-class playing; otherwise
                                // the toast is shown.
                                if (meeting.isCanPlayBeforVideo && gliveWork.timeType == 0) {
                                    childMode.setDownloadStatus(HttpHandler.State.STARTED.value());
                                    downloadChildMode = childMode;
                                    courseCtrl.downVideo();
                                    v.setVisibility(View.GONE);
                                    exListviewAdapter.notifyDataSetChanged();
                                    if (gliveWork.timeType == 3) {
                                        tryToSendVideoOrReplayTrackingOfMeeting(meeting, true,
                                                gliveWork.getId());
                                    } else {
                                        tryToSendVideoOrReplayTrackingOfMeeting(
                                                meeting, false, gliveWork.getId());
                                    }
                                } else {
                                    GdwxUtils.getToastManger(getContext()).show("未到学习时间哦~");
                                }
                            }
                        }
                    }
                    break;
                // The exam link for a row uses the row id as the exam id and ends with 1.
                case 1:
                    String url = String
                            .format("http://static.example/m/exam.html?%s&%s&1&%s",
                                    meeting.getId(), childMode.getId(), 1);
                    Intent intent = new Intent();
                    intent.putExtra("meetingId", meeting.getId());
                    GliveWebViewActivity.startMe(
                            getContext(), (short) 2,
                            url, childMode.getTitle(),
                            intent);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Download delegate callback: turns the stored row into a ClassHour, marks it downloading in
     * the row and in the meeting's video lists, starts the download, requests the key and shows a
     * count toast.
     */
    @Override
    public void download() {
        UserDownloadDao udDao = GreenDaoUtils
                .getUserDownloadDao(getContext());
        GDownloadInfoDao downloadDao = GreenDaoUtils
                .getDownloadDao(getContext());

        // Without a stored row there is nothing to download, so a failure toast is shown.
        if (downloadChildMode == null) {
            GdwxUtils.getToastManger(getContext()).show(R.string.download_fail_nodata);
            return;
        }

        // Section, series and id are set to zero and vid to null; only course id, source id, name
        // and encryption type describe the file.
        ClassHour ch = new ClassHour();
        ch.setCourseId(CourseCenterControl.mine().viewCourse.getId());
        ch.setSourceId(downloadChildMode.getId());
        ch.setSectionId(0L);
        ch.setSeriesId(0L);
        ch.setId(0L);
        ch.setVid(null);
        int encyptType = 0;

        String sourceId = downloadChildMode.getId();
        String encypt = "";
        // Same encryption rule as for playing: the sixth character from the end of ids over seven
        // characters, "0" giving type 0; short or null ids leave the text empty and give type 1.
        if (sourceId != null && sourceId.length() > 7) {
            encypt = sourceId
                    .substring(sourceId.length() - 6, sourceId.length() - 5);
        }

        if (encypt.equals("0")) {
            encyptType = 0;
        } else {
            encyptType = 1;
        }

        ch.setEncyptType(encyptType);

        ch.setName(downloadChildMode.getTitle());
        // Status 1 marks the row as downloading so it is not started again through onUpdate, which
        // needs -1.
        downloadChildMode.setDownloadStatus(1);

        // Updates the meeting's own video lists as well, so a list rebuilt from the meeting keeps
        // the new state.
        changeStatus(downloadChildMode.getId());
        // Starts the download with download type 3 and a null fourth argument.
        courseCtrl.downloadVideo(downloadManager, udDao, downloadDao, null, ch, 3);

        // Requests the key for the same class hour with code 2 and no listener, so its result does
        // not reach onTaskBack.
        GetSewiseKeyReq getSewiseReq = new GetSewiseKeyReq(
                null, (short) 2, getContext(), ch, null);
        getSewiseReq.start();

        // The toast always reports one item, since each tap downloads one row.
        Toast.makeText(getContext(), getContext().getString(R.string.course_downloading_count, "1"),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets download state 1 on every video and playback video whose id equals the given id; both
     * lists are scanned fully, so duplicates are all marked.
     */
    private void changeStatus(String sourceId) {
        for (int i = 0; i < meeting.getVideo().size(); i++) {
            GliveMeeting.Video video = meeting.getVideo().get(i);
            String videoSourceId = video.getId();
            if (videoSourceId.equals(sourceId)) {
                video.setdState(1);
            }
        }

        for (int i = 0; i < meeting.getPlayBackVideos().size(); i++) {
            GliveMeeting.Video video = meeting.getPlayBackVideos().get(i);
            String videoSourceId = video.getId();
            if (videoSourceId.equals(sourceId)) {
                video.setdState(1);
            }
        }
    }

    /**
     * Rebuilds the list from the current meeting, once init has created the adapter.
     */
    public void notifyListView() {
        if (exListviewAdapter != null)
            getAdapterData();
    }

    /**
     * Single return point for the requests created with this view as listener, chosen by the
     * request code each was built with.
     */
    @Override
    public void onTaskBack(short which) {
        switch (which) {
            // Leave and cancel leave both move the request queue on and close the wait dialog
            // before checking the result, and both read gliveLeaveReq, the last leave request
            // built.
            case REQ_LEAVE:
                RequestQueue.getReqQueue().nextReqGo();
                CustDialogActivity.dimissDialog();
                if (gliveLeaveReq.isAvailable()) {
                    // On success the meeting's leave progress becomes -1, the first button reads
                    // "cancel leave" and the scripts run again, so their output can replace the
                    // button text.
                    meeting.setMeetingProgressLeave(-1);
                    liveKeStatusViews[FIRST_TV]
                            .setText(R.string.glive_cancle_leave);
                    filterStatus(meeting);
                    GdwxUtils.getToastManger(getContext()).show("请假成功");
                } else {
                    String message = GdwxUtils.getMessage("请假失败", 1001, new Throwable().getStackTrace()[0].getLineNumber(), gliveLeaveReq.GLIVE_REQ_CODE);
                    GdwxUtils.getToastManger(getContext()).show(message);
                }
                break;
            // Cancel leave resets the leave progress to 0 and sets the first button back to "ask
            // for leave" before the scripts run again.
            case REQ_CANCLE_LEAVE:
                RequestQueue.getReqQueue().nextReqGo();
                CustDialogActivity.dimissDialog();
                if (gliveLeaveReq.isAvailable()) {
                    meeting.setMeetingProgressLeave(0);
                    liveKeStatusViews[FIRST_TV]
                            .setText(R.string.glive_leave);
                    filterStatus(meeting);
                    GdwxUtils.getToastManger(getContext()).show("取消成功");
                } else {
                    String message = GdwxUtils.getMessage("取消失败", 1001, new Throwable().getStackTrace()[0].getLineNumber(), gliveLeaveReq.GLIVE_REQ_CODE);
                    GdwxUtils.getToastManger(getContext()).show(message);
                }
                break;
            // Opens the class page for the first class info whose id equals the meeting's class
            // id; with no match, or a failed request, nothing opens.
            case REQ_GET_CLASS_INFO:
                RequestQueue.getReqQueue().nextReqGo();
                CustDialogActivity.dimissDialog();
                if (getClassInfoReq != null && getClassInfoReq.isAvailable()) {
                    List<GliveClassInfo> infoList = getClassInfoReq
                            .getClassInfoList();
                    if (infoList != null) {

                        for (int i = 0; i < infoList.size(); i++) {
                            // The page link carries the class's platform data, its name and the
                            // meeting id; the loop stops at the first match.
                            if (infoList.get(i).getId() == meeting.getClassId()) {
                                String url = String
                                        .format("http://static.example/m/play1.html?PLATFORM_UID_PLACEHOLDER&%s&%s&%s",
                                                infoList.get(i)
                                                        .getPlatformData(),
                                                infoList.get(i).getName(),
                                                meeting.getId());
                                Intent intent = new Intent();
                                intent.putExtra("meetingId", meeting.getId());
                                GliveWebViewActivity.startMe(
                                        getContext(), (short) 2,
                                        url, meeting.getName(),
                                        intent);
                                break;
                            }
                        }

                    }

                }

                break;

            // Opens the courseware viewer in mode 3 with the image URLs and reports the
            // courseware; an empty list gives the "no handout yet" toast.
            case REQ_GET_COURSE_WARE:
                // The courseware request is not queued, so this case neither advances the request
                // queue nor closes the wait dialog.
                if (gliveCoursewareReq != null && gliveCoursewareReq.getImgUrlArray().size() > 0) {
                    Intent intent = new Intent(getContext(),
                            GliveWebViewActivity.class);
                    intent.putStringArrayListExtra("dataList",
                            gliveCoursewareReq.getImgUrlArray());

                    GliveWebViewActivity.startMe(getContext(), (short) 3, intent);
                    tryToSendCoursewareTrackingOfMeeting(meeting,
                            gliveCoursewareReq.coursewareId);

                } else {
                    GdwxUtils.getToastManger(getContext()).show("暂无讲义哦 ~ ");
                }
                break;

            // 签到鉴权
            case REQ_SGIN_AUTH:
                // No sign authorisation result means the request failed: the wait dialog closes
                // and a toast carries the request's hint code.
                if (gliveSignAuthReq.mSignAuth == null) {
                    CustDialogActivity.dimissDialog();
                    String message = GdwxUtils.getMessage(getContext(), belrefen.common.R.string.glive_no_network, 1001, new Throwable().getStackTrace()[0].getLineNumber(), gliveSignAuthReq.hintCode);
                    GdwxUtils.getToastManger(getContext()).show(message);
                    return;
                }
                // is_sign 0 sends the user to the QR code page; any other value needs the user's
                // location first.
                if (gliveSignAuthReq.mSignAuth.is_sign == 0) {
                    CustDialogActivity.dimissDialog();
                    toWebSign();
                } else {
                    // Without location permission the wait dialog closes and the location dialog
                    // opens, and the sign-in stops here until the user tries again.
                    if (!LocationUtils.checkSelfPermission(getContext())) {
                        CustDialogActivity.dimissDialog();
                        LocationUtil.getLocation().openLocationDialog(getContext());
                    } else {
                        // With permission, this view listens for the location and locationSuccess
                        // continues the sign-in; the wait dialog stays open meanwhile.
                        LocationUtil.getLocation().setListener(this);
                        LocationUtil.getLocation().initLocation(getContext(), 1);
                    }
                }
                break;
            // 提交坐标
            case REQ_POST_SGIN_IN1:
                // A missing or unavailable first sign-in result closes the wait dialog; the
                // failure toast is skipped while the success dialog is showing.
                if (gliveSignInReq1.signResult == null || !gliveSignInReq1.isAvailable()) {
                    CustDialogActivity.dimissDialog();
                    // Returns before the toast, so a late failure does not appear on top of a
                    // success already shown.
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    String message = GdwxUtils.getMessage(getContext(), R.string.glive_sign_fail, 1001, new Throwable().getStackTrace()[0].getLineNumber(), gliveSignInReq1.hintCode);
                    GdwxUtils.getToastManger(getContext()).show(message);
                } else {
                    // Status 0 keeps the returned address and classroom name for the success
                    // dialog and sends the second sign-in request; other statuses show the server
                    // message.
                    if (gliveSignInReq1.signResult.status == 0) {
                        address = gliveSignInReq1.signResult.result.address;
                        className = gliveSignInReq1.signResult.result.classroom_name;
                        signGreat2();
                    } else {
                        CustDialogActivity.dimissDialog();
                        String message = gliveSignInReq1.signResult.message;
                        GdwxUtils.getToastManger(getContext()).show(message);
                    }
                }
                break;
            // 提交申请
            case REQ_POST_SGIN_IN2:
                // Final sign-in step: the queue moves on and the wait dialog closes; success opens
                // the success dialog, and failure shows a toast unless that dialog is already
                // open.
                RequestQueue.getReqQueue().nextReqGo();
                CustDialogActivity.dimissDialog();
                if (gliveSignInReq.isAvailable()) {
                    successDialog();
                } else {
                    if (dialog != null && dialog.isShowing()) {
                        return;
                    }
                    String message = GdwxUtils.getMessage(getContext(), R.string.glive_sign_fail, 1001, new Throwable().getStackTrace()[0].getLineNumber(), gliveSignInReq.GLIVE_REQ_CODE);
                    GdwxUtils.getToastManger(getContext()).show(message);
                }
                break;
        }
    }

    /**
     * Opens the QR code page for this meeting in web view mode 2, with the meeting id as an extra.
     */
    public void toWebSign() {
        String url = String.format(
                "http://static.example/m/qrcode.html?%s",
                meeting.getId());
        Intent intent = new Intent();
        intent.putExtra("meetingId", meeting.getId());
        GliveWebViewActivity.startMe(getContext(), (short) 2,
                url, meeting.getName(),
                intent);
    }

    /**
     * First step of sign-in: without network only a toast is shown; otherwise a wait animation
     * starts and the authorisation request goes through SaasRequestUtil.judgeAuthorize with an
     * empty parameter map.
     */
    private void signAuthReq() {
        if (!NetUtil.checkNetWork(getContext()))// 没有网络
        {
            String message = GdwxUtils.getMessage(getContext(), belrefen.common.R.string.no_network, 1001, new Throwable().getStackTrace()[0].getLineNumber());
            GdwxUtils.getToastManger(getContext()).show(message);
        } else {
            CustDialogActivity.showWaitAnim((Activity) getContext(), 0, 20000L);
            gliveSignAuthReq = new GliveSignAuthReq(this, REQ_SGIN_AUTH, getContext(), meeting);
            // The request is handed over rather than started here; its result still returns to
            // onTaskBack as REQ_SGIN_AUTH.
            SaasRequestUtil.judgeAuthorize(new HashMap<>(), null,
                    gliveSignAuthReq, getContext());
        }
    }

    /**
     * Second step of sign-in, called with the location: sends the coordinates together with the
     * authorisation result through SaasRequestUtil.judgeAuthorize.
     */
    private void signGreat1(String lon, String lat) {
        // Guards against a missing authorisation result, which the request below needs; here the
        // wait dialog is left open.
        if (gliveSignAuthReq.mSignAuth == null) {
            String message = GdwxUtils.getMessage(getContext(), belrefen.common.R.string.glive_no_network, 1001, new Throwable().getStackTrace()[0].getLineNumber(), gliveSignAuthReq.hintCode);
            GdwxUtils.getToastManger(getContext()).show(message);
            return;
        }
        gliveSignInReq1 = new GliveSignInReq1(this, REQ_POST_SGIN_IN1, getContext(), gliveSignAuthReq.mSignAuth, lon, lat);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null,
                gliveSignInReq1, getContext());
    }

    /**
     * Third step: posts the sign-in for this meeting; its result comes back as REQ_POST_SGIN_IN2.
     */
    private void signGreat2() {
        gliveSignInReq = new GliveSignInReq(this, REQ_POST_SGIN_IN2, getContext(), meeting.getId());
        gliveSignInReq.start();
    }

    /**
     * Builds a leave request when leave is true and a cancel-leave request otherwise, each under
     * its own code, and starts it; without network only a toast is shown.
     */
    private void leaveReq(boolean leave) {
        if (!NetUtil.checkNetWork(getContext()))// 没有网络
        {
            String message = GdwxUtils.getMessage(getContext(), belrefen.common.R.string.no_network, 1001, new Throwable().getStackTrace()[0].getLineNumber());
            GdwxUtils.getToastManger(getContext()).show(message);
        } else {
            if (leave) {
                gliveLeaveReq = new GliveForLeaveReq(this, REQ_LEAVE,
                        getContext(), leave, meeting);
            } else {
                gliveLeaveReq = new GliveForLeaveReq(this, REQ_CANCLE_LEAVE,
                        getContext(), leave, meeting);
            }

            gliveLeaveReq.start();
        }
    }

    /**
     * Fetches the class list; onTaskBack then finds this meeting's class and opens its page.
     */
    private void getClassInfoReq() {
        if (!NetUtil.checkNetWork(getContext()))// 没有网络
        {
            String message = GdwxUtils.getMessage(getContext(), belrefen.common.R.string.no_network, 1001, new Throwable().getStackTrace()[0].getLineNumber());
            GdwxUtils.getToastManger(getContext()).show(message);
        } else {
            getClassInfoReq = new GliveGetClassInfoReq(this, REQ_GET_CLASS_INFO,
                    getContext());
            getClassInfoReq.start();
        }
    }

    /**
     * Location listener callback registered in onTaskBack; passes the coordinates to the second
     * sign-in step.
     */
    @Override
    public void locationSuccess(String longitude, String latitude) {
        signGreat1(longitude, latitude);
    }

    /**
     * Shows the sign-in success dialog and cancels all three sign-in requests when it appears.
     */
    private void successDialog() {
        // The dialog is built and filled only once per view, so the name, class, date, time and
        // classroom text come from the first successful sign-in.
        if (dialog == null) {
            dialog = ShowUtil.getShowInit().createDlg(R.style.rglg_dlg, R.layout.popup_sign_success, true, 0.8, 0.36, getContext());
            TextView tv_username = (TextView) dialog.findViewById(R.id.tv_username);
            TextView tv_classname = (TextView) dialog.findViewById(R.id.tv_classname);
            TextView tv_time1 = (TextView) dialog.findViewById(R.id.tv_time1);
            TextView tv_time2 = (TextView) dialog.findViewById(R.id.tv_time2);
            TextView tv_address = (TextView) dialog.findViewById(R.id.tv_address);
            ImageView closeDialog = (ImageView) dialog.findViewById(R.id.iv_close_dialog);
            tv_username.setText(Customer.me().getNickName());
            tv_classname.setText(meeting.getClassInfo().getName());
            tv_time1.setText(TimeUtil.getSystemCurrentTime("MM月dd日"));
            tv_time2.setText(TimeUtil.getSystemCurrentTime("HH:mm"));
            if (className != null) {
                tv_address.setText(className);
            }
            // The close button only dismisses; the dialog object is kept for reuse.
            closeDialog.setOnClickListener(new OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    dialog.dismiss();
                }
            });
        }
        // Showing and cancelling happen only when the dialog is not already visible, so repeated
        // callbacks do not show it twice.
        if (!dialog.isShowing()) {
            dialog.show();
            // Each request field is cancelled only when it has been created.
            if (gliveSignAuthReq != null) {
                gliveSignAuthReq.cancel();
            }
            if (gliveSignInReq1 != null) {
                gliveSignInReq1.cancel();
            }
            if (gliveSignInReq != null) {
                gliveSignInReq.cancel();
            }
        }
    }
}
