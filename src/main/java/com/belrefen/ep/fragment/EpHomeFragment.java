/*
 * Drives a course's study home screen: the title, progress and accuracy numbers, the schedule
 * status, a six-entry menu, and a chain of popups for the pre-test, the guide, the survey and
 * sign-in. onInit wires the views and stores a deep copy of the question-bank controller under
 * "EP_MAP_HOME". Each onResume copies that snapshot to "EP_MAP_ME" and, when background timer 27
 * is due, starts the home request. Every request reports back to onTaskBack by short task code.
 * The home result fills the UI and picks at most one of guide, survey or a sign-in check, which
 * can chain into a judge request and the sign dialog.
 */
package com.belrefen.ep.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrefen.constant.AppConfig;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.MyCourse;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.ep.adapter.EpControl;
import com.belrefen.ep.adapter.EpTikuControl;
import com.belrefen.ep.adapter.GuidePopManager;
import com.belrefen.ep.adapter.MaskPopManager;
import com.belrefen.ep.adapter.SurveryManager;
import com.belrefen.ep.task.EpGetCalendarReq;
import com.belrefen.ep.task.EpHomeReq;
import com.belrefen.ep.task.EpPreTestReq;
import com.belrefen.faq.adapter.FaqControl;
import com.belrefen.util.AnimationUtils;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.DeepCopy;
import com.belrefen.util.TextUtil;
import com.belrefen.util.framework.view.AbsGreenTitledFragment;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.ui.adapter.GenListviewAdapter;
import com.belrefen.utils.GdwxUtils;
import com.calriria.request.JudgeSignReq;
import com.calriria.request.UserHasSignReq;
import com.calriria.request.UserSignReq;
import com.calriria.util.SaasRequestUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.EpiphanyCourseActivity;
import com.garbenor.gdwx3.EpiphanyDirActivity;
import com.garbenor.gdwx3.EpiphanyPlanActivity;
import com.garbenor.gdwx3.FAQActivity;
import com.garbenor.gdwx3.R;
import com.garbenor.gdwx3.ScheduleActivity;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * ep home fragment
 */
public class EpHomeFragment extends AbsGreenTitledFragment implements
        AdapterView.OnItemClickListener, INetEventListener {

   /**
    * Bundle key under which the calendar JSON from EpGetCalendarReq is passed to the calendar
    * screen.
    */
   public static final String EP_REQ_CALENDAR_STR = "calendarReq";
   /**
    * Task codes given to each request and switched on in onTaskBack; EP_HOME is also passed to
    * EpiphanyDirActivity.startMe as its mode.
    */
   public static final short EP_HOME = 1;
   public static final short EP_PRE_TEST = 2;
   public static final short EP_REQ_CALENDAR = 3;
   public static final short EP_USER_SIGN = 4;
   public static final short EP_USER_CAN_SIGN = 5;
   /**
    * Not static, but final with a constant initializer, so it is still a constant variable and can
    * serve as a case label in onTaskBack.
    */
   public final short EP_JUDGE_SIGN = 7;

   /**
    * Schedule states compared with the value from getScheduleType to choose texts, colors and
    * icons; GREEN and GREEN2 look identical in setStudyProgressStyle.
    */
   public static final short EP_STUDY_GRAY = 0;
   public static final short EP_STUDY_YELLOW = 1;
   public static final short EP_STUDY_GREEN = 2;
   public static final short EP_STUDY_GREEN2 = 3;

   /**
    * Requests are kept in fields so that onTaskBack can read their results when the matching task
    * code comes back.
    */
   private EpHomeReq epHomeReq;
   private EpPreTestReq preTestReq;
   private EpGetCalendarReq epGetCalendarReq;
   /**
    * Star views in the survey popup; initPop gives each one an endless fade, 700 ms for even
    * indexes and 1200 ms for odd ones.
    */
   private final int[] STARS_ID = new int[]{R.id.iv_star1, R.id.iv_star2, R.id.iv_star3,
            R.id.iv_star4, R.id.iv_star5, R.id.iv_star6,
            R.id.iv_star7};

   private TextView tvSchedule, tvGotoPlan, tvProgressNum, tvAccuarcyNum;
   private AlphaAnimation alphaAnimation;
   private ImageView imgStudy;
   private LinearLayout llEmpty, llHaveClass;
   private View gpProgress;
   private Button btnStart;
   private ListView lvItem;
   private MaskPopManager popManager;
   private GuidePopManager guidePopManager;
   private SurveryManager surveryManager;
   private MyCourse course;
   /**
    * Static, so it is shared by all instances; set to true in onResume and just before the FAQ
    * screen is opened.
    */
   public static boolean isShowEidtFaqView = false;

   /**
    * ICONRES_ID and TEXTRES_ID are paired by index when onInit builds the list rows, so both must
    * keep the same length and order; that order also fixes which screen each list position opens
    * in onItemClick.
    */
   private final int[] ICONRES_ID = {R.drawable.ep_home_icon_table,
            R.drawable.ep_home_icon_ti, R.drawable.ep_home_icon_faq,
            R.drawable.ep_home_icon_note, R.drawable.ep_home_icon_report,
            R.drawable.ep_home_icon_pot}; // 六个底部item的图标
   private final int[] TEXTRES_ID = {R.string.ep_home_item_table,
            R.string.ep_home_item_ti, R.string.ep_home_item_faq,
            R.string.ep_home_item_note, R.string.ep_home_item_report,
            R.string.ep_home_item_pot};// 六个底部item的text

   private TextView titleView;
   /**
    * List rows for GenListviewAdapter, each a map with keys "img" and "name" holding resource ids.
    */
   private ArrayList<Map<String, Integer>> nameInfos = new ArrayList<Map<String, Integer>>();
   /**
    * When a pre-test exists, onTaskBack shows the guide only if this is true; onClose resets it to
    * false.
    */
   public boolean haveDonePre = false;
   /**
    * scheduleType and planType stay 0 until a successful home response sets them; the plan-area
    * click and the styling both branch on them.
    */
   private int scheduleType;
   private int planType;
   /**
    * Sent as the "customized_data" extra to ScheduleActivity; it is empty until a home response
    * rebuilds it with plan type, schedule type and course id.
    */
   private HashMap<String, Object> dataMap = new HashMap<>();

   /**
    * Built once in initSignDialog; ivSignTip gets a shake animation each time the dialog is shown.
    */
   private Dialog courseSignDialog;
   private ImageView ivSignTip;
   @Override
   protected int getBody() {
      return R.layout.fm_ep_home;
   }

   /**
    * Static handle to the live instance, set in initPop and before opening FAQ, cleared in
    * onClose.
    */
   public static EpHomeFragment epHomeFragment = null;

   @Override
   public void onInit() {
      // The viewed course must already be set, because its name and id are read here without a
      // null check.
      course = CourseCenterControl.mine().viewCourse;
      titleView = initTitleAndBack(0, course.getName());
      // The shared controller gets this course id first, so the deep copy held as "EP_MAP_HOME"
      // carries it; if reflection fails the error is only printed and no snapshot is stored.
      EpTikuControl epMeTikuCtrl = EpTikuControl.me();
      epMeTikuCtrl.setCourseId(course.getId());
      try {
         EpTikuControl epHomeTikuCtrl = DeepCopy.copyObject(epMeTikuCtrl);
         EpTikuControl.hold("EP_MAP_HOME", epHomeTikuCtrl);
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (java.lang.InstantiationException e) {
         e.printStackTrace();
      }
      tvSchedule = (TextView) root.findViewById(R.id.tv_schedule);
      imgStudy = (ImageView) root.findViewById(R.id.img_study);
      gpProgress = root.findViewById(R.id.gp_progress);
      // Both the plan area and the start button send their clicks to this fragment's onClick.
      gpProgress.setOnClickListener(this);
      tvGotoPlan = (TextView) root.findViewById(R.id.tv_goto_plan);
      tvProgressNum = (TextView) root.findViewById(R.id.tv_progress_num);
      tvAccuarcyNum = (TextView) root.findViewById(R.id.tv_accuarcy_num);
      btnStart = (Button) root.findViewById(R.id.btn_start);
      btnStart.setOnClickListener(this);
      lvItem = (ListView) root.findViewById(R.id.lv_ep_home);
      llEmpty = (LinearLayout) root.findViewById(R.id.ll_empty);
      llHaveClass = (LinearLayout) root.findViewById(R.id.ll_have_class);
      // set item
      Map<String, Integer> item;
      // Zips the two arrays into six rows; for example i = 2 pairs the FAQ icon with the FAQ text,
      // and a tap at position 2 reaches case 3 in onItemClick.
      for (int i = 0; i < ICONRES_ID.length; i++) {
         item = new HashMap<String, Integer>();
         item.put("img", ICONRES_ID[i]);
         item.put("name", TEXTRES_ID[i]);
         nameInfos.add(item);
      }
      GenListviewAdapter adapter = new GenListviewAdapter(
               R.layout.ep_home_item_view);
      lvItem.setAdapter(adapter);
      adapter.addAllItem(nameInfos);
      lvItem.setOnItemClickListener(this);

      // initAnimation builds the shared fade that initPop then rebuilds for each star.
      initAnimation();
      initPop();
      // onResume asks shouldDo with the same id 27, so both calls must use the same id for the
      // home reload to happen.
      BackgroundManager.getInstance().resetTime(
               27, false);// 教辅更新定时器
      // The wait animation is closed by dimissDialog in onTaskBack; while the course is still
      // being made, onResume sends no request, so no spinner is shown.
      if (!course.isCourseMaking) {
         CustDialogActivity.showWaitAnim(mActivity, 0);
      }
      initSignDialog();//签到弹窗
   }

   @Override
   @SensorsDataInstrumented
   public void onClick(View v) {
      SensorsDataAutoTrackHelper.trackViewOnClick(v);
      switch (v.getId()) {
         case R.id.btn_start:
            // Ignored until a home response has arrived and the request reports itself available.
            if (epHomeReq == null || !epHomeReq.isAvailable()) {
               return;
            }
            EpiphanyDirActivity.startMe(getActivity(), EP_HOME);
            break;
         case R.id.gp_progress:
            Intent intent = new Intent();
            intent.setClass(mActivity, ScheduleActivity.class);
            // Plan types 1 and 2 always open ScheduleActivity with dataMap, whatever the schedule
            // type. Type 3 opens the plan screen when the state is gray, and otherwise fetches the
            // calendar and continues in onTaskBack under EP_REQ_CALENDAR. Any other value, such as
            // 0 before a response, does nothing.
            switch (planType) {
               case 1:
                  switch (scheduleType) {
                     default:
                        intent.putExtra("customized_data", dataMap);
                        GdwxUtils.startActivity(mActivity, intent);
                        break;
                  }
                  break;
               case 2:
                  switch (scheduleType) {
                     default:
                        intent.putExtra("customized_data", dataMap);
                        GdwxUtils.startActivity(mActivity, intent);
                        break;
                  }
                  break;
               case 3:
                  switch (scheduleType) {
                     case EP_STUDY_GRAY:
                        EpiphanyPlanActivity.startMe(mActivity, EpiphanyPlanActivity.FM_EP_PLAN);
                        break;
                     default:
                        CustDialogActivity.showWaitAnim(mActivity, 0);
                        epGetCalendarReq = new EpGetCalendarReq(this,
                                 EP_REQ_CALENDAR, getActivity());
                        epGetCalendarReq.start();
                        break;
                  }
               break;
            }
            break;
         case R.id.btn_start_survery:
            // The survey popup is only shown after a home response with a non-empty URL, so
            // epHomeReq is set here; its URL is copied into EpControl for the survey screen.
            EpControl.me().surveryUrl = epHomeReq.surveryUrl;
            if (surveryManager != null) {
               surveryManager.dismiss();
            }
            EpiphanyCourseActivity.startMe(mActivity, EpiphanyCourseActivity.FM_EP_SURVERY);
            break;
         case R.id.btn_start_test:
            // This progress dialog is dismissed when EP_PRE_TEST comes back in onTaskBack.
            GdwxUtils.getMyDialog(getActivity()).show();
            preTestReq = new EpPreTestReq(this, EP_PRE_TEST, getActivity(),
                     course.getId());
            preTestReq.start();
            break;

         default:
            break;
      }
   }

   @Override
   public boolean isShowShadow() {
      return false;
   }

   private void initAnimation() {
      // Fades from transparent to opaque and back without end; fillAfter keeps the last frame when
      // it stops.
      alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
      alphaAnimation.setFillAfter(true);
      alphaAnimation.setRepeatMode(Animation.REVERSE);
      alphaAnimation.setRepeatCount(Animation.INFINITE);
   }

   private void initPop() {
      // The pre-test mask popup's btn_start_test is routed to onClick, which starts the pre-test
      // request.
      popManager = new MaskPopManager(getActivity(), (short) 6,
               true, false);
      Button btnStart = (Button) popManager.getPopupWindow().findViewById(
               R.id.btn_start_test);
      btnStart.setOnClickListener(this);

      epHomeFragment = this;
      // The guide popup exists only when canShowGuide holds, so guidePopManager may be null;
      // onTaskBack uses it only under the same check.
      if (canShowGuide()) {
         guidePopManager = new GuidePopManager(getActivity(),
                  (short) 1, false);
      }

      surveryManager = new SurveryManager(mActivity);
      View surveryPop = surveryManager.getPopupWindow();
      // initAnimation runs inside the loop so that each star gets its own animation object;
      // setting durations on one shared object would give every star the last duration set.
      for (int i = 0; i < STARS_ID.length; i++) {
         initAnimation();
         ImageView iv = (ImageView) surveryPop.findViewById(STARS_ID[i]);
         if (i % 2 == 0) {
            alphaAnimation.setDuration(700);
            iv.startAnimation(alphaAnimation);
         } else {
            alphaAnimation.setDuration(1200);
            iv.startAnimation(alphaAnimation);
         }
      }
      surveryPop.findViewById(R.id.btn_start_survery).setOnClickListener(this);
   }

   @Override
   public void onResume() {
      super.onResume();
      // Coming back to this screen marks the FAQ edit view as allowed and closes FaqControl.
      isShowEidtFaqView = true;
      FaqControl.close();

      try {
         // Each resume replaces "EP_MAP_ME" with a fresh deep copy of the home snapshot taken in
         // onInit, so changes to the previous copy do not carry over; reflection failures are only
         // printed.
         EpTikuControl epHomeTikuCtrl = EpTikuControl.hold("EP_MAP_HOME");
         EpTikuControl epMeTikuCtrl = DeepCopy.copyObject(epHomeTikuCtrl);
         EpTikuControl.hold("EP_MAP_ME", epMeTikuCtrl);
      } catch (NoSuchMethodException e) {
         e.printStackTrace();
      } catch (IllegalAccessException e) {
         e.printStackTrace();
      } catch (InvocationTargetException e) {
         e.printStackTrace();
      } catch (java.lang.InstantiationException e) {
         e.printStackTrace();
      }

      // The home request is sent only when timer 27 is due; a course still being made shows the
      // empty layout instead of requesting data.
      if (BackgroundManager.getInstance().shouldDo(
               27)) {// 教辅更新与否
         if (course.isCourseMaking) {
            llHaveClass.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
         } else {
            CustDialogActivity.showWaitAnim(mActivity, 0);
            epHomeReq = new EpHomeReq(this, EP_HOME, course.getId(),
                     getActivity());
            epHomeReq.start();
         }
      }
   }

   @Override
   @SensorsDataInstrumented
   public void onItemClick(AdapterView<?> parent, View view, int position,
                           long id) {
      SensorsDataAutoTrackHelper.trackListView(parent, view, position);
      // Menu taps are ignored until the home request has loaded.
      if (this.epHomeReq == null || !this.epHomeReq.isAvailable()) {
         return;
      }
      // The position is zero-based, so position 0 becomes case 1 and opens the same directory
      // screen as the start button.
      switch (position + 1) {
         case 1:
            EpiphanyDirActivity.startMe(getActivity(), EP_HOME);
            break;
         case 2:
            // 随堂练习
            EpiphanyCourseActivity.startMe(getActivity(),
                     EpiphanyCourseActivity.FM_EP_MY_EXERCISE);
            break;
         case 3:
            // 问答
            epHomeFragment = this;
            isShowEidtFaqView = true;
            FAQActivity.startMe(getActivity(), course, FAQActivity.FM_ALL_FQA);
            break;
         case 4:
            // 票升筆記
            EpiphanyCourseActivity.startMe(getActivity(),
                     EpiphanyCourseActivity.FM_EP_ALL_NOTES);
            break;
         case 5:
            // 个人学习报告
            EpiphanyCourseActivity.startMe(getActivity(),
                     EpiphanyCourseActivity.FM_EP_STUDY_REPORT);
            break;
         case 6:
            // 收藏
            EpiphanyCourseActivity.startMe(getActivity(),
                     EpiphanyCourseActivity.FM_EP_POINT_WELL_KNOW);
            break;
         default:
            break;
      }
   }

   @Override
   public void onTaskBack(short taskCode) {
      // The wait dialog is closed for every task code, including ones that showed no spinner.
      CustDialogActivity.dimissDialog();
      switch (taskCode) {
         case EP_HOME:// 教辅首页
            // Only resultCode 1 counts as success; any other result leaves the screen unchanged.
            if (epHomeReq == null || epHomeReq.resultCode != 1) {
               return;
            }
            btnStart.setText(epHomeReq.title);
            // With no course name, the title falls back to the keName from the response; it is
            // cleared first and then set.
            if (null == course || TextUtil.isEmpty(course.getName())) {
               initTitleAndBack(0, "");
               initTitleAndBack(0, "" + epHomeReq.keName);
            }
            // Both numbers count up from 0 to the values in the response.
            AnimationUtils.showAnimaNum(0, epHomeReq.progress, tvProgressNum);
            AnimationUtils.showAnimaNum(0, epHomeReq.rightrate, tvAccuarcyNum);
            tvSchedule.setText(epHomeReq.getMsg());

            scheduleType = epHomeReq.getScheduleType();
            planType = epHomeReq.getPlanType();

            if (scheduleType == EP_STUDY_GRAY) {
               tvGotoPlan.setText(
                        getResources().getString(R.string.ep_schdule_none));
            } else {
               tvGotoPlan.setText(
                        getResources().getString(R.string.ep_schdule_view));
            }

            if (epHomeReq.isShowPlanView()) {
               gpProgress.setVisibility(View.VISIBLE);
            } else {
               gpProgress.setVisibility(View.GONE);
            }

            // A new map is built on each response, so ScheduleActivity always gets the latest plan
            // type, schedule type and course id.
            dataMap = new HashMap<>();
            dataMap.put("plan_type", planType);
            dataMap.put("schedule_type", scheduleType);
            dataMap.put("course_id", course.getId());

            // Plan type 1 disables the area, hides the link and uses orange when gray, and enables
            // it in green otherwise. Type 2 is always green and only disables the area and hides
            // the link when gray. Type 3 delegates to setStudyProgressStyle, but only when the
            // plan view is shown.
            switch (planType) {
               case 1:
                  switch (scheduleType) {
                     case EP_STUDY_GRAY:
                        gpProgress.setEnabled(false);
                        gpProgress.setBackgroundColor(
                                 getResources().getColor(R.color.ep_plan_have_no_plan));
                        tvGotoPlan.setVisibility(View.GONE);
                        tvSchedule.setTextColor(getResources().getColor(R.color.ep_plan_no_plan_text_orange));
                        imgStudy.setImageResource(R.drawable.ep_plan_dot_orange);
                        break;

                     default:
                        gpProgress.setEnabled(true);
                        gpProgress.setBackgroundColor(
                                 getResources().getColor(R.color.ep_plan_have_plan));
                        tvGotoPlan.setVisibility(View.VISIBLE);
                        tvSchedule.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
                        imgStudy.setImageResource(R.drawable.ep_plan_dot_green);
                        break;
                  }
                  break;
               case 2:
                  tvSchedule.setTextColor(getResources().getColor(belrefen.common.R.color.gen_app_main));
                  imgStudy.setImageResource(R.drawable.ep_plan_dot_green);
                  switch (scheduleType) {
                     case EP_STUDY_GRAY:
                        tvGotoPlan.setVisibility(View.GONE);
                        gpProgress.setEnabled(false);
                        break;
                  }
                  break;
               case 3:
                  if (epHomeReq.isShowPlanView()) {
                     setStudyProgressStyle();// 设置学习计划样式
                  }
                  break;
            }

            // The pre-test popup is shown exactly when the response reports a pre-test, and is
            // dismissed otherwise.
            if (epHomeReq.isHavePreTest()) {
               popManager.showPop(root);
            } else {
               popManager.dismiss();
            }
            // Only one follow-up runs. If the guide may show, it appears when there is no
            // pre-test, or after the pre-test is done; with a pending pre-test nothing more
            // happens. Otherwise a non-empty survey URL shows the survey, and failing that the
            // sign-in check starts.
            if (canShowGuide()) {
               if (epHomeReq.isHavePreTest() && haveDonePre) {
                  guidePopManager.showPop(root);
               } else if (!epHomeReq.isHavePreTest()) {
                  guidePopManager.showPop(root);
               }
            } else if (!TextUtil.isEmpty(epHomeReq.surveryUrl)) {
               surveryManager.showPop(root);
            } else {
               userCanSign();
            }
            break;
         case EP_PRE_TEST:// 预考
            // Closes the dialog opened by the btn_start_test click before checking the result.
            GdwxUtils.getMyDialog(mActivity).dismiss();
            if (preTestReq == null || preTestReq.resultCode != 1) {
               return;
            }

            // Opens the question screen with the returned question list and paper ids, passing 11
            // and false as given.
            EpTikuControl.me().startJumpDoQuestionFm(getActivity(),
                     11, preTestReq.getList(),
                     preTestReq.getPaperId(), preTestReq.getChildPaperId(),
                     false);
            break;
         case EP_REQ_CALENDAR:
            // On success the raw calendar JSON goes to the calendar screen in a Bundle under
            // EP_REQ_CALENDAR_STR.
            if (epGetCalendarReq == null || !epGetCalendarReq.isAvailable()) {
               return;
            }
            Bundle bundle = new Bundle();
            bundle.putString(EP_REQ_CALENDAR_STR, epGetCalendarReq.getJson());
            EpiphanyCourseActivity.startMe(mActivity, EpiphanyCourseActivity.FM_EP_CALENDAR, bundle);
            break;
         case EP_USER_SIGN:  // 用户签到
            // After a successful sign the dialog closes, a toast confirms it, and the WeChat mini
            // program opens at a path carrying the course id, for example
            // "pages/index/main?course_id=42".
            if (userSignReq == null || !userSignReq.isAvailable()){
               return;
            }
            courseSignDialog.dismiss();
            mToastManager.show("签到成功");
            final String path = "pages/index/main?course_id=" + course.getId();
            GdwxUtils.openWeixinMiniprogram(getContext(), path,
                       AppConfig.IS_DEBUGMODE);

            break;
         case EP_USER_CAN_SIGN:  // 用户是否签到
            if (userHasSignReq == null || !userHasSignReq.isAvailable()){
               return;
            }
            // Only if the user may still sign does the second request run to ask whether signing
            // is needed.
            if(userHasSignReq.isCanSign()){
               judgeSign();
            }
            break;
         case EP_JUDGE_SIGN:  // 用户是否需要签到
            if (judgeSignReq == null || !judgeSignReq.isAvailable()){
               return;
            }
            // The dialog is shown only when signing is needed, the dialog exists, and the activity
            // is still alive; the tip icon starts its shake just before it appears.
            if(judgeSignReq.needSigned() && courseSignDialog!=null && mActivity!=null && !mActivity.isFinishing()){
               Animation shakeAnimation = android.view.animation.AnimationUtils.loadAnimation(mActivity, R.anim.anim_course_sign);
               ivSignTip.startAnimation(shakeAnimation);
               courseSignDialog.show();
            }
            break;
      }
   }

   /**
    * 设置学习进度 图标颜色
    */
   private void setStudyProgressStyle() {
      // Starts from the gray look, so an unknown scheduleType keeps the exclamation icon and the
      // 0xFF666666 text; colors are ARGB, green is 0xFF31B826 and yellow is 0xFFF6A623.
      int textColor = 0xFF666666;
      int drawableId = R.drawable.ep_home_plan_exclamation;
      switch (scheduleType) {
         case EP_STUDY_GREEN:
         case EP_STUDY_GREEN2:
            drawableId = R.drawable.ep_home_plan_smile;
            textColor = 0xFF31B826;
            break;
         case EP_STUDY_GRAY:
            drawableId = R.drawable.ep_home_plan_exclamation;
            textColor = 0xFF666666;
            break;
         case EP_STUDY_YELLOW:
            drawableId = R.drawable.ep_home_plan_sad;
            textColor = 0xFFF6A623;
            break;
      }
      tvSchedule.setTextColor(textColor);
      imgStudy.setImageResource(drawableId);
   }

   @Override
   public boolean canBack() {
      // These run on every back press that the guide popup does not consume or that closes the
      // screen through the pre-test popup, before the popup checks below decide whether back
      // proceeds.
      if (guidePopManager == null || !guidePopManager.isShowing()
               || (popManager != null && popManager.isShowing())) {
         EpTikuControl.removeFromHolder("EP_MAP_HOME");
         EpTikuControl.removeFromHolder("EP_MAP_ME");
         EpControl.me().clear();
      }
      // If the pre-test popup is open, back closes it and finishes the screen, then the checks
      // below still run.
      if (popManager != null && popManager.isShowing()) {
         popManager.dismiss();
         finishSelf();
      }
      // An open guide blocks back by returning false; an open survey is dismissed but back still
      // proceeds to super.
      if (guidePopManager != null && guidePopManager.isShowing()) {
         return false;
      } else if (surveryManager != null && surveryManager.isShowing()) {
         surveryManager.dismiss();
      }
      return super.canBack();
   }

   /**
    * 是否需要显示引导页
    */
   private boolean canShowGuide() {
      // Reads the "showHome" count from shared preferences with a default of 0; the guide may show
      // while the count is 0 or below.
      int showCount = SharderManager.getSharedPreInt(getActivity(), "showHome",
               0);
      if (showCount <= 0) {
         return true;
      }
      return false;
   }

   @Override
   public void onClose() {
      // Dropping the request references makes any later EP_HOME or EP_PRE_TEST callback hit the
      // null check in onTaskBack and return early.
      if (epHomeReq != null) {
         epHomeReq = null;
      }
      if (preTestReq != null) {
         preTestReq = null;
      }
      epHomeFragment = null;
      haveDonePre = false;
      // Clears the survey URL copied into EpControl by the survey button.
      EpControl.me().surveryUrl = null;
   }

   /**
    * 初始化签到弹窗
    */
   private void initSignDialog(){
      // Built once per onInit; the content width is the screen width minus 200 px, so a 1080 px
      // screen gives 880 px, and the window is centered.
      courseSignDialog = new Dialog(mActivity, R.style.NormalDialogStyle);
      View mView = LayoutInflater.from(mActivity).inflate(R.layout.course_sign_dialog, null);
      courseSignDialog.setContentView(mView);
      ivSignTip = (ImageView) mView.findViewById(R.id.iv_course_sign_tip);
      mView.findViewById(R.id.iv_course_sign).setOnClickListener(new View.OnClickListener() {
         @Override
         @SensorsDataInstrumented
         public void onClick(View v) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            sign();
         }
      });
      ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
      layoutParams.width = getResources().getDisplayMetrics().widthPixels - 200;
      mView.setLayoutParams(layoutParams);
      courseSignDialog.getWindow().setGravity(Gravity.CENTER);
   }

   /**
    * 判断用户是一否在这段时间已经签过到
    */
   private UserHasSignReq userHasSignReq;
   /**
    * Starts the sign-in chain: this request comes back as EP_USER_CAN_SIGN, which may start
    * judgeSign, whose EP_JUDGE_SIGN result may show the dialog whose button calls sign. Each
    * request reads access_token from shared preferences (default "") and passes the course id as a
    * string.
    */
   private void userCanSign(){
      String access_token = SharderManager.getSharedPreData(null, "access_token", "");
      userHasSignReq = new UserHasSignReq(this, EP_USER_CAN_SIGN, mActivity, access_token, course.getId() + "");
      SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, userHasSignReq, mActivity);
   }
   private JudgeSignReq judgeSignReq;
   /**
    * Its result comes back in onTaskBack as EP_JUDGE_SIGN, where needSigned decides whether the
    * sign dialog is shown.
    */
   private void judgeSign(){
      String access_token = SharderManager.getSharedPreData(null, "access_token", "");
      judgeSignReq = new JudgeSignReq(this, EP_JUDGE_SIGN, mActivity, access_token, course.getId() + "");
      SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, judgeSignReq, mActivity);
   }
   /**
    * 签到
    */
   private UserSignReq userSignReq;
   /**
    * Shows the wait animation, which the EP_USER_SIGN callback closes through dimissDialog in
    * onTaskBack.
    */
   private void sign(){
      CustDialogActivity.showWaitAnim(mActivity, 0);
      String access_token = SharderManager.getSharedPreData(null, "access_token", "");
      userSignReq = new UserSignReq(this, EP_USER_SIGN, mActivity, access_token, course.getId() + "");
      SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, userSignReq, mActivity);
   }
}
