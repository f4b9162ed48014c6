/*
 * Shows one course's detail page: a summary header with a preview video, a three-tab body
 * (summary, directory, recommendations), and buy, favourite, share and support actions. onInit
 * takes the target course from CourseCenterControl, wires the views, starts the recommendation
 * request and registers for three EventBox events. onResume requests fresh details when
 * BackgroundManager reports key 20 due, and the detail result in onTaskBack picks the directory
 * form: a package list, a sliding-tab directory or a Weex outline page. Outline events come back
 * through onEventTriggered, where gradations, chapters, audition resources and a video list are
 * built for playVideo. onClose drops the detail callback, closes media and removes the event
 * registrations.
 */
package com.belrefen.course.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.UmentEventName;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.adapter.ParseEpDirControl;
import com.belrefen.course.adapter.PreviewVideoArea;
import com.belrefen.course.model.ClassHour;
import com.belrefen.course.model.CourseInfo;
import com.belrefen.course.model.Gradation;
import com.belrefen.course.model.Section;
import com.belrefen.course.model.Series;
import com.belrefen.course.request.CourseInfoReq;
import com.belrefen.course.request.FavoriteCourseReq;
import com.belrefen.course.request.GetAuditionKeReq;
import com.belrefen.course.request.GetSewiseKeyReq;
import com.belrefen.course.request.RecommendCourseReq;
import com.belrefen.course.request.StateTask;
import com.belrefen.course.view.EmptyView;
import com.belrefen.course.view.KeMarketDirGroup;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.gdstatistic.EventBox;
import com.belrefen.media.videoplayer.VideoCtrl;
import com.belrefen.option.adapter.HotlineAdapter;
import com.belrefen.pay.OrderControl;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.tiku.view.FlowTagLayout;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ToastManager;
import com.belrefen.util.framework.LayoutBuilder;
import com.belrefen.util.framework.view.AbsPureFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.EpTabView.EpMarketDirSlidingTabView;
import com.belrefen.util.ui.EpTabView.SlidingTabListener;
import com.belrefen.util.ui.EpTabView.TabMode;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.util.ui.dialog.iCustDialogListener;
import com.belrefen.util.ui.listview.AnimatedExpandableListView;
import com.belrefen.utils.GdwxUtils;
import com.altetra.widget.SharePopupWindow;
import com.altetra.widget.ShareUtil;
import com.calriria.model.SaasChapter;
import com.calriria.model.SaasGradation;
import com.calriria.model.SaasKonwledge;
import com.calriria.model.SaasResource;
import com.calriria.model.SaasSection;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.taobao.weex.utils.WXFileUtils;
import com.garbenor.gdwx3.AccountActivity;
import com.garbenor.gdwx3.CourseActivity;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx3.OptionsActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.WebViewActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the listener for its own network requests, list and directory clicks,
 * confirm-dialog buttons, sliding-tab page changes and EventBox events. All of these callbacks
 * read and write the same fields (targetInfo, infoTask, the request holders), so the order in
 * which results arrive decides what the page shows.
 */
public final class CourseDirectoryFragment extends AbsPureFragment
        implements
        INetEventListener,
        AdapterView.OnItemClickListener,
        ExpandableListView.OnChildClickListener,
        iCustDialogListener,
        SlidingTabListener,
        EventBox.EventListener {

    /**
     * Recommendation list, visible only on tab index 2 (see changeTag) and filled from the result
     * handled in onTaskBack case 17.
     */
    private ListView lvRecommedKe;
    private GenListviewAdapter recommedKeAdapter;
    private EpMarketDirSlidingTabView epDirSlidingTabView;

    /**
     * Replaces the whole recommendation list with cList. recommedKeAdapter must already exist;
     * onInit assigns it just after starting recommendReq.
     */
    private void initRecommend(List<CourseInfo> cList) {

        recommedKeAdapter.replaceAll(cList);
    }

    /**
     * Id of the related course whose outline is rendered in Weex. It is stored in onTaskBack after
     * render and copied into every ClassHour that parseVideo builds, and it stays 0 until that
     * happens.
     */
    private long relation_course;
    private View sumScroll;
    private ListView lvBigPkg;
    private GenListviewAdapter bigPkgAdapter;
    /**
     * Expandable directory set up in onInit with this fragment as its listener.
     * onChildClick(ExpandableListView, ...) reads its section list, and onTaskBack case 5 hides it
     * when it shows the package list or the sliding-tab directory instead.
     */
    private KeMarketDirGroup dirGP;
    /**
     * Two possible directory containers for tab 1. changeTag toggles gp_fram when the course's
     * getIsTask() is "6", and gpList otherwise.
     */
    private View gpList;
    private View gp_fram;
    private TextView tv_title, tv_teacher, tv_stuNum, tv_price;
    private WebView webViewDetails;
    private TextView tvCourseDesc;
    private FlowTagLayout flowService, flowPeople;
    private GenListviewAdapter flowServiceAdapter, flowPeopleAdapter;
    private View btnBuy;
    /**
     * Request for the free-course order. openOrder creates it with id 3, and onTaskBack case 3
     * reads the result.
     */
    private StateTask zeroTask;
    /**
     * Latest detail request. onTaskBack case 5 takes the course from it and close() is called
     * there, but the reference is kept: onChildClick(int, int) reads its gradations and course
     * later. Only onClose sets it to null.
     */
    private CourseInfoReq infoTask;
    private GetSewiseKeyReq getSewiseReq;
    /**
     * Preview video area. onClose sets it to null, which is why onPause and canBack check for null
     * first.
     */
    private PreviewVideoArea videoCtrl;
    private ToastManager toastManager;
    private TextView tvTitle;
    /**
     * Course shown on the page. It starts as CourseCenterControl's target and is replaced by the
     * fetched course after each successful detail request.
     */
    private CourseInfo targetInfo;
    private FavoriteCourseReq favReq;
    /**
     * 被推荐的课程
     */
    private RecommendCourseReq recommendReq;
    private FrameLayout fmNewOutline;
    private OrderBean order;
    /**
     * Tab titles from R.array.ke_tab_title. Its length sets how many tabs exist, and changeTag
     * gives meaning to positions 0, 1 and 2.
     */
    String[] keInfoTitleStringArray;

    /**
     * Header buttons that get this fragment as their click listener. onClick switches on these
     * same ids.
     */
    private static final int[] VIEW_ID = {
            R.id.iv_share,
            R.id.iv_favourites,
            R.id.iv_kefu,};

    /**
     * Page name passed to the Weex instance in render.
     */
    private static final String pageName = "CourseDirectoryWeex";
    /**
     * Current Weex instance. render destroys and replaces it when the outline frame already holds
     * a page, so deSelectNode and selectKnowledgeNode always fire through whichever instance is
     * current.
     */
    private WXSDKInstance wxsdkInstance;
    /**
     * Set to true only after a successful favourite request, so setFavoriteView shows a toast
     * once. setFavoriteView clears it, so the call from setSummary never shows one.
     */
    private boolean isToast;

    @Override
    protected final int getBody() {
        return R.layout.ke_fm_summary;
    }

    @Override
    public final void onInit() {

        // Adds a back arrow on the left of the title bar; tapping it finishes the page.
        LayoutBuilder.addLeftImageView(
                mActivity,
                (RelativeLayout) root.findViewById(R.id.gp_titleview),
                R.drawable.icon_title_back)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        finish();
                    }
                });
        // Created here so that render and the node-selection events have an instance before the
        // first outline render.
        wxsdkInstance = new WXSDKInstance(mActivity);
        tvTitle = (TextView) root.findViewById(R.id.tv_title);
        // CourseCenterControl's target must be set before this fragment initialises; its course
        // name is used at once without a null check.
        targetInfo = CourseCenterControl.mine().target;
        tvTitle.setText(targetInfo.getCourseName());
        // Loaded before initTabLayoutTitle, which builds one tab per entry.
        keInfoTitleStringArray = getResources().getStringArray( R.array.ke_tab_title );
        for ( int i = 0; i < VIEW_ID.length; i++ ) {
            root.findViewById( VIEW_ID[i] ).setOnClickListener( this );
        }
        View imgAudition = root.findViewById( R.id.img_audition );
        // The audition badge shows only for courses that report an audition.
        imgAudition.setVisibility( targetInfo.isHaveAudition() ? View.VISIBLE : View.GONE );
        epDirSlidingTabView = ((EpMarketDirSlidingTabView) root
                .findViewById(R.id.epTabView));
        // Stays hidden until showEpDir finds at least one gradation.
        epDirSlidingTabView.setVisibility(View.GONE);
        epDirSlidingTabView.setTabViewListener(this);

        btnBuy = root.findViewById(R.id.iv_buycoursetext);
        btnBuy.setOnClickListener(this);

        gpList = root.findViewById(R.id.gp_list);
        gp_fram = root.findViewById(R.id.gp_fram);
        sumScroll = root.findViewById(R.id.gp_summary);

        tv_title = (TextView) root.findViewById(R.id.ctitle);
        tv_teacher = (TextView) root.findViewById(R.id.cteacher);
        tv_stuNum = (TextView) root.findViewById(R.id.cstunum);
        tv_price = (TextView) root.findViewById(R.id.cprice);
        webViewDetails = (WebView) root.findViewById(R.id.wv_details);
        // Overview mode together with the single-column layout makes the detail page fit the
        // screen width.
        webViewDetails.getSettings().setLoadWithOverviewMode(true);
        webViewDetails.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        tvCourseDesc = (TextView) root.findViewById(R.id.tv_course_desc);
        flowService = (FlowTagLayout) root.findViewById(R.id.flow_service);
        flowServiceAdapter = new GenListviewAdapter(R.layout.ke_tag_item);
        flowService.setTagCheckedMode(0);
        flowService.setAdapter(flowServiceAdapter);
        flowPeople = (FlowTagLayout) root.findViewById(R.id.flow_people);
        flowPeopleAdapter = new GenListviewAdapter(R.layout.ke_tag_item);
        flowPeople.setTagCheckedMode(0);
        flowPeople.setAdapter(flowPeopleAdapter);

        toastManager = new ToastManager(getActivity());

        // Placeholder order for the free-course path, which sets only the course id on it. The
        // paid path builds a new OrderBean.
        order = new OrderBean();

        lvBigPkg = (ListView) root.findViewById(R.id.listview_course);
        bigPkgAdapter = new GenListviewAdapter(R.layout.ke_item_market);
        lvBigPkg.setAdapter(bigPkgAdapter);
        lvBigPkg.setOnItemClickListener(this);

        dirGP = (KeMarketDirGroup) root.findViewById(R.id.gp_dir);
        dirGP.init(this, null);
        dirGP.setType((short) 5);

        videoCtrl = new PreviewVideoArea(root.findViewById(R.id.gp_videoarea));
        // Fills the header from the course passed in by CourseCenterControl before any detail
        // request returns. For an encrypted video this also starts the key request.
        setSummary();
        // Key 20 is the one that onResume checks with needRefresh before it requests details
        // again.
        BackgroundManager.getInstance().resetTime(20, false);
        initTabLayoutTitle();

        // Its result is routed back to onTaskBack with id 17.
        recommendReq = new RecommendCourseReq(this, (short) 17, targetInfo.getId());
        recommendReq.start();

        lvRecommedKe = (ListView) root.findViewById(R.id.listview_recommed_ke);
        recommedKeAdapter = new GenListviewAdapter(R.layout.ke_item_market);
        lvRecommedKe.setAdapter(recommedKeAdapter);
        lvRecommedKe.setOnItemClickListener(this);

        fmNewOutline = (FrameLayout) root.findViewById(R.id.fm_new_outline);

        // Registers the three outline event names. onClose removes the same three names.
        addEventListener();

        // The dialog is built once here. parseSource shows it, and the two buttons inside it are
        // handled in onClick.
        initAuditionDialog();
    }

    private void addEventListener() {

        EventBox.getInstance().addEventListener("COURSECENTER_HANDLE_SOURCE", this, true);

        EventBox.getInstance().addEventListener("COURSECENTER_GRADATION_LIST", this, true);

        EventBox.getInstance().addEventListener("COURSECENTER_SYLLABUS_INFO", this, true);
    }

    /**
     * Shows the wait animation that onTaskBack case 5 dismisses, then starts a new detail request
     * for the course id. Only onResume calls this, and only when BackgroundManager reports key 20
     * due.
     */
    private void startDetailReq(CourseInfo ci) {

        CustDialogActivity.showWaitAnim(mActivity, 0);
        String cid = String.valueOf(ci.getId());
        infoTask = new CourseInfoReq(this, cid);
        infoTask.start();

    }

    @Override
    public void onResume() {

        super.onResume();
        if (BackgroundManager.getInstance().needRefresh(20)) {

            startDetailReq(targetInfo);
        }
    }


    /**
     * Adds a new render container to the outline frame and binds it to the instance. Because
     * render empties the frame first, the frame holds exactly one container after each render.
     */
    public void setContainerView(WXSDKInstance instance) {

        RenderContainer renderContainer = new RenderContainer(mActivity);
        fmNewOutline.addView(renderContainer);
        instance.setRenderContainer(renderContainer);
    }

    /**
     * Builds the Weex config: "environment" is a host prefix chosen from the AppConfig flags, and
     * "courseId" is dataMap's course_id turned into a string. For example, IS_T true with IS_PRE
     * false gives "t-"; with IS_T false it stays "". The outline script is then loaded from the
     * asset path and rendered asynchronously.
     */
    public void render(HashMap<String, Object> dataMap) {

        HashMap<String, Object> config = new HashMap<>();
        String host = "";
        if (AppConfig.IS_T) {

            if (AppConfig.IS_PRE) {
                host = "pre-";
            } else {
                host = "t-";
            }
        }
        config.put("environment", host);
        config.put("courseId", "" + dataMap.get("course_id"));
        // A second render removes the old page, destroys its instance and builds a fresh one, so
        // the frame never shows two outline pages.
        if (fmNewOutline.getChildCount() > 0) {
            fmNewOutline.removeAllViews();
            wxsdkInstance.destroy();
            wxsdkInstance = new WXSDKInstance(mActivity);
        }
        setContainerView(wxsdkInstance);
        wxsdkInstance.render(pageName, WXFileUtils.loadFileOrAsset("weex/saas/saas-outline-course-center.js", mActivity), config, null, WXRenderStrategy.APPEND_ASYNC);
    }

    /**
     * A pause that follows a tap on the favourite button (which sets isClickFav) leaves the
     * preview video playing and only clears the flag. Every other pause masks and interrupts the
     * video.
     */
    @Override
    public final void onPause() {
        super.onPause();

        if (null != videoCtrl) {

            if (!isClickFav) {
                videoCtrl.showMask(true);
                videoCtrl.interruptMedia();
            } else {
                isClickFav = false;
            }
        }
    }

    /**
     * Set by the favourite click and consumed by the next onPause.
     */
    private boolean isClickFav = false;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);

        Activity activity = getActivity();
        switch (v.getId()) {

            case R.id.iv_favourites:    // 收藏|取消收藏
                isClickFav = true;
                if (Customer.me().isLogin()) {

                    CustDialogActivity.showWaitAnim(mActivity, 0);
                    // 1 asks the server to add the favourite and 0 to remove it. onTaskBack case 8
                    // applies favReq.type when the request succeeds.
                    int fav = 1;
                    if (targetInfo.isFavorite()) {
                        fav = 0;
                    }
                    favReq = new FavoriteCourseReq(this, (short) 8, targetInfo.getId(), fav);
                    favReq.start();

                    BackgroundManager.getInstance().resetTime(13, false);

                } else {

                    // A logged-out user gets a confirm dialog. With isNeedPhone false, onEvent
                    // turns its positive button (-1021) into a login.
                    CustDialogActivity.showConfirmMsg(getActivity(), R.string.ke_collect_denied, R.string.gen_btn_login);
                    CustDialogActivity.setListener(this);
                }
                break;

            case R.id.iv_share:
                if (targetInfo != null) {
                    // The share link is built from the course id, and the course name is used as
                    // both title and text.
                    String url = "http://v.courses.example/m.php/Course/detailView/id/" + targetInfo.getId();
                    ShareUtil.ShareModel model = SharePopupWindow.getShareModel(targetInfo.getCourseName(), targetInfo.getCourseName(), targetInfo.getPicUrl(), url);
                    model.other = 1;
                    SharePopupWindow.getPopupWindow(mActivity)
                            .setContext(mActivity.getWindow().getDecorView(), null)
                            .initPopView(model);
                }
                break;

            case R.id.iv_kefu: {

                UmentEventName.onEvent( mActivity, "click_ke_details_kefu" );
                new HotlineAdapter(activity, getProjectId());
                WebViewActivity.startMe(getActivity(), WebViewActivity.FM_KEFU);
            }
            break;

            case R.id.iv_buycoursetext: {

                UmentEventName.onEvent( mActivity, "click_ke_details_buy" );
                openOrder();
            }
            break;
            // The buy button in the audition dialog closes the dialog and runs the same order flow
            // as the page's buy button. The close button dismisses the dialog only if it is
            // showing.
            case R.id.iv_saas_audition:
                if (auditionDiaglog != null) {
                    auditionDiaglog.dismiss();
                    openOrder();
                }
                break;
            case R.id.iv_saas_audition_close:
                if (auditionDiaglog != null && auditionDiaglog.isShowing()) {
                    auditionDiaglog.dismiss();
                }
                break;
        }
    }



    /**
     * Goes through these cases in order. A logged-out user is sent to login. A free course starts
     * a zero-price StateTask with id 3. A paid course with no saved phone asks the user to bind
     * one and sets isNeedPhone. A paid, available course with a phone gets a full OrderBean and
     * createOrder. A paid course that is not available does nothing.
     */
    private void openOrder() {
        if (!GdwxUtils.isLogin(mActivity)) {
            LoginActivity.startLogin(getActivity());
        } else {
            if (null != targetInfo) {
                if (targetInfo.isFree()) {
                    order.setCourseId(targetInfo.getId());
                    GdwxUtils.getMyDialog(mActivity).show();
                    zeroTask = new StateTask(this, (short) 3,
                            getActivity(), order);
                    zeroTask.start();
                } else {
                    String userPhone = SharderManager.getUserPhone(mActivity);
                    // An empty saved phone string counts as no bound phone.
                    if (userPhone.length() <= 0) {
                        CustDialogActivity.showConfirm(mActivity, R.string.order_bind_phone, null);
                        CustDialogActivity.setListener(this);
                        isNeedPhone = true;
                    } else {
                        if (targetInfo.isAvailable()) {
                            order = new OrderBean();
                            order.setType(0);
                            order.setCourseId(targetInfo.getId());
                            order.setCourseTitle(targetInfo.getCourseName());
                            order.setAppPrice(targetInfo.getAppPrice() + "");
                            order.setTeacherName(targetInfo.getTeacherName());
                            order.setPicUrl(targetInfo.getPicUrl());
                            order.projectId = targetInfo.getProjectId();
                            order.subjectId = targetInfo.getSubjectId();
                            // Stores the order in the shared CourseCenterControl so that later
                            // code reading mine().order sees this one.
                            CourseCenterControl.mine().order = order;
                            CustDialogActivity.showWaitAnim(mActivity, 0);
                            OrderControl orderControl = new OrderControl();
                            orderControl.createOrder(order, mActivity);
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds one tab per title and sends each selection's position to changeTag. Reselecting or
     * leaving a tab does nothing.
     */
    private void initTabLayoutTitle() {


        TabLayout tabLayout = (TabLayout) root.findViewById(R.id.tabLayout);
        for ( int i = 0; i < keInfoTitleStringArray.length; i++) {
            tabLayout.addTab(tabLayout.newTab().setText(keInfoTitleStringArray[i]));
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            @SensorsDataInstrumented
            public void onTabSelected(TabLayout.Tab tab) {
                SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab);
                int index = tab.getPosition();
                changeTag(index);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Set by openOrder when the phone is missing. It makes onEvent treat -1021 as "open account
     * security" instead of "log in", and both dialog buttons clear it.
     */
    private boolean isNeedPhone = false;

    @Override
    public final void onTaskBack(short taskId) {

        switch (taskId) {

            case 5:        // 课程详情
                CustDialogActivity.dimissDialog();
                if (null != infoTask) {
                    // On success the fetched course replaces targetInfo, and the title and summary
                    // are refreshed (which may start a new key request). The buy button shows only
                    // when canBuy() is true. Then the directory form is chosen: a non-empty cList
                    // gives the package list, an EP course gives the sliding-tab directory, and
                    // any other course renders the Weex outline for its related course.
                    if (infoTask.isAvailable()) {
                        infoTask.course.copy(targetInfo);
                        targetInfo = infoTask.course;
                        tvTitle.setText(targetInfo.getCourseName());
                        setSummary();
                        if (null != infoTask.course) {

                            if (infoTask.course.canBuy()) {
                                btnBuy.setVisibility(View.VISIBLE);
                            } else {
                                btnBuy.setVisibility(View.GONE);
                            }
                        }

                        // Package courses take precedence: a course with sub-courses shows them
                        // even if isEpKe() is true.
                        if (infoTask.cList.size() > 0) {
                            bigPkgAdapter.replaceAll(infoTask.cList);
                            lvBigPkg.setVisibility(View.VISIBLE);
                            dirGP.setVisibility(View.GONE);
                        } else if (targetInfo.isEpKe()) {//综合课
                            lvBigPkg.setVisibility(View.GONE);
                            dirGP.setVisibility(View.GONE);
                            showEpDir(infoTask);
                        } else {
                            lvBigPkg.setVisibility(View.GONE);
                            HashMap<String, Object> dataMap = new HashMap<>();
                            dataMap.put("course_id", infoTask.course.getRelation_course());
                            render(dataMap);
                            relation_course = infoTask.course.getRelation_course();
                        }
                        // An empty description hides the description view.
                        if (!TextUtil.isEmpty(targetInfo.getDesc())) {
                            tvCourseDesc.setText(targetInfo.getDesc());
                        } else {
                            tvCourseDesc.setVisibility(View.GONE);
                        }
                        setTab(targetInfo);
                    }
                    // The request is closed whether or not it succeeded, and showWebpage then
                    // loads targetInfo's content. After a failure, that content is the previous
                    // course's.
                    infoTask.close();
                    showWebpage(targetInfo.getContent());
                }
                break;
            case 8:    // 添加或删除收藏
                CustDialogActivity.dimissDialog();
                // The stored favourite state changes only on success, but the star is redrawn
                // either way. favReq is cleared so a repeated callback does nothing.
                if (null != favReq) {
                    if (favReq.isSuccess()) {
                        isToast = true;
                        targetInfo.setFavoriteType(favReq.type);
                    }
                    setFavoriteView(targetInfo.getFavoriteType());
                }
                favReq = null;
                break;

            case 3:    // 0价下订单（下单并支付）
                GdwxUtils.getMyDialog(getActivity()).dismiss();
                // A successful zero-price order jumps the main page to tab 3, closes the course
                // activities and this one, and opens FM_MY_ORDER. It then resets keys 14, 0, 1
                // and 9 so those pages reload.
                if (null != zeroTask && zeroTask.isAvailable()) {
                    MainActivity.jumpTo(3);
                    CourseActivity.finishAllProjectAct();
                    finishSelf();
                    OptionsActivity.startMe(getActivity(), OptionsActivity.FM_MY_ORDER);
                    BackgroundManager.getInstance().resetTime(14, false);
                    BackgroundManager.getInstance().resetTime(0, false);
                    BackgroundManager.getInstance().resetTime(1, false);
                    BackgroundManager.getInstance().resetTime(9, false);
                }
                break;
            case 1:
                // An encrypted preview can start only once this key arrives. A null key shows the
                // "network not usable" toast.
                if (getSewiseReq != null && getSewiseReq.isAvailable()) {
                    String key = getSewiseReq.key;
                    if (null != key && targetInfo != null && videoCtrl != null) {

                        videoCtrl.init(targetInfo.getPicUrl(), targetInfo.getVideoID(), targetInfo.getSourceid(),
                                key, targetInfo.getEnctype());
                    } else {
                        toast(belrefen.common.R.string.net_not_use);
                    }
                }
                break;
            // 推荐大纲列表
            case 17:
                // recommendReq is set to null afterwards, so only the first result is used.
                if (recommendReq.isAvailable()) {
                    initRecommend(recommendReq.cList);

                }
                recommendReq = null;
                break;
            case 9:
                // Shows the server's message on success and its result description on failure.
                if (getAuditionKeReq != null) {
                    if (getAuditionKeReq.isAvailable()) {
                        toast(getAuditionKeReq.message);
                    } else {
                        toast(getAuditionKeReq.resultDesp);
                    }
                }
                break;
            default:
                CustDialogActivity.dimissDialog();

                break;
        }

    }


    /**
     * 显示空数据界面
     */
    private void showEmpty(int size) {
        if (size >= 0) {
            dirGP.setVisibility(View.GONE);
            lvBigPkg.setVisibility(View.VISIBLE);
            EmptyView.setEmptyView(lvBigPkg, getActivity(),
                    getActivity().getString(R.string.no_class_list), null, null);
        }
    }

    /**
     * Builds one TabMode per gradation, titled with the gradation's title, and loads page 0 with
     * the parent modes of the parse control. For example, 3 gradations give 3 tabs with page 0
     * filled. Later page changes arrive in onPageSelected.
     */
    private void showEpDir(CourseInfoReq dirBuilder) {

        ParseEpDirControl epDirCtrl = dirBuilder.getParseDirControl();
        List<Gradation> grdList = dirBuilder.getGradations();
        if (grdList.size() <= 0) {
            showEmpty(grdList.size());
        } else {
            ArrayList<TabMode> tabModeList = new ArrayList<>(grdList.size());
            TabMode epKeTabMode;
            for (int j = 0; j < grdList.size(); j++) {
                epKeTabMode = new TabMode();
                epKeTabMode.setTitle(grdList.get(j).getTitle());
                tabModeList.add(epKeTabMode);
            }

            epDirSlidingTabView.setVisibility(View.VISIBLE);
            epDirSlidingTabView.initViews(tabModeList);
            epDirSlidingTabView.replaceAllData(0, epDirCtrl.getParentModes());
        }
    }

    /**
     * Each tag list is replaced only when the course supplies a non-empty list. A null or empty
     * list leaves whatever tags were shown before.
     */
    private void setTab(CourseInfo baseinfo) {
        List<String> crowdList = baseinfo.getCrowd();
        List<String> specialList = baseinfo.getSpecialService();
        if (crowdList != null && crowdList.size() > 0) {
            flowPeopleAdapter.replaceAll(crowdList);
        }
        if (specialList != null && specialList.size() > 0) {
            flowServiceAdapter.replaceAll(specialList);
        }
    }

    /**
     * Type 0 draws the hollow star and 1 the full star. Any other value leaves the icon unchanged,
     * and the confirmation toast appears only when isToast was set.
     */
    private void setFavoriteView(int type) {
        ImageView favStar = (ImageView) root.findViewById(R.id.iv_favourites);
        switch (type) {
            case 0:
                favStar.setImageResource(R.drawable.icon_start5);
                if (isToast) {
                    toastManager.show(R.string.question_collection_cancel);
                }
                break;
            case 1:
                favStar.setImageResource(R.drawable.icon_start5_full);
                if (isToast) {
                    toastManager.show(R.string.question_collection_success);
                }
                break;
        }
        isToast = false;
    }

    /**
     * 设置概述界面信息
     */
    private final void setSummary() {

        tv_title.setText(targetInfo.getCourseName());
        tv_teacher.setText(targetInfo.getTeacherName());
        tv_stuNum.setText(getString(R.string.class_people_seeing,
                String.valueOf(targetInfo.getStudentsNum())));
        if (targetInfo.getAppPrice() <= 0) {
            tv_price.setText("");
            tv_price.setBackgroundResource(R.drawable.iv_price_free);
        } else {
            String price = SystemUtils.formatDouble(true, targetInfo.getAppPrice());
            tv_price.setText(price);
            tv_price.setBackgroundResource(R.color.transparent);
        }

        if (Const.isEncypt(targetInfo.getEnctype())) {//加密类型

            ClassHour ch = new ClassHour();
            ch.setSourceId(targetInfo.getSourceid());
            ch.setCourseId(targetInfo.getId());
            ch.setEncyptType(targetInfo.getEnctype());

            getSewiseReq = new GetSewiseKeyReq(this, (short) 1, mActivity, ch, null);
            getSewiseReq.start();
        } else {
            videoCtrl.init(targetInfo.getPicUrl(), targetInfo.getVideoID(), targetInfo.getSourceid(),
                    null, targetInfo.getEnctype());
        }
        setFavoriteView(targetInfo.getFavoriteType());
    }

    /**
     * The course content is treated as a URL and loaded into the WebView. Null or empty content
     * hides the WebView, and the return value says whether a load started.
     */
    private boolean showWebpage(String content) {
        boolean isSuccess = false;
        if ((content != null) && (content.length() > 0)) {
            webViewDetails.setVisibility(View.VISIBLE);
            webViewDetails.loadUrl(content);
            isSuccess = true;
        } else {
            webViewDetails.setVisibility(View.GONE);
        }
        return isSuccess;
    }

    /**
     * Position 0 shows the summary, 1 the directory and 2 the recommendations. For example, index
     * 1 with getIsTask() "6" hides the summary and recommendations and shows gp_fram, while gpList
     * is not touched. getIsTask() must not be null.
     */
    private void changeTag(int index) {
        sumScroll.setVisibility(index == 0 ? View.VISIBLE : View.GONE);
        if (targetInfo.getIsTask().equals("6")) {
            gp_fram.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        } else {
            gpList.setVisibility(index == 1 ? View.VISIBLE : View.GONE);
        }
        lvRecommedKe.setVisibility(index == 2 ? View.VISIBLE : View.GONE);
    }


    /**
     * Uses the course's own project id unless it is null or empty, and otherwise falls back to the
     * "course_project_id" shared preference, which may be null.
     */
    private String getProjectId() {

        String projectid;
        if (targetInfo.getProjectId() != null && !targetInfo.getProjectId().equals("")) {
            projectid = targetInfo.getProjectId();
        } else {
            projectid = SharderManager.getSharedPreData(getActivity(),
                    "course_project_id", null);
        }
        return projectid;
    }

    @Override
    @SensorsDataInstrumented
    public final boolean onChildClick(ExpandableListView parent, View v,
                                      int groupPosition, int childPosition, long id) {
        SensorsDataAutoTrackHelper.trackExpandableListViewOnChildClick(parent, v, groupPosition, childPosition);

        Section sec = dirGP.getSectionList().get(groupPosition);
        ClassHour ch = sec.getChList().get(childPosition);
        if (ch.isTrialLesson()) {

            switch (ch.getMission()) {
                case 1:    // 课程
                    List<ClassHour> chList = new ArrayList<>();
                    ch.canDownload = false;
                    chList.add(ch);
                    VideoCtrl vcl = VideoCtrl.getVideoInfo();
                    vcl.setContext(getActivity());
                    vcl.setKe(chList, ch);
                    vcl.startPlayer();
                    break;
                case 2:    // 习题
                    toast(R.string.tk_pick_noexam);
                    break;
            }
        } else {
            toastManager.show(getString(R.string.dont_buy));
        }

        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> p, View v, int position, long id) {
        // Both the package list and the recommendation list use this handler. Their items are
        // CourseInfo objects, and a tap opens that course's own summary.
        SensorsDataAutoTrackHelper.trackListView(p, v, position);
        CourseInfo course = (CourseInfo) p.getItemAtPosition(position);
        CourseCenterControl.mine().startCourseSummary(getActivity(), course);
    }

    /**
     * Current sliding-tab page. It starts at 0, matching the page that showEpDir fills first, and
     * onChildClick(int, int) uses it to pick the gradation.
     */
    private int currPage;

    @Override
    public void onPageSelected(int page) {

        // Records the page before refreshing it, so directory clicks on the new page read the
        // right gradation.
        currPage = page;
        epDirSlidingTabView.refDatas(page);
    }

    private GetAuditionKeReq getAuditionKeReq;

    @Override
    public boolean onChildClick(int groupPosition, int position) {
        List<Gradation> gradationList = infoTask.getGradations();
        Gradation gradationBean = gradationList.get(currPage);
        List<Series> seriesList = gradationBean.getsList();
        Series series = seriesList.get(groupPosition);
        Section section = series.getSectionList().get(position);
        if (!section.isLocked()) {//试听课
            if (Customer.me().isLogin()) {//已登录
                getAuditionKeReq = new GetAuditionKeReq(this, (short) 9, mActivity, infoTask.course.getId());
                getAuditionKeReq.start();
            } else {
                LoginActivity.startLogin(mActivity);
            }
        } else {
            toastManager.show(getString(R.string.dont_buy));
        }

        return true;
    }

    @Override
    public boolean onGroupClick(final ExpandableListView listView, final int groupPosition) {

        if (listView instanceof ExpandableListView) {

            ExpandableListView anListView = listView;
            if (anListView.isGroupExpanded(groupPosition)) {
                anListView.collapseGroup(groupPosition);
            } else {
                anListView.expandGroup(groupPosition);
            }

        } else {

            AnimatedExpandableListView anListView = (AnimatedExpandableListView) listView;
            if (anListView.isGroupExpanded(groupPosition)) {
                anListView.collapseGroupWithAnimation(groupPosition);
            } else {
                anListView.expandGroupWithAnimation(groupPosition);
            }
        }
        return true;
    }

    @Override
    public void update(View v, int state) {

    }

    @Override
    public final void onEvent(int event, int type, long session) {
        if (isNeedPhone) {
            switch (event) {
                case -1021:   // 绑定
                    AccountActivity.startMeByType(mActivity, AccountActivity.FM_SECURITY);
                    isNeedPhone = false;
                    break;
                case -1020:   // 取消绑定
                    isNeedPhone = false;
                    break;
            }
        } else {
            switch (event) {
                case -1021:   // 登录
                    LoginActivity.startLogin(getActivity());
                    break;
            }
        }

    }

    @Override
    public void onEventTriggered(Map<String, Object> params) {
        try {
            if (null != params && params.containsKey("event")) {
                String eventType = params.get("event").toString();
                Map<String, Object> maps = (Map<String, Object>) params.get( "data" );
                JSONObject contentObj = new JSONObject( JSON.toJSONString( maps ) );
                switch (eventType) {
                    case "COURSECENTER_GRADATION_LIST": {
                        parseGradation(contentObj);
                    }
                    break;
                    case "COURSECENTER_SYLLABUS_INFO": {
                        parseSyllabus(contentObj);
                    }
                    break;
                    case "COURSECENTER_HANDLE_SOURCE": {
                        parseSource(contentObj);
                    }
                    break;
                }
            }
        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    /**
     * Every chapter from the last syllabus event, merged across all syllabus keys.
     */
    private List<SaasChapter> chapters;


    /**
     * Replaces gradations with a new list built from the array, one SaasGradation per element.
     */
    private void parseGradation(JSONObject obj) throws JSONException {
        if (obj.has("COURSECENTER_GRADATION_LIST")) {
            JSONArray gradationArray = obj.optJSONArray("COURSECENTER_GRADATION_LIST");
            gradations = new ArrayList<>();
            for (int i = 0; i < gradationArray.length(); i++) {
                JSONObject grdObj = (JSONObject) gradationArray.get(i);
                SaasGradation gradation = new SaasGradation(grdObj);
                gradations.add(gradation);
            }

        }
    }


    /**
     * The content maps syllabus ids, written as decimal strings, to chapter arrays. All chapters
     * are merged into chapters, getRecordResources(0) rebuilds the audition resources and the
     * video list, and then the gradation whose syllabus id equals syllabus_key becomes
     * currentGradation and takes the chapters. For example, {"42": [...]} selects the gradation
     * with id 42. A key that is not a number makes parseLong throw.
     */
    private void parseSyllabus(JSONObject obj) throws JSONException {

        if (obj.has("COURSECENTER_SYLLABUS_INFO")) {
            JSONObject infoObj = obj.optJSONObject("COURSECENTER_SYLLABUS_INFO");
            Map<String, com.alibaba.fastjson.JSONArray> infoMap = (Map<String, com.alibaba.fastjson.JSONArray>) JSON.parse(infoObj.toString());
            if (infoMap != null && infoMap.size() > 0) {
                chapters = new ArrayList<SaasChapter>();
                long syllabus_key = 0;
                for (Map.Entry<String, com.alibaba.fastjson.JSONArray> entry : infoMap.entrySet()) {
                    // syllabus_key ends up as the key of the last entry visited.
                    syllabus_key = Long.parseLong(entry.getKey());

                    com.alibaba.fastjson.JSONArray infoArray = entry.getValue();
                    if (infoArray != null && infoArray.size() > 0) {
                        for (int i = 0; i < infoArray.size(); i++) {
                            com.alibaba.fastjson.JSONObject chapterObj = infoArray.getJSONObject(i);
                            SaasChapter chapter = new SaasChapter(chapterObj);
                            chapters.add(chapter);
                        }
                    }
                }
                getRecordResources(0);
                if (syllabus_key != 0) {
                    for (int i = 0; i < gradations.size(); i++) {
                        SaasGradation grd = gradations.get(i);
                        if (grd.getSyllabus_id() == syllabus_key) {
                            currentGradation = grd;
                            currentGradation.setChildren(chapters);


                        }
                    }
                }
            }
        }
    }

    /**
     * Audition video resources in outline order, rebuilt by getRecordResources. getVideoIndex
     * searches this list.
     */
    private List<SaasResource> resourceList;

    /**
     * Walks chapter, then section, then knowledge, then child knowledge, setting the parent links
     * on the way. Each node's resource is passed to parseKnowledgeOrSectionResource, which keeps
     * only audition videos. A section with no knowledges offers its own resource. When chapters is
     * empty, resourceList and videoList keep their old contents.
     */
    private void getRecordResources(long resource_id) {
        if (chapters != null && chapters.size() > 0) {

            resourceList = new ArrayList<SaasResource>();
            for (SaasChapter chapter : chapters) {
                List<SaasSection> sections = chapter.getChildren();
                if (sections != null && sections.size() > 0) {
                    for (int j = 0; j < sections.size(); j++) {
                        SaasSection section = sections.get(j);
                        section.setParentChapter(chapter);
                        List<SaasKonwledge> knowledges = section.getChildren();
                        if (knowledges != null && knowledges.size() > 0) {

                            for (int k = 0; k < knowledges.size(); k++) {
                                SaasKonwledge knowledge = knowledges.get(k);
                                knowledge.setPaerentSection(section);
                                SaasResource resource = knowledge.getResource();
                                if (resource != null) {
                                    parseKnowledgeOrSectionResource(resource, knowledge, null, resource_id, k);
                                }
                                List<SaasKonwledge> childKnowledges = knowledge.getChildren();
                                if (childKnowledges != null && childKnowledges.size() > 0) {
                                    for (int l = 0; l < childKnowledges.size(); l++) {
                                        SaasKonwledge childKnowledge = childKnowledges.get(l);
                                        SaasResource childResource = childKnowledge.getResource();
                                        if (childResource != null) {
                                            // Child knowledges go in with their own audition flag
                                            // but with the parent knowledge's index k.
                                            parseKnowledgeOrSectionResource(childResource, childKnowledge, null, resource_id, k);
                                        }
                                    }
                                }
                            }
                        } else {
                            SaasResource resource = section.getResource();
                            if (resource != null) {
                                parseKnowledgeOrSectionResource(resource, null, section, resource_id, j);
                            }
                            List<SaasKonwledge> childKnowledges = section.getChildren();
                            if (childKnowledges != null && childKnowledges.size() > 0) {
                                for (int l = 0; l < childKnowledges.size(); l++) {
                                    SaasKonwledge childKnowledge = childKnowledges.get(l);
                                    SaasResource childResource = childKnowledge.getResource();
                                    if (childResource != null) {
                                        parseKnowledgeOrSectionResource(childResource, childKnowledge, null, resource_id, l);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            parseVideo(resourceList);
        }
    }

    /**
     * Playable audition lessons built from resourceList, used by playVideo.
     */
    private List<ClassHour> videoList;

    /**
     * Builds one ClassHour per resource, named after the parent knowledge or else the parent
     * section, with encryption type 1 and relation_course as its course id. resourceList holds
     * only resources whose audition flag is set, so every entry passes the check below and
     * videoList positions match resourceList positions, which getVideoIndex depends on.
     */
    private void parseVideo(List<SaasResource> resources) {
        videoList = new ArrayList<>();
        if (resources != null && resources.size() > 0) {
            for (SaasResource resource : resources) {

                ClassHour classHour = new ClassHour();
                classHour.setCourseId(relation_course);
                if (resource.getParentKnowledge() != null) {
                    classHour.setName(resource.getParentKnowledge().getName());
                } else if (resource.getParentSection() != null) {
                    classHour.setName(resource.getParentSection().getName());
                }
                classHour.setMissionType(1);
                classHour.canDownload = false;
                classHour.showFaq = false;//显示答疑
                classHour.setVid(resource.getVideo_id());
                classHour.setSourceId(resource.getVideo_id());
                classHour.setEncyptType(1);
                classHour.setSaasResource(resource);
                classHour.setId(resource.getId());
                classHour.setCs_item_id(resource.getCs_item_id());
                if (resource.isIs_audition()) {
                    videoList.add(classHour);
                }

            }

        }


    }


    /**
     * The parent knowledge or section passes its audition flag on to the resource and becomes its
     * parent. The resource is then collected only when its discriminator is "video" and the flag
     * is set. getDiscriminator() must not be null.
     */
    private void parseKnowledgeOrSectionResource(SaasResource resource, SaasKonwledge knowledge, SaasSection section, long resource_id, int index) {

        if (knowledge != null) {
            resource.setParentKnowledge(knowledge);
            resource.setIs_audition(knowledge.isIs_audition());
        }
        if (section != null) {
            resource.setParentSection(section);
            resource.setIs_audition(section.isIs_audition());
        }
        if (resource.getDiscriminator().equals("video") && resource.isIs_audition()) {
            resourceList.add(resource);
        }
    }


    /**
     * Last outline node the user picked. parseSource deselects it before handling the next pick.
     */
    private SaasKonwledge currentKnowldge;

    /**
     * Handles a node picked in the Weex outline. It deselects the previous node, parses the new
     * one and makes it current. If the node has a resource, the resource gets the node id and
     * name, the node is deselected and then selected in the outline, and it plays if it is an
     * audition. Otherwise, or with no resource, the buy prompt dialog appears.
     */
    private void parseSource(JSONObject contentObj) {
        if (contentObj.has("COURSECENTER_HANDLE_SOURCE")) {
            JSONObject infoObj = contentObj.optJSONObject("COURSECENTER_HANDLE_SOURCE");

            try {
                if (currentKnowldge != null) {
                    deSelectNode(currentKnowldge.getId(), currentKnowldge.getCourse_syllabus_id());
                }

                SaasKonwledge knowledge = new SaasKonwledge();
                knowledge.parse(infoObj);
                currentKnowldge = knowledge;
                SaasResource resource = knowledge.getResource();
                if (resource != null) {
                    resource.setCs_item_id(knowledge.getId());
                    resource.setParentName(knowledge.getName());
                    deSelectNode(knowledge.getId(), knowledge.getCourse_syllabus_id());
                    selectKnowledgeNode(knowledge.getId(), knowledge.getCourse_syllabus_id());
                    if (knowledge.isIs_audition()) {
                        resourceStudy(resource, knowledge);
                    } else {
                        if (auditionDiaglog != null && !auditionDiaglog.isShowing()) {
                            auditionDiaglog.show();
                        }
                    }
                } else {
                    if (auditionDiaglog != null && !auditionDiaglog.isShowing()) {
                        auditionDiaglog.show();
                    }
                }
            } catch (JSONException e) {

                e.printStackTrace();
            }
        }

    }


    /**
     * Only "video" resources do anything here; they play by video id. The other listed types have
     * no action.
     */
    private void resourceStudy(SaasResource resource, SaasKonwledge knowledge) {
        switch (resource.getDiscriminator()) {
            case "paper/exercise":
                break;
            case "paper/report":
                break;
            case "paper":
                break;
            case "video":
                playVideo(resource.getVideo_id());
                break;
            case "lecture_note":
                break;
            case "legacy_live":
                break;
        }
    }

    private VideoCtrl vctrl;

    /**
     * The VideoCtrl is fetched once and reused. The video id is mapped to a position in videoList,
     * and that lesson starts with the whole list as its playlist. For example, ids a, b, c and id
     * "b" give position 1. This needs a non-empty videoList from parseSyllabus.
     */
    private void playVideo(String videoId) {
        if (vctrl == null) {
            vctrl = VideoCtrl.getVideoInfo();
            vctrl.setContext(mActivity);
            vctrl.isCloseMedia = false;
        }
        int position = getVideoIndex(videoId);
        vctrl.playQr(videoList, videoList.get(position));
        vctrl.startPlayerofSaas(3);
    }

    /**
     * Returns the first position whose video id matches. An empty or unmatched id gives 0, the
     * first lesson.
     */
    private int getVideoIndex(String videoId) {
        if (TextUtil.isEmpty(videoId)) {
            return 0;
        }
        if (resourceList.size() > 0) {
            for (int i = 0; i < resourceList.size(); i++) {
                SaasResource saas = resourceList.get(i);
                if (saas.getVideo_id().equals(videoId)) {
                    return i;
                }

            }
        }
        return 0;
    }

    /**
     * Gradation whose syllabus id matched the last syllabus event; it holds those chapters as its
     * children.
     */
    private SaasGradation currentGradation;
    private List<SaasGradation> gradations;

    /**
     * Sends the "deselectNode" global event, with the node id and syllabus id, to the outline page
     * through the current Weex instance. selectKnowledgeNode sends "selectNode" the same way.
     */
    private void deSelectNode(long node_id, long syllabus_id) {
        HashMap<String, Object> dataMap = new HashMap<>();
        dataMap.put("node_id", node_id);
        dataMap.put("syllabus_id", syllabus_id);
        wxsdkInstance.fireGlobalEventCallback("deselectNode", dataMap);
    }

    private void selectKnowledgeNode(long node_id, long syllabus_id) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("node_id", node_id);
        map.put("syllabus_id", syllabus_id);
        wxsdkInstance.fireGlobalEventCallback("selectNode", map);
    }

    private Dialog auditionDiaglog;

    /**
     * Builds a centred dialog from the audition layout. Its buy and close buttons call onClick,
     * which handles both ids.
     */
    private void initAuditionDialog() {
        auditionDiaglog = new Dialog(mActivity, R.style.NormalDialogStyle);
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.saas_audition_dialog, null);
        contentView.findViewById(R.id.iv_saas_audition).setOnClickListener(this);
        contentView.findViewById(R.id.iv_saas_audition_close).setOnClickListener(this);
        auditionDiaglog.setContentView(contentView);
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        contentView.setLayoutParams(layoutParams);
        auditionDiaglog.getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public final void onClose() {

        if (null != infoTask) {
            infoTask.removeCallback();
            infoTask = null;
        }
        if (null != videoCtrl) {
            videoCtrl.closeMedia();
            videoCtrl = null;
        }

        EventBox.getInstance().removeEvent("COURSECENTER_GRADATION_LIST");
        EventBox.getInstance().removeEvent("COURSECENTER_SYLLABUS_INFO");
        EventBox.getInstance().removeEvent("COURSECENTER_HANDLE_SOURCE");
    }

    @Override
    public final boolean canBack() {

        if (videoCtrl != null) {
            videoCtrl.closeMedia();
        }
        return super.canBack();
    }

}
