/*
 * Shows one course in detail: a header with a study-progress ring, learned count and deadline, six
 * action buttons, recommended courses and, for probation courses, a question-bank ad. The course
 * is read from CourseCenterControl.mine().viewCourse, and results are written back there. Each
 * network request is built with this fragment as its listener and reports through onTaskBack with
 * a short id. Most handlers read the matching request field, act on it and then null it. onClick's
 * start-study path can chain TaskDirectoryReq into CourseDetailsReq, with clickId recording which
 * button began the chain.
 */
package com.belrefen.course.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.TaskCourseControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Knowledge;
import com.belrefen.course.model.MyCourse;
import com.garbenor.gdwx.model.Practise;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseDetailsReq;
import com.belrefen.course.request.GetTikuAdReq;
import com.belrefen.course.request.NextTaskReq;
import com.belrefen.course.request.RecommendCourseReq;
import com.belrefen.course.request.SyncStudyStateReq;
import com.belrefen.course.request.TaskDirectoryReq;
import com.belrefen.course.request.TaskRulesReq;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.fragment.MyDownFragment;
import com.belrefen.db.greendao.GClassHour;
import com.belrefen.db.greendao.GClassHourDao;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.faq.model.Faq;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.WebControl;
import com.belrefen.option.model.WebInfo;
import com.belrefen.tiku.adapter.TikuProcCtrl;
import com.belrefen.tiku.ctrl.TikuRequestManager;
import com.belrefen.tiku.util.pub.Utils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DateUtil;
import com.belrefen.util.Global;
import com.belrefen.util.MyLog;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.network.WebUtil;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.view.StrokeCircleView;
import com.belrefen.utils.GdwxUtils;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EditActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class MyCourseDetailsFragment extends AbsCourseFragment implements
        View.OnClickListener, Runnable, INetEventListener, iCustDialogListener,
        TikuRequestManager.ITikuCallback {

    /**
     * Colour value passed as the second argument of circleView.setColors in initHaveClass.
     */
    private static final int CLR_PROGRESS = -1065875;
    /**
     * VIEW_IDS, ICONS and STRING_IDS are parallel arrays read with one index in initHaveClass, so
     * they must keep the same length and order; updateStatus also relies on index 1 being the FAQ
     * view.
     */
    private final static int[] VIEW_IDS = {R.id.tv_schedule, R.id.tv_faq,
            R.id.tv_notes, R.id.tv_lecture, R.id.tv_download, R.id.tv_share};
    private final static int[] ICONS = {R.drawable.ke_ic_schedule,
            R.drawable.ke_ic_faq, R.drawable.ke_ic_notes,
            R.drawable.ke_ic_lecture, R.drawable.ke_ic_download, R.drawable.ke_ic_gift};
    private final static int[] STRING_IDS = {R.string.curriculum_schedule,
            R.string.text_answer_questions, R.string.notes,
            R.string.lecture, R.string.ke_download_thislession, R.string.share};
    //布局控件
    private LinearLayout gp_studyStatus,//当前课程的学习实时
            gp_beginStudy,//开始学习的布局
            gp_graduationInterval;//距离学习结束的时间间隔显示布局
    private RelativeLayout gp_header;
    private StrokeCircleView circleView;//当前课程的学习进度（环形图形）
    private TextView tv_beginStudy, //继续学习。开始学习
            tv_hasLearn,//已学习
            tv_deadline,//截至时间
            tv_studyProgress; //学习进度的圆环中的学习百分比
    //圆环显示百分比的变量
    private int count = 0, max = 0;
    /**
     * Checked by the course-details handler before it jumps to the continue lesson; updateStatus
     * sets it back to true on each header refresh.
     */
    private boolean canStudyContinue = true;//是否可以进入课件
    private MyCourse myCourse;
    /**
     * Lesson to resume, taken from CourseDetailsReq.getContinueClass() in the course-details
     * handler or built by buildClassHour; startVideo uses it as the starting item.
     */
    private ClassHour continueClass;
    /**
     * Holds R.id.gp_beginStudy or R.id.tv_schedule to record which click started a
     * TaskDirectoryReq; it stays 0 until the first such click.
     */
    private int clickId = 0;
    /**
     * Copied from nextTask.isAsk() in updateStatus; it starts as true, so the FAQ button works
     * before header data has arrived.
     */
    private boolean isShowAsk = true;
    /**
     * Each request field holds the latest request of its kind; a new request calls removeCallback
     * on the old one first, so only the newest reports back.
     */
    private CourseDetailsReq mCourseDirectoryTask;
    private NextTaskReq nextTask;
    private RecommendCourseReq recommendReq;
    private GetTikuAdReq getTikuAdReq;
    private TaskDirectoryReq taskDirectoryReq;
    private TaskRulesReq taskRulesReq;
    /**
     * Static, so it outlives the fragment; filled from CourseDetailsReq on success, cleared on a
     * full sync in onResume, and nulled when a probation schedule opens and in onClose.
     */
    public static List<Series> seriesList;
    private ImageView imgTikuAd;

    @Override
    protected int getBody() {
        return R.layout.ke_fm_course_details;
    }

    @Override
    public void onInit() {
        // myCourse is dereferenced straight away, so viewCourse must already be set when this
        // fragment initialises.
        myCourse = CourseCenterControl.mine().viewCourse;
        imgTikuAd = (ImageView) root.findViewById(R.id.imgTikuAd);
        imgTikuAd.setOnClickListener(this);
        LinearLayout llEmpty = (LinearLayout) root.findViewById(R.id.ll_empty);
        LinearLayout llHaveClass = (LinearLayout) root.findViewById(R.id.ll_have_class);
        // Runs before the visibility toggle, so the buttons and header are set up even when the
        // empty layout is the one shown.
        initHaveClass();

        if (myCourse.isCourseMaking) {
            llHaveClass.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            llHaveClass.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }

        //试听课显示题库广告
        if (myCourse.isProbation()) {
            // The id REQ_TIKU_AD must match the ad case in onTaskBack. Only probation courses create
            // this request, so it stays null otherwise.
            getTikuAdReq = new GetTikuAdReq(this, CourseCenterControl.REQ_TIKU_AD, mActivity, myCourse.getProjectId());
            getTikuAdReq.start();
        }
    }

    private void initHaveClass() {
        // setCompoundDrawables draws a drawable at its bounds, so each icon first gets bounds
        // equal to its minimum size before it is placed above its label.
        for (int i = 0; i < VIEW_IDS.length; i++) {
            TextView tv = (TextView) root.findViewById(VIEW_IDS[i]);
            Drawable drawable = getResources().getDrawable(ICONS[i]);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, drawable, null, null);
            tv.setText(STRING_IDS[i]);
            tv.setOnClickListener(this);
        }
        // Publishes this course id as a string on the shared exam control; onClose resets it to
        // null.
        TikuProcCtrl.exam().courseId = String.valueOf(myCourse.getId());
        initTitleAndBack(0, myCourse.getName());
        root.findViewById(R.id.v_shadow).setVisibility(View.GONE);
        circleView = (StrokeCircleView) root.findViewById(R.id.mCircleView);
        // With a max of 100, the values given to setNow are percentages, which run() counts up
        // toward max.
        circleView.setMax(100);
        circleView.setStrokeSize(5);
        circleView.setColors(0, CLR_PROGRESS);
        tv_studyProgress = (TextView) root.findViewById(R.id.tv_studyProgress);

        gp_beginStudy = (LinearLayout) root.findViewById(R.id.gp_beginStudy);
        gp_beginStudy.setOnClickListener(this);

        gp_header = (RelativeLayout) root.findViewById(R.id.rl_header);
        int headHeight = LayoutBuilder.getHeaderHeight(mActivity);
        // Header height is the LayoutBuilder header height minus the title-bar dimension; for
        // example, 400px minus 96px gives 304px. requestLayout is needed because the LayoutParams
        // were changed in place.
        gp_header.getLayoutParams().height = headHeight
                - mActivity.getResources().getDimensionPixelSize(
                R.dimen.height_title0);
        gp_header.requestLayout();
        // 已学习进度、学习完成时间
        tv_hasLearn = (TextView) root.findViewById(R.id.tv_hasLearn);
        tv_deadline = (TextView) root.findViewById(R.id.tv_deadline);
        gp_studyStatus = (LinearLayout) root.findViewById(R.id.gp_studyStatus);
        gp_graduationInterval = (LinearLayout) root
                .findViewById(R.id.gp_graduationInterval);
        tv_beginStudy = (TextView) root.findViewById(R.id.tv_beginStudy);
        // Resets BackgroundManager slot 5, the same slot refreshStudy tests with needRefresh(5).
        BackgroundManager.getInstance().resetTime(5, false);//重置头布局数据更新时间
        // Registers this fragment as the dialog listener, so dialog events arrive in onEvent.
        CustDialogActivity.setListener(this);
        // The id REQ_RECOMMEND_COURSE must match the case in onTaskBack.
        recommendReq = new RecommendCourseReq(this,
                CourseCenterControl.REQ_RECOMMEND_COURSE, myCourse.getId());
        recommendReq.start();
    }

    /**
     * 显示推荐课程列表
     */
    private void initRecommend(List<CourseInfo> cList) {
        // Nothing is built for a null list or when the fragment has no activity. Each course
        // becomes a vertical card whose id is img_recommend and whose tag is its CourseInfo, which
        // onClick reads back.
        if (null != cList && mActivity != null) {
            LinearLayout recommedView = (LinearLayout) root.findViewById(R.id.gp_ke_recommed);
            for (int i = 0; i < cList.size(); i++) {
                CourseInfo cInfo = cList.get(i);
                LinearLayout layout = new LinearLayout(mActivity);
                layout.setId(belrefen.common.R.id.img_recommend);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setTag(cInfo);
                layout.setOnClickListener(this);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The first card gets a 35px left margin and the others 15px, so neighbouring
                // cards sit 30px apart.
                if (i == 0) {
                    lp.setMargins(35, 0, 15, 0);
                } else {
                    lp.setMargins(15, 0, 15, 0);
                }
                layout.setLayoutParams(lp);
                RelativeLayout relLayout = new RelativeLayout(mActivity);
                // Thumbnail size scales with Global.DeviceScale; for example, a scale of 2.0 turns
                // 135x79 into 270x158 px, and the 30x30 play icon becomes 60x60 and is centred
                // over it.
                RelativeLayout.LayoutParams relp = new RelativeLayout.LayoutParams((int) (135 * Global.DeviceScale), (int) (79 * Global.DeviceScale));
                relp.addRule(RelativeLayout.CENTER_IN_PARENT);
                relLayout.setLayoutParams(relp);
                ImageView imageView = new ImageView(mActivity);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                // The placeholder stays visible until ImageLoader finishes loading the picture URL
                // asynchronously.
                imageView.setImageResource(R.drawable.gen_img_default_ke);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                ImageLoader.getInstance().displayImage(cInfo.getPicUrl(), imageView, null, null);
                relLayout.addView(imageView);
                ImageView playImg = new ImageView(mActivity);
                RelativeLayout.LayoutParams playp = new RelativeLayout.LayoutParams((int) (30 * Global.DeviceScale), (int) (30 * Global.DeviceScale));
                playp.addRule(RelativeLayout.CENTER_IN_PARENT);
                playImg.setLayoutParams(playp);
                playImg.setImageResource(R.drawable.video_btn_play);
                relLayout.addView(playImg);
                layout.addView(relLayout);
                TextView tv = new TextView(mActivity);
                // The title row is 35 scaled units high with exactly two lines, so every card has
                // the same height whatever the name length.
                LinearLayout.LayoutParams tvlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (35 * Global.DeviceScale));
                tvlp.setMargins(0, 20, 0, 0);
                tv.setLayoutParams(tvlp);
                tv.setTextSize(12);
                tv.setText(cInfo.getCourseName());
                tv.setTextColor(0xff484848);
                tv.setLines(2);
                layout.addView(tv);
                recommedView.addView(layout);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Without a network, no request is started and the header keeps its current data.
        if (!WebUtil.isNetworkAvailable(mActivity)) {
            return;
        }
        boolean showWait = false;
        // When slot 8 is due, a full study-state sync runs and the cached series list is cleared;
        // otherwise refreshStudy may start a NextTaskReq and reports whether it did.
        if (BackgroundManager.getInstance().needRefresh(8)) {
            if (seriesList != null) {
                seriesList.clear();
            }
            showWait = true;
            SyncStudyStateReq syncStudyReq = new SyncStudyStateReq(this, mActivity);
            syncStudyReq.start();

        } else {
            showWait = refreshStudy();
        }
        // The wait animation is shown only when a request was actually started.
        if (showWait) {
            CustDialogActivity.showWaitAnim(mActivity, 0);
        }
    }

    @Override
    public void onClick(View v) {
        //判断Customer是否登录，如果没登录，先跳转到登录界面
        if (!Customer.me().isLogin()) {
            LoginActivity.startLogin(mActivity);
            return;
        }
        //登录状态跳转到各个内容界面
        switch (v.getId()) {
            case R.id.gp_beginStudy:
                UmentEventName.onEvent(mActivity, "click_ke_continue");
                // Probation task courses skip the task directory and load course details directly;
                // other task courses fetch the directory first.
                if (myCourse.isTask()) {
                    if (myCourse.isProbation()) {
                        getCourseData();
                        return;
                    }
                    // clickId must be set before the request, because case CODE_TASK_DIRECTORY uses it
                    // to pick the follow-up action.
                    clickId = R.id.gp_beginStudy;
                    reqTaskDirectory();
                } else {
                    getCourseData();
                }
                break;
            case R.id.tv_schedule://课程安排
                if (myCourse != null) {
                    Intent ii = new Intent(mActivity, CourseActivity.class);
                    ii.putExtra("TO",
                            (short) 16);
                    // Probation courses open CourseActivity straight away with seriesList cleared,
                    // then return, so the isAsk assignment below is skipped for them.
                    if (myCourse.isProbation()) {
                        seriesList = null;
                        startActivity(ii);
                        return;
                    }
                    if (myCourse.isTask()) {
                        //请求任务书课程目录数据
                        clickId = R.id.tv_schedule;
                        reqTaskDirectory();
                    } else {
                        startActivity(ii);
                    }
                    //是否显示答疑
                    CourseCenterControl.mine().isAsk = myCourse.isAsk();
                }
                break;
            case R.id.tv_faq://答疑 回答问题
                UmentEventName.onEvent(mActivity, "click_ke_faq");
                // Probation courses get the buy dialog instead of FAQ. When the header reported
                // that asking is not allowed, only a toast is shown.
                if (myCourse.isProbation()) {
                    showBuyDialog(myCourse);
                    return;
                }
                if (!isShowAsk) {
                    toast(R.string.faq_cannot_faq);
                    break;
                }
                long courseId = myCourse.getId();
                // A course id of 0 opens nothing. The Faq object is passed through the shared
                // FaqControl, not through the intent.
                if (courseId != 0) {
                    Intent intent = new Intent();
                    intent.putExtra("TO",
                            (short) 52);
                    Faq faq = new Faq();
                    faq.setQuestionOrVideoInto(false);
                    faq.setCourseId(String.valueOf(courseId));
                    faq.setType((short) 3);
                    FaqControl.getFaqCtrl().faq = faq;
                    GdwxUtils.startAty(mActivity, FAQActivity.class, intent);
                }
                break;
            case R.id.tv_notes:
                toast(R.string.comming_soon);
                break;
            case R.id.tv_lecture:
                toast(R.string.comming_soon);
                break;
            case R.id.tv_download://下载
                UmentEventName.onEvent(mActivity, "click_ke_mine_download");
                // The source "mine" is set both on the static MyDownFragment field and as an
                // intent extra.
                MyDownFragment.from = "mine";
                Intent i = new Intent();
                i.putExtra("from", "mine");
                i.putExtra("TO", CourseActivity.FM_MY_DOWNLOAD);
                GdwxUtils.startAty(mActivity, CourseActivity.class, i);
                break;
            case R.id.tv_share://分享
                // Builds a share model from the course name, picture and an id-based page address,
                // then opens the share popup anchored to the window's decor view.
                if (myCourse != null) {
                    String url = "http://v.course-site.example/m.php/Course/detailView/id/" + myCourse.getId();
                    ShareUtil.ShareModel model = SharePopupWindow.getShareModel(
                            myCourse.getName(), myCourse.getName(),
                            myCourse.getPicUrl(), url);
                    model.other = 1;
                    SharePopupWindow.getPopupWindow(mActivity)
                            .setContext(mActivity.getWindow().getDecorView(),null)
                            .initPopView(model);
                }
                break;
            case belrefen.common.R.id.img_recommend://点击推荐的课程
                UmentEventName.onEvent(mActivity, "click_ke_other_study");
                // The tag holds the CourseInfo that initRecommend attached to the card.
                CourseInfo info = (CourseInfo) v.getTag();
                CourseCenterControl.mine().startCourseSummary(mActivity, info);
                break;
            case R.id.imgTikuAd://点击题库广告跳转网页
                // Acts only after the ad request has loaded and marked the ad as a web jump; the
                // page info is passed through the static WebControl.info.
                if (getTikuAdReq != null && getTikuAdReq.isJumpWeb){
                    WebInfo webinfo = new WebInfo();
                    webinfo.url = getTikuAdReq.webUrl;
                    webinfo.type = 0;
                    webinfo.title = getTikuAdReq.title;
                    WebControl.info = webinfo;
                    WebViewActivity.startMe(mActivity, WebViewActivity.FM_TIKU_AD_WEB);
                }
                break;
        }
    }

    /**
     * Plays the full video list from CourseDetailsReq, starting at continueClass.
     */
    private final void continuePlay(CourseDetailsReq mCourseDirectoryTask) {
        List<ClassHour> classes = mCourseDirectoryTask.videoList;
        startVideo(classes);
    }

    private void startVideo(List<ClassHour> classes) {
        VideoCtrl vcl = VideoCtrl.getVideoInfo();
        vcl.setContext(mActivity);
        // When the list is empty but a continue lesson exists, the player gets a one-item list
        // holding that lesson. Otherwise the list is passed as it is, even if empty.
        if (continueClass != null && classes.size() == 0) {
            List<ClassHour> list = new ArrayList<>();
            list.add(continueClass);
            vcl.setKe(list, continueClass);
        } else {
            vcl.setKe(classes, continueClass);
        }
        vcl.startPlayer();
    }

    private final void continueTestPlay(CourseDetailsReq mCourseDirectoryTask) {

        List<ClassHour> classes = mCourseDirectoryTask.testLisnList;
        List<ClassHour> testClasses = new ArrayList<>();

        for (int k = 0; k < classes.size(); k++) {
            ClassHour classHour = classes.get(k);
            if (classHour.isTrialLesson()) {
                testClasses.add(classHour);
            }
        }
        // A non-empty trial list is played through startVideo; an empty one shows the buy dialog.
        if (classes.size() > 0) {
            startVideo(classes);
        } else {
            showBuyDialog(myCourse);
        }
    }

    @Override
    public void run() {

        // A max of 0 shows 0% at once. Otherwise each call moves the ring up by one and re-posts
        // itself 31 ms later until count reaches max; for example, a max of 60 takes 60 steps,
        // about 1.9 s. The label is the ring percent, truncated.
        if (max == 0) {
            circleView.setNow(0);
            tv_studyProgress.setText("0%");
        } else if (count < max) {
            ++count;
            circleView.setNow(count);
            circleView.postDelayed(this, 31);
            tv_studyProgress.setText((int) (circleView.getPercent() * 100) + "%");
        }
    }

    @Override
    public final void onTaskBack(short taskId) {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("MyCourseDetails onTaskBack :: " + taskId);
        }
        // The superclass handles the id first, then this fragment's cases run.
        super.onTaskBack(taskId);
        switch (taskId) {
            case CourseCenterControl.REQ_RECOMMEND_COURSE://获取推荐课程
                // Success builds the recommendation cards; failure is passed to
                // Global.dealRequest. The field is cleared in both cases.
                if (recommendReq.isAvailable()) {
                    initRecommend(recommendReq.cList);
                } else {
                    Global.dealRequest(mActivity, recommendReq);
                }
                recommendReq = null;
                break;
            case 23://获取课程详情数据（课程章和课程节）
                // Results are used only if the field is still set, but the cleanup after the if
                // block runs either way.
                if (mCourseDirectoryTask != null) {
                    if (mCourseDirectoryTask.isAvailable()) {
                        // On success, the returned course replaces myCourse and the shared
                        // viewCourse, and continueClass and the static seriesList are refreshed.
                        myCourse = mCourseDirectoryTask.mCourse;
                        CourseCenterControl.mine().viewCourse = myCourse;
                        continueClass = mCourseDirectoryTask.getContinueClass();
                        seriesList = mCourseDirectoryTask.getSeriesList();
                        // With no continue lesson, nothing is opened. Purchased courses resume by
                        // mission type: 1 plays the video list, and any other type goes to
                        // playVideoOrQuestion. Probation courses play the trial list, and all
                        // other courses get the buy dialog.
                        if (continueClass != null) {
                            if (myCourse.isPurchase()) {
                                if (continueClass != null) {
                                    //跳转继续播放的课程视频或题目
                                    if (canStudyContinue) {
                                        switch (continueClass.getMission()) {
                                            case 1:
                                                continuePlay(mCourseDirectoryTask);
                                                break;
                                            default:
                                                playVideoOrQuestion(myCourse, continueClass, 0, null);
                                                break;
                                        }
                                    }
                                } else {//继续播放对象为空时打开课程安排页面
                                    View view = root.findViewById(R.id.tv_schedule);
                                    this.onClick(view);
                                }
                            } else if (myCourse.isProbation()) {//试听页面
                                continueTestPlay(mCourseDirectoryTask);
                            } else {//未购买则弹框提示购买
                                showBuyDialog(myCourse);
                            }
                        }
                    } else {
                        Global.dealRequest(mActivity, mCourseDirectoryTask);
                    }
                }
                // The cleanup runs on every path: it clears the request, resets slot 5, rereads
                // myCourse from the shared control and dismisses the wait dialog shown by
                // getCourseData.
                mCourseDirectoryTask = null;
                BackgroundManager.getInstance().resetTime(5, false);//重置头布局数据更新时间
                myCourse = CourseCenterControl.mine().viewCourse;
                CustDialogActivity.dimissDialog();
                break;
            case 24://头布局数据：学习状态，实时情况
                if (nextTask != null) {
                    // A successful NextTaskReq fills the header through updateStatus; the field is
                    // cleared and the dialog dismissed either way.
                    if (nextTask.isAvailable()) {
                        updateStatus();
                    } else {
                        Global.dealRequest(mActivity, nextTask);
                    }
                }
                nextTask = null;
                CustDialogActivity.dimissDialog();
                break;
            case 25://刷新头布局 加载学习实时等相关数据
                if (!refreshStudy()) {//如果是true, 将在NextTaskReq回调中处理dimissDialog
                    CustDialogActivity.dimissDialog();
                }
                break;
            case CourseCenterControl.CODE_TASK_DIRECTORY://获取任务书课程安排
                // On success, the task course replaces both the shared viewCourse and myCourse
                // before the branches below use them.
                if (taskDirectoryReq.isAvailable()) {
                    MyCourse course = taskDirectoryReq.course;
                    CourseCenterControl.mine().viewCourse = course;
                    myCourse = CourseCenterControl.mine().viewCourse;
                }
                // Status 2110 branches off to the reset-rules request and returns early.
                // taskDirectoryReq is not cleared on this path, and the wait dialog stays up until
                // case CODE_TASK_RULES dismisses it.
                if (taskDirectoryReq.status == 2110) {//没有权限获取截至时间
                    reqTaskRules();//请求任务书重置规则
                    return;
                }
                if (taskDirectoryReq != null && taskDirectoryReq.isAvailable()) {
                    // tv_schedule stores the sections in TaskCourseControl and opens the task
                    // course page. gp_beginStudy leaves the dialog up, and getCourseData shows it
                    // again until the course-details handler dismisses it.
                    if (clickId == R.id.tv_schedule) {
                        CustDialogActivity.dimissDialog();
                        List<Section> mSect = taskDirectoryReq.getSections();
                        TaskCourseControl.sections = mSect;
                        //跳转到课程进度页面
                        Intent ii = new Intent(mActivity, CourseActivity.class);
                        ii.putExtra("TO", CourseActivity.FM_TASK_COURSE);
                        startActivity(ii);
                    } else if (clickId == R.id.gp_beginStudy) {
                        //获取课程详情数据
                        getCourseData();
                    }

                } else {
                    CustDialogActivity.dimissDialog();
                    // Failures are handled in this order: resultCode 2 sends the user to login, a
                    // link failure shows the network toast, and anything else shows the server's
                    // description.
                    if (taskDirectoryReq.resultCode == 2) {
                        LoginActivity.startLogin(mActivity);
                    } else if (taskDirectoryReq.isLinkFail()) {
                        toast(R.string.net_work_troubles);
                    } else {
                        toast(taskDirectoryReq.resultDesp);
                    }
                }
                taskDirectoryReq = null;
                break;
            case CourseCenterControl.CODE_TASK_RULES://获取任务书重置规则
                CustDialogActivity.dimissDialog();
                // Success stores the reset data in TaskCourseControl and opens the reset editor;
                // resultCode 2 goes to login, 3 shows the server message, and anything else shows
                // the network toast.
                if (taskRulesReq.isAvailable()) {
                    TaskCourseControl.resetData = taskRulesReq.getResetData();
                    EditActivity.startMe(mActivity, EditActivity.FM_TASK_RESET);
                } else if (taskRulesReq.resultCode == 2) {
                    LoginActivity.startLogin(mActivity);
                } else if (taskRulesReq.resultCode == 3) {
                    toast(taskRulesReq.resultDesp);
                } else {
                    toast(R.string.net_work_troubles);
                }
                taskRulesReq = null;
                break;

            case CourseCenterControl.REQ_TIKU_AD://请求题库广告数据
                // The ad image is shown only after a successful load and is hidden otherwise;
                // getTikuAdReq is kept so onClick can read its jump data.
                if (getTikuAdReq != null && getTikuAdReq.isAvailable()){
                    ImageLoader.getInstance().displayImage(getTikuAdReq.imageUrl,imgTikuAd,null,null);
                    imgTikuAd.setVisibility(View.VISIBLE);
                }else {
                    imgTikuAd.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Builds continueClass only when "course_id" is present and not null; getString, getLong and
     * getInt throw JSONException for missing keys, and the exception reaches the caller.
     */
    private void buildClassHour(JSONObject next) throws JSONException {

        if (next.has("course_id") && !next.isNull("course_id")) {
            String continueVid = next.getString("partpath");
            String continueName = next.getString("name");

            Long continueClassHourId = next.getLong("id");
            Long courseId = next.getLong("course_id");
            Long sectionId = next.getLong("courseware_id");
            String paperId = next.optString("partpath");
            int missionType = next.getInt("type");
            // A locally stored GClassHour with the same id is preferred because it carries series
            // id, local URL, download state and selection. Without one, defaults are used: series
            // 0, empty local URL, state -1 and not selected.
            GClassHour ch = GreenDaoUtils.getGClassHourDao(mActivity)
                    .queryBuilder().where(GClassHourDao.Properties.Id.eq(continueClassHourId)).unique();
            if (ch == null) {
                ClassHour cHour = new
                        ClassHour(continueName, continueClassHourId, continueVid, false, sectionId, courseId, 0, "", -1, missionType);
                continueClass = cHour;
            } else {

                ClassHour cHour = new ClassHour(
                        ch.getName(), ch.getId(),
                        ch.getVid(), ch.getIsSelected(),
                        ch.getSectionId(),
                        ch.getCourseId(),
                        ch.getSeriesId(), ch.getLocalUrl(), ch.getDState(), ch.getMissionType());
                continueClass = cHour;
            }
            // Mission type 2 attaches a Practise whose paper id is the "partpath" value, together
            // with the lesson's project and subject ids.
            switch (missionType) {
                case 2:
                    Practise practise = new Practise(paperId, "" + continueClass.getProjectId(), "" + continueClass.getSubjectId());
                    continueClass.setP(practise);
                    break;
                case 3:
                    new Knowledge();
                    break;
            }
        }
    }

    /**
     * Reads nextTask, so it must run only while nextTask is set and available, as in the
     * NextTaskReq handler.
     */
    private void updateStatus() {
        String courseEndTime = nextTask.getEndTime();// 当前课程的截止时间
        int ware_part_num = nextTask.getSum();// 当前课程课件总数
        int learning_num = nextTask.getLearningNum();// 当前课程的完成课件数目
        String completion = nextTask.getCompletion();// 当前课程的完成进度（0-100）
        isShowAsk = nextTask.isAsk();//是否可以提问

        // When asking is not allowed, the FAQ button (VIEW_IDS[1]) gets the disabled icon, with
        // bounds set as in initHaveClass.
        if (!isShowAsk) {
            TextView tv = (TextView) root.findViewById(VIEW_IDS[1]);
            Drawable drawable = getResources().getDrawable(R.drawable.ke_ic_faq_cannot);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tv.setCompoundDrawables(null, drawable, null, null);
        }

        myCourse.setProbation(nextTask.isprobation);

        gp_studyStatus.setVisibility(View.VISIBLE);
        gp_graduationInterval.setVisibility(View.VISIBLE);
        myCourse.setStatus(nextTask.studyStatus);
        canStudyContinue = true;
        // Status 0 shows the begin-study label, and any other status shows continue-study.
        switch (nextTask.studyStatus) {
            case 0://即将开始
                tv_beginStudy.setText(R.string.begin_study);
                break;
            default:
                tv_beginStudy.setText(R.string.continue_study);
                break;
        }
        // Shows learned over total, for example 3 of 12 coursewares as "3/12".
        String status = learning_num + "/" + ware_part_num;
        tv_hasLearn.setText(status);

        if (!TextUtils.isEmpty(courseEndTime)) {
            // The end time is in seconds and is multiplied by 1000 for DateUtil.countDay; a
            // non-numeric value makes Long.parseLong throw NumberFormatException.
            int day = DateUtil.countDay(Long.parseLong(courseEndTime) * 1000);
            String text = String.format(mActivity.getString(R.string.graduation_interval), String.valueOf(day));
            tv_deadline.setText(text);
        }
        if (!TextUtils.isEmpty(completion)) {
            // The completion string is truncated to an int, so "45.7" becomes 45, and after
            // setProgress the ring animation starts 512 ms later.
            int progress = (int) Float.parseFloat(completion);
            max = setProgress(progress);
            circleView.postDelayed(this, 512);
        }
    }

    private int setProgress(int progress) {
        int progressInt = 0;
        // Because the input is an int, the ranges come down to these rules: 1 stays 1, 2 to 98 are
        // unchanged, 99 stays 99, 100 stays 100, and zero, negative values or values above 100
        // give 0.
        if (progress > 0 && progress <= 1) {
            progressInt = 1;
        } else if (progress > 1 && progress < 99) {
            progressInt = Math.round(progress);
        } else if (progress >= 99 && progress < 100) {
            progressInt = 99;
        } else if (progress == 100) {
            progressInt = 100;
        }
        return progressInt;
    }

    @Override
    public void onEvent(int event, int type, long session) {
        // Dialog event -1021 reloads the course details; other events are ignored.
        switch (event) {
            case -1021:
                getCourseData();
                break;
        }
    }

    private final boolean refreshStudy() {
        boolean result = false;
        // 刷新课程其它数据显示
        if (BackgroundManager.getInstance().needRefresh(5)) {
            if (nextTask != null) {
                nextTask.removeCallback();
            }
            CustDialogActivity.showWaitAnim(mActivity, 0);
            nextTask = new NextTaskReq(this, myCourse.getId());
            nextTask.start();
            result = true;
        }
        return result;
    }

    private final void getCourseData() {
        // Shows the wait dialog and replaces any pending details request; the result arrives in
        // onTaskBack under the course-details id.
        CustDialogActivity.showWaitAnim(mActivity, 0);
        if (mCourseDirectoryTask != null) {
            mCourseDirectoryTask.removeCallback();
        }
        mCourseDirectoryTask = new
                CourseDetailsReq(this, myCourse.getId(), mActivity);
        mCourseDirectoryTask.start();
    }

    private void reqTaskDirectory() {
        CustDialogActivity.showWaitAnim(mActivity, 0);
        if (taskDirectoryReq != null) {
            taskDirectoryReq.removeCallback();
        }
        // The id comes from the shared viewCourse rather than from myCourse.
        taskDirectoryReq = new TaskDirectoryReq(this, CourseCenterControl.CODE_TASK_DIRECTORY,
                "" + CourseCenterControl.mine().viewCourse.getId());
        taskDirectoryReq.start();
    }

    private void reqTaskRules() {
        // No wait animation is shown here, because this is only reached from case
        // CODE_TASK_DIRECTORY, whose dialog is still showing.
        if (taskRulesReq != null) {
            taskRulesReq.removeCallback();
        }
        // Uses the shared viewCourse id, which the task-directory handler may have just replaced
        // with the task course.
        taskRulesReq = new TaskRulesReq(this, CourseCenterControl.CODE_TASK_RULES,
                "" + CourseCenterControl.mine().viewCourse.getId());
        taskRulesReq.start();
    }

    @Override
    public void onClose() {
        // Clears the static series list, closes pending requests, restores the shared ask flag to
        // true and clears the exam course id set in initHaveClass.
        seriesList = null;
        Utils.closeTasks(mCourseDirectoryTask, recommendReq, nextTask, taskDirectoryReq, getPaperStatusTask);
        CourseCenterControl.mine().isAsk = true;
        if (TikuProcCtrl.exam().courseId != null) {
            TikuProcCtrl.exam().courseId = null;
        }
    }


}
