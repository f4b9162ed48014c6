/*
 * Loads a course's live-class meetings through a chain of network requests and shows them in two
 * switchable panels: a list view and a "ke" view. startReq sends the course url; onTaskBack then
 * moves in order from token, to class id, to class info, to meeting list, to per-meeting progress,
 * and optionally to tag group names. Each response handler starts the next request. They share the
 * request objects, classId and the meeting-to-class-info map, so that order matters. Any failure
 * hides the content and shows an empty view whose buttons retry, call a hotline or close. A
 * registered event listener re-filters the meetings against local download records.
 */
package com.belrefen.glive.fm;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.course.request.Get302HeaderReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.glive.mode.GliveClassInfo;
import com.belrefen.glive.mode.GliveMeeting;
import com.belrefen.glive.req.GetClassGroupNameReq;
import com.belrefen.glive.req.GetGliveMeetingReq;
import com.belrefen.glive.req.GetMeetingStatusReq;
import com.belrefen.glive.req.GliveGetClassIdReq;
import com.belrefen.glive.req.GliveGetClassInfoReq;
import com.belrefen.glive.view.GliveEmptyView;
import com.belrefen.glive.view.GliveHomeKe;
import com.belrefen.glive.view.GliveHomeListView;
import com.belrefen.glive.view.IGliveEmptyListener;
import com.belrefen.option.adapter.HotlineAdapter;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.util.MyQueueUtil;
import com.belrefen.util.NetUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.utils.GdwxUtils;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GliveOriginalFragment extends AbsPureFragment implements INetEventListener {

    /**
     * Request codes given to each request and echoed back to onTaskBack, which dispatches on them
     * in one switch, so every value must stay distinct.
     */
    public static final short GLIVE_302 = 0;
    public static final short GLIVE_GET_CLASS_ID = 1;
    public static final short GLIVE_GET_MEETING_LIST = 2;
    public static final short GLIVE_GET_STATUS = 3;
    public final short REQ_GET_CLASS_INFO = 4;
    public static final short GLIVE_GET_TAG = 5;

    /**
     * Indexes shared by tabViews, tvs, ids and the animator arrays: 0 is the list panel and 1 is
     * the ke panel, matching the order of tabViewsId and ids.
     */
    public static final short GLIVE_TAB_LIST = 0;
    public static final short GLIVE_TAB_KE = 1;

    private String url;
    private String classId;
    private View content;
    private Get302HeaderReq headerReq;
    private GliveGetClassIdReq gliveGetClassIdReq;
    private GliveEmptyView emptyView;
    private GetGliveMeetingReq getGliveMeetingReq;
    private GliveHomeKe homekeView;
    private GetMeetingStatusReq getMeetingStatusReq;
    private String nameAndImgInfo;
    private GliveHomeListView homeListViews;
    private ImageView refView;
    private TextView[] tvs;
    private GliveGetClassInfoReq getClassInfoReq;
    private GetClassGroupNameReq getClassGroupNameReq;
    /**
     * Maps a meeting id to the class info listing it. It is rebuilt on each class-info response
     * and read when the meeting list arrives.
     */
    Map<Long, GliveClassInfo> gliveClassInfoMeetingsMap;
    /**
     * Month-mode grouping from the meeting request, handed to the list view with tagList.
     */
    private Map<String, List<GliveMeeting>> monthMap;
    private List<Long> tagList;
    /**
     * Tag-mode grouping kept until GLIVE_GET_TAG. Its keys must be integer strings because that
     * handler parses them with Integer.valueOf, and key "0" gets special treatment there.
     */
    private Map<String, List<GliveMeeting>> tagMap;

    private View[] tabViews;
    /**
     * Parallel arrays: tapping the label ids[i] shows the panel tabViewsId[i] and hides the other.
     */
    private int[] tabViewsId = {R.id.gp_list, R.id.gp_ke};
    private int[] ids = {R.id.tv_liebiao, R.id.tv_ke};
    private AnimatorSet[] animatorBlowUpSets;
    private AnimatorSet[] animatorShrinkSets;
    /**
     * Index of the currently enlarged tab label. It starts at -1 so the first selection has no
     * label to shrink.
     */
    private int lastAnimatorTvIndex = -1;
    public HotlineAdapter hotline;

    @Override
    protected int getBody() {
        return R.layout.fm_original_glive;
    }

    /**
     * Resolves which url to load, builds the tabs and their animations, selects the ke tab, then
     * either shows the no-network state or starts the request chain.
     */
    @Override
    public void onInit() {
        WebInfo info = WebControl.info;
        MyCourse course = CourseCenterControl.mine().viewCourse;
        // With no course being viewed, a course is built from the intent extras. Long.parseLong
        // throws if the "courseId" extra is missing or not numeric.
        if (course == null) {
            Intent intent = mActivity.getIntent();
            String name = intent.getStringExtra("name");
            String urlstring = intent.getStringExtra("url");
            String courseId = intent.getStringExtra("courseId");
            MyCourse myCourse = new MyCourse();
            myCourse.setId(Long.parseLong(courseId));
            myCourse.setName(name);
            CourseCenterControl.mine().viewCourse = myCourse;
            this.url= urlstring;
        } else if (info != null && info.title != null) {
            info.title = "";
            this.url = info.url;
        }
        animatorBlowUpSets = new AnimatorSet[ids.length];
        animatorShrinkSets = new AnimatorSet[ids.length];
        tagList = new ArrayList<>();
        tabViews = new View[tabViewsId.length];
        for (int i = 0; i < tabViewsId.length; ++i) {
            // Clicks on both panels and labels are routed to onClick below.
            tabViews[i] = root.findViewById(tabViewsId[i]);
            tabViews[i].setOnClickListener(this);
        }

        content = root.findViewById(R.id.gp_content);
        // These casts rely on the layout declaring gp_list as a GliveHomeListView and gp_ke as a
        // GliveHomeKe.
        homeListViews = (GliveHomeListView) tabViews[GLIVE_TAB_LIST];
        homekeView = (GliveHomeKe) tabViews[GLIVE_TAB_KE];
        refView = (ImageView) root.findViewById(R.id.iv_ref);
        refView.setOnClickListener(this);
        tvs = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            tvs[i] = (TextView) root.findViewById(ids[i]);
            tvs[i].setOnClickListener(this);
            // Each label gets two sets, each scaling both axes together over 100 ms: a blow-up
            // from 1.0 to 1.2 for selection and a shrink from 1.2 to 1.0 for deselection.
            ObjectAnimator animatorBlowUpX = ObjectAnimator.ofFloat(tvs[i], "scaleX", 1.0f, 1.2f);//X轴变大
            ObjectAnimator animatorBlowUpY = ObjectAnimator.ofFloat(tvs[i], "scaleY", 1.0f, 1.2f);//Y轴变大
            animatorBlowUpX.setDuration(100);
            animatorBlowUpY.setDuration(100);

            ObjectAnimator animatorShrinkX = ObjectAnimator.ofFloat(tvs[i], "scaleX", 1.2f, 1.0f);//X轴缩小
            ObjectAnimator animatorShrinkY = ObjectAnimator.ofFloat(tvs[i], "scaleY", 1.2f, 1.0f);//Y轴缩小
            animatorShrinkX.setDuration(100);
            animatorShrinkY.setDuration(100);

            animatorBlowUpSets[i] = new AnimatorSet();
            animatorBlowUpSets[i].play(animatorBlowUpX).with(animatorBlowUpY); //同时播放

            animatorShrinkSets[i] = new AnimatorSet();
            animatorShrinkSets[i].play(animatorShrinkX).with(animatorShrinkY); //同时播放
        }
        // Runs before any data arrives and sets lastAnimatorTvIndex to 1. The meeting list
        // response may switch tabs again.
        onClick(root.findViewById(ids[GLIVE_TAB_KE])); //默认显示课程

        // emptyView must be bound before setEmptyNoNet below uses it.
        initEmptyView();
        if (!WebUtil.isNetworkAvailable(mActivity)) {
            // As elsewhere in this class, the current source line number, read from a fresh
            // Throwable's stack trace, is passed to the empty view.
            setEmptyNoNet(new Throwable().getStackTrace()[0].getLineNumber());
        } else {
            startReq();
        }


        // Registered under the class name, the same key onClose removes. On an event it reloads
        // all download records, re-filters the current meeting request and redraws the ke view
        // with setHomeData(true). The null check ignores events that arrive before the first
        // meeting list request exists.
        EventBox.getInstance().addEventListener(GliveOriginalFragment.class.getName(), new EventBox.EventListener() {
            @Override
            public void onEventTriggered(Map<String, Object> params) {
                List<GDownloadInfo> downloadList = GreenDaoUtils.getDownloadDao(mActivity).queryBuilder().list();
                if (getGliveMeetingReq != null) {
                    getGliveMeetingReq.filterDownloadVideos(downloadList);
                    setHomeData(true);
                    homekeView.notifyListView();
                }
            }
        }, true);

        // Adds a back image to the title bar that closes this screen.
        View tileLeftBack = LayoutBuilder.addLeftTopImg(getActivity(), (RelativeLayout) root.findViewById(belrefen.common.R.id.gp_title), R.drawable.btn_back_intitle);
        tileLeftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    /**
     * The Yes button acts on the empty view's current type. No-network retries the whole chain
     * only if the network is now up. Page error shows the hotline, creating the adapter once and
     * reusing it. Any other type, no-authority included, does nothing. No always finishes.
     */
    private void initEmptyView() {
        emptyView = (GliveEmptyView) root.findViewById(R.id.gp_glive_empty);
        emptyView.setListener(new IGliveEmptyListener() {

            @Override
            public void clickYes(View v) {
                switch (emptyView.getType()) {
                    case TYPE_NO_NET:
                        if (WebUtil.isNetworkAvailable(mActivity)) {
                            startReq();
                        }
                        break;
                    case TYPE_PAGE_ERR:
                        if (hotline == null) {
                            hotline = new HotlineAdapter(
                                    mActivity, null);
                        }
                        hotline.show();
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void clickNo(View v) {
                finish();
            }
        });
    }

    /**
     * Reverses the empty states by showing the content again and hiding the empty view.
     */
    private void setNormalShow() {
        emptyView.setVisibility(View.GONE);
        content.setVisibility(View.VISIBLE);
    }

    /**
     * Each empty state hides the content, dismisses the wait dialog and clears pending runnables
     * in the shared single queue. The three setters differ only in the empty type.
     */
    private void setEmptyNoNet(int lineNum) {
        emptyView.onInit(GliveEmptyView.EmptyType.TYPE_NO_NET, lineNum);
        emptyView.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        CustDialogActivity.dimissDialog();
        MyQueueUtil.getQueueSingle().clearRunnable();

    }

    private void setEmptyErro(int lineNum) {
        emptyView.onInit(GliveEmptyView.EmptyType.TYPE_PAGE_ERR, lineNum);
        emptyView.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        CustDialogActivity.dimissDialog();
        MyQueueUtil.getQueueSingle().clearRunnable();
    }

    private void setEmptyNoAuth(int lineNum) {
        emptyView.onInit(GliveEmptyView.EmptyType.TYPE_NO_AUTHORITY, lineNum);
        emptyView.setVisibility(View.VISIBLE);
        content.setVisibility(View.GONE);
        CustDialogActivity.dimissDialog();
        MyQueueUtil.getQueueSingle().clearRunnable();
    }

    /**
     * Label taps shrink and dim the previous label to 0xFFB9E7FF, then enlarge and whiten the
     * tapped one and show only its panel. Tapping the already selected label shrinks it and
     * enlarges it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_ke:
            case R.id.tv_liebiao:
            case R.id.tv_details:

                if (lastAnimatorTvIndex >= 0) {
                    animatorShrinkSets[lastAnimatorTvIndex].start();
                    tvs[lastAnimatorTvIndex].setTextColor(0xFFB9E7FF);
                }
                // Matches the view id against ids to find the tab index, so the label and panel
                // arrays must stay in the same order as ids.
                for (int i = 0; i < ids.length; i++) {
                    if (v.getId() == ids[i]) {
                        animatorBlowUpSets[i].start();
                        lastAnimatorTvIndex = i;
                        tvs[i].setTextColor(0xFFFFFFFF);
                        tabViews[i].setVisibility(View.VISIBLE);
                    } else {
                        tabViews[i].setVisibility(View.GONE);
                    }
                }

                break;
            // Refresh: with no network it only shows a toast. Otherwise, when
            // GdwxUtils.isFastClick() returns true, it shows the wait animation and, depending on
            // classId, either requests the meeting list again with fresh download records or
            // restarts the full chain from startReq.
            case R.id.iv_ref:
                if (!NetUtil.checkNetWork(getContext())) {
                    String msg = GdwxUtils.getMessage(getContext(), belrefen.common.R.string.no_network, 1000, new Throwable().getStackTrace()[0].getLineNumber());
                    GdwxUtils.getToastManger(getContext())
                            .show(msg);
                } else if (GdwxUtils.isFastClick()) {
                    List<GDownloadInfo> downloadList = GreenDaoUtils.getDownloadDao(mActivity).queryBuilder().list();
                    CustDialogActivity.showWaitAnim(mActivity, 0);
                    if (TextUtil.isEmpty(classId)) {
                        getMeetingList(classId, downloadList);
                    } else {
                        startReq();
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Pushes the last meeting request's meetings to the ke view, but only when the list is
     * non-empty, and returns the list, possibly null or empty, for the caller. getGliveMeetingReq
     * must already be set. The flag is passed straight to setInit: true from the download event
     * and false after a status response.
     */
    private List<GliveMeeting> setHomeData(boolean notRefCalendarList) {
        List<GliveMeeting> list = getGliveMeetingReq.getMeetings();
        if (list != null && list.size() > 0) {
            homekeView.setInit(notRefCalendarList);
            homekeView.setData(list);
        }
        return list;
    }

    /**
     * Starts the chain. The wait animation shown here stays up until the status or tag handler, or
     * one of the empty-state setters, dismisses it.
     */
    private void startReq() {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        headerReq = new Get302HeaderReq(this, GLIVE_302, mActivity, url);
        headerReq.start();
    }

    /**
     * Second step, called from the GLIVE_302 handler with the token taken from the header request.
     */
    public void getClassIdReq(String token) {
        gliveGetClassIdReq = new GliveGetClassIdReq(this, GLIVE_GET_CLASS_ID, mActivity, token);
        gliveGetClassIdReq.start();

    }

    private void getClassInfoReq() {
        getClassInfoReq = new GliveGetClassInfoReq(this, REQ_GET_CLASS_INFO, mActivity);
        getClassInfoReq.start();
    }

    private void getMeetingList(String classId, List<GDownloadInfo> downloadList) {
        getGliveMeetingReq = new GetGliveMeetingReq(this, GLIVE_GET_MEETING_LIST, mActivity, classId, downloadList);
        getGliveMeetingReq.start();
    }

    private void getMeetingProgress(String classId) {
        getMeetingStatusReq = new GetMeetingStatusReq(this, GLIVE_GET_STATUS, mActivity, classId);
        getMeetingStatusReq.start();
    }

    private void getClassGroupName(String id) {
        getClassGroupNameReq = new GetClassGroupNameReq(this, GLIVE_GET_TAG, mActivity, id);
        getClassGroupNameReq.start();
    }

    /**
     * Each case handles one response and usually starts the next request: GLIVE_302, then
     * GLIVE_GET_CLASS_ID, REQ_GET_CLASS_INFO, GLIVE_GET_MEETING_LIST, GLIVE_GET_STATUS and finally
     * GLIVE_GET_TAG in tag mode.
     */
    @Override
    public void onTaskBack(short requestCode) {
        switch (requestCode) {
            case GLIVE_302:
                // A missing token ends the chain with the page-error state.
                if (headerReq.getToken() != null) {
                    getClassIdReq(headerReq.getToken());
                } else {
                    setEmptyErro(new Throwable().getStackTrace()[0].getLineNumber());
                }
                break;

            case GLIVE_GET_CLASS_ID:
                // On success the class id is stored for the meeting list and status requests that
                // follow.
                if (gliveGetClassIdReq != null && gliveGetClassIdReq.isAvailable()) {
                    classId = gliveGetClassIdReq.getClassId();
                    getClassInfoReq();

                } else {
                    CustDialogActivity.dimissDialog();
                    // A result status of -24 selects the no-authority state. Every other failure
                    // shows the page error.
                    if (gliveGetClassIdReq.getmGLiveResult() != null && gliveGetClassIdReq.getmGLiveResult().status == -24) {
                        setEmptyNoAuth(new Throwable().getStackTrace()[0].getLineNumber());

                    } else {
                        setEmptyErro(new Throwable().getStackTrace()[0].getLineNumber());
                    }
                }
                break;

            case GLIVE_GET_MEETING_LIST:
                if (getGliveMeetingReq.isAvailable()) {
                    setNormalShow();
                    MyCourse curCourse = CourseCenterControl.mine().viewCourse;
                    // Builds a JSON object string with name, id and courseImg from the current
                    // course by concatenation, and hands it to the meeting request through
                    // setKeInfo.
                    nameAndImgInfo = "{\"name\":\"" + curCourse.getName() + "\",\"id\":\"" + curCourse.getId() + "\",\"courseImg\":\"" + curCourse.getPicUrl() + "\"}";
                    getGliveMeetingReq.setKeInfo(nameAndImgInfo);
                    // Opens the ke tab when isTodayHasKe reports a meeting today, and the list tab
                    // otherwise.
                    if (getGliveMeetingReq.isTodayHasKe()) {
                        onClick(root.findViewById(ids[GLIVE_TAB_KE]));
                    } else {
                        onClick(root.findViewById(ids[GLIVE_TAB_LIST]));
                    }

                    // In month mode the list view gets its month tags now. In tag mode tagMap is
                    // kept until the group names arrive in GLIVE_GET_TAG.
                    if(getGliveMeetingReq.isTagMonth()){
                        monthMap = getGliveMeetingReq.getMonthMap();
                        // addAll appends to the field, so tags from earlier refreshes stay in
                        // tagList.
                        tagList.addAll(getGliveMeetingReq.getTagList());
                        if(homeListViews!=null){
                            homeListViews.setMonthTags(tagList, monthMap, true);
                        }
                    } else {
                        tagMap = getGliveMeetingReq.getTagMap();
                    }

                    // Attaches class info to each meeting through the map built in
                    // REQ_GET_CLASS_INFO, which always runs before this step in the chain. A
                    // meeting with no entry gets null.
                    if (getGliveMeetingReq.getMeetings() != null) {
                        for (int i = 0; i < getGliveMeetingReq.getMeetings().size(); i++) {
                            GliveMeeting meeting = getGliveMeetingReq.getMeetings().get(i);
                            GliveClassInfo gliveClassInfo = gliveClassInfoMeetingsMap.get(meeting.getId());
                            meeting.setClassInfo(gliveClassInfo);
                        }
                    }
                    // Keeps the wait dialog up while the per-meeting progress is fetched.
                    getMeetingProgress(classId);
                } else {
                    setEmptyErro(new Throwable().getStackTrace()[0].getLineNumber());
                }
                break;

            case GLIVE_GET_STATUS:
                // Dismissed before the availability check, so the dialog closes even when the
                // status request fails.
                CustDialogActivity.dimissDialog();
                if (getMeetingStatusReq.isAvailable()) {
                    for (int i = 0; i < getGliveMeetingReq.getMeetings().size(); i++) {
                        GliveMeeting meeting = getGliveMeetingReq.getMeetings().get(i);
                        // The status map is keyed by the meeting id as a string. Each value is a
                        // JSON object whose "meeting" entry is parsed as an int and whose exam,
                        // score, replay, video and courseware entries are stored as their toString
                        // forms. For example, {"meeting":2,...} gives setMeetingProgressLeave(2).
                        Map<String, String> map = getMeetingStatusReq.getMeetingMap();
                        if (map != null && map.containsKey(String.valueOf(meeting.getId()))) {
                            String meetintProgressString = map.get(String.valueOf(meeting.getId()));
                            Map meetingProgressMap = JSON.parseObject(meetintProgressString, Map.class);
                            int progress = Integer.parseInt(meetingProgressMap.get("meeting").toString());
                            meeting.setMeetingProgressLeave(progress);
                            String examJson = meetingProgressMap.get("exam").toString();
                            meeting.setExamProgressJson(examJson);
                            String scoreJson = meetingProgressMap.get("score").toString();
                            meeting.setProgressScore(scoreJson);

                            String replay = meetingProgressMap.get("replay").toString();
                            meeting.setProgressReplay(replay);

                            String progressVideoJson = meetingProgressMap.get("video").toString();
                            meeting.setProgressVideo(progressVideoJson);

                            String courseware = meetingProgressMap.get("courseware").toString();
                            meeting.setProgressCourseware(courseware);


                        }
                    }

                    // Refreshes the ke view with setInit(false). In month mode the list view also
                    // gets the meetings. In tag mode with a non-empty group id, the group names
                    // are requested next.
                    List<GliveMeeting> list = setHomeData(false);
                    if(getGliveMeetingReq.isTagMonth()){
                        if(list!= null && list.size()>0){
                            homeListViews.setData(list);
                        }
                    }

                    if(getGliveMeetingReq != null && !getGliveMeetingReq.isTagMonth() && !TextUtil.isEmpty(getGliveMeetingReq.getGroupid())){
                        getClassGroupName(getGliveMeetingReq.getGroupid());
                    }

                }

                break;

            case REQ_GET_CLASS_INFO:
                // A fresh map on every response, so no entries from a previous load remain. When
                // one meeting id is listed by several class infos, the later one in infoList wins.
                gliveClassInfoMeetingsMap = new HashMap<>();
                if (getClassInfoReq != null && getClassInfoReq.isAvailable()) {
                    try {
                        setNormalShow();
                        List<GliveClassInfo> infoList = getClassInfoReq.classInfos;
                        if (infoList != null) {
                            for (int i = 0; i < infoList.size(); i++) {
                                GliveClassInfo info = infoList.get(i);
                                List<Long> infoMeetingList = info.getMeeting();
                                if (infoMeetingList != null) {
                                    for (int j = 0; j < infoMeetingList.size(); j++) {
                                        gliveClassInfoMeetingsMap.put(infoMeetingList.get(j), info);
                                    }

                                }
                            }
                        }

                        // Download records are read just before the meeting list request, which
                        // takes them with the class id.
                        List<GDownloadInfo> downloadList = GreenDaoUtils.getDownloadDao(mActivity).queryBuilder().list();
                        getMeetingList(classId, downloadList);
                    } catch (Exception e) {
                        // ignored
                    }

                } else {
                    setEmptyErro(new Throwable().getStackTrace()[0].getLineNumber());
                }
                break;

            // Builds the tag names and indexes for the list view. tagMap keys are parsed and
            // sorted ascending, and each key's name is looked up in the group-name map under the
            // same number as a string. A name is added only once. Every non-zero key becomes an
            // index, and key 0 is appended last as "其他".
            case GLIVE_GET_TAG:
                CustDialogActivity.dimissDialog();
                if(getClassGroupNameReq != null && getClassGroupNameReq.isAvailable()){
                    List<String> tagNameList = new ArrayList<>();
                    List<Integer> tagIndexList = new ArrayList<>();
                    if(tagMap!= null && tagMap.size()>0){
                        // Example: tagMap keys "3", "0" and "1" with names {"1":"A","3":"B"} sort
                        // to [0,1,3]. That gives names [A,B] and indexes [1,3], then [A,B,其他] and
                        // [1,3,0] after the "0" step below.
                        int[] section = new int[tagMap.size()];
                        int i = 0;
                        for (Map.Entry<String, List<GliveMeeting>> entry : tagMap.entrySet() ) {
                            String key = entry.getKey();
                            section[i] = Integer.valueOf(key);
                            i++;
                        }
                        bubleSortLongTime(section);
                        Map<String, String>  map= getClassGroupNameReq.getTagMap();
                        if(map!= null && map.size()>0){
                            for(int j= 0; j< section.length; j++){
                                int q = section[j];
                                for (Map.Entry<String, String> entry : map.entrySet() ) {
                                    if(map.containsKey(q+"")){
                                        if(!tagNameList.contains(map.get(q+""))){
                                            tagNameList.add(map.get(q+""));
                                            break;
                                        }

                                    }
                                }

                                if(q != 0){
                                    tagIndexList.add(section[j]);
                                }
                            }
                        }
                    }

                    if(homeListViews!= null && tagMap!= null){
                        // Key "0" is always placed after the sorted tags, whatever its position in
                        // the sort.
                        if(tagMap.containsKey("0")){
                            tagNameList.add("其他");
                            tagIndexList.add(0);
                        }
                        homeListViews.setTags(tagNameList, tagIndexList, tagMap);
                    }
                }

                break;
        }
    }

    /**
     * Sorts the array ascending in place by adjacent swaps. Each outer pass moves the largest
     * remaining value to the end, so [3,0,1] becomes [0,1,3] after two passes.
     */
    private void bubleSortLongTime(int[] timeArray){
        for(int i = 0; i < timeArray.length -1; i++){
            for(int j = 0; j < timeArray.length - i -1; j++){
                if(timeArray[j] > timeArray[j+1]) {
                    int temp = timeArray[j];
                    timeArray[j] = timeArray[j + 1];
                    timeArray[j + 1] = temp;
                }
            }
        }
    }

    /**
     * Removes the listener registered in onInit under the same class-name key.
     */
    @Override
    public void onClose() {
        EventBox.getInstance().removeEvent(GliveOriginalFragment.class.getName());
    }
}
