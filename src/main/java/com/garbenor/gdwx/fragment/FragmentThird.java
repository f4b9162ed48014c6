/*
 * Builds the learning-space tab. onCreateView inflates the layout, and init wires the settings
 * button, the six course buttons and the resume link to onClick, plus a touch listener on the
 * avatar. On each onResume, but only when the host MainActivity's tabIsResume equals 2, a
 * logged-in student gets their name and avatar shown and a getStuStudyProgress request is posted;
 * its reply fills the continue-learning row and continueMap. A logged-out student sees a login
 * prompt instead. Either way, page 0 of expired courses is then fetched and written into the local
 * PastCourse table, while onClick later reads continueMap to reopen the last course.
 */
package com.garbenor.gdwx.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belrefen.util.network.GdwxTaskPost;
import com.belrefen.util.network.OnPostListenner;
import com.belrefen.db.greendao.PastCourse;
import com.garbenor.gdwx3.LoginActivity;
import com.garbenor.gdwx3.MainActivity;
import com.garbenor.gdwx.activity.MyCourseActivity;
import com.garbenor.gdwx.activity.MyCourseDirectoryActivity;
import com.garbenor.gdwx.activity.MyDownloadActivity;
import com.garbenor.gdwx.activity.MyExerciseActivity;
import com.garbenor.gdwx.activity.OutOfDateCourseActivity;
import com.garbenor.gdwx.activity.SeenCourseActivity;
import com.garbenor.gdwx.activity.SettingActivity;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.ui.view.RoundImageView;
import com.garbenor.gdwx3.R;
import com.garbenor.imgcache.AsyncImageLoader;
import com.garbenor.utils.GdwxUtils;
import com.belrefen.db.GreenDaoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for the settings button, the six course buttons and tv_start,
 * telling them apart by view id; the avatar uses its own touch listener instead.
 */
public class FragmentThird extends Fragment implements View.OnClickListener {
    
    /**
     * Taken from getActivity in onCreateView and used later by the network callbacks, the DAO
     * lookups and the resume click, so it must be set before any of them run.
     */
    private Context mContext;
    
    private ImageButton mSetting; // 设置

    /**
     * Root of the inflated layout; init finds every child through it, so init must run only after
     * inflation.
     */
    private View view;

    // 我的班次6个按钮
    private Button btnMineCourse, btnReadyPay, btnOutDateCourse,
            btnSeenCourse, btnDownloadedCourse, btnMyTiku;
    private RoundImageView civMyPhoto;
    private TextView tvUserName;

    private TextView tv_start, tv_course_title, tv_class_hour_name;
    /**
     * Keys written here are courseName, partName, classHourId, sectionId, seriesId, courseId and
     * the optional isTask; a later reply with no courseName hides the row but leaves the earlier
     * entries in place.
     */
    private Map<String, String> continueMap = new HashMap<String, String>();

    /**
     * Shown when the progress reply names a course and hidden when courseName is null or absent.
     */
    private View continueView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_third, container, false);
        mContext = getActivity();

        init();

        return view;
    }

    private void init() {

        GdwxUtils.addTextInTitle(R.string.learn_space, getActivity(),
                (RelativeLayout) view.findViewById(R.id.viewTitle));

        mSetting = (ImageButton) view.findViewById(R.id.imgBtnSetting);
        mSetting.setOnClickListener(this);
        btnMineCourse = (Button) view.findViewById(R.id.btn_mine_class);
        btnMineCourse.setOnClickListener(this);
        btnReadyPay = (Button) view.findViewById(R.id.btn_ready_pay_money);
        btnReadyPay.setOnClickListener(this);
        btnOutDateCourse = (Button) view.findViewById(R.id.btn_out_date_course);
        btnOutDateCourse.setOnClickListener(this);
        btnSeenCourse = (Button) view.findViewById(R.id.btn_seen_course);
        btnSeenCourse.setOnClickListener(this);
        btnDownloadedCourse = (Button) view
                .findViewById(R.id.btn_downloaded_course);
        btnDownloadedCourse.setOnClickListener(this);
        btnMyTiku = (Button) view.findViewById(R.id.btn_my_tiku);
        btnMyTiku.setOnClickListener(this);

        tvUserName = (TextView) view.findViewById(R.id.tv_userName);
        // The tips text is hidden unconditionally every time the view is built.
        TextView tips = (TextView)view.findViewById(R.id.tv_tips);
        tips.setVisibility(View.GONE);

        // 设置头像
        civMyPhoto = (RoundImageView) view.findViewById(R.id.civ_myPhoto);

        tv_start = (TextView) view.findViewById(R.id.tv_start);
        // tv_start is a TextView but is routed through the same onClick switch by its id
        // R.id.tv_start.
        tv_start.setOnClickListener(this);
        tv_course_title = (TextView) view.findViewById(R.id.tv_course_title);
        tv_class_hour_name = (TextView) view
                .findViewById(R.id.tv_class_hour_name);
        continueView = view.findViewById(R.id.continueView);
        
        // 未登录时点击头像跳转登录页
        civMyPhoto.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is acted on, so a single tap opens the login screen once rather
                // than again on ACTION_UP.
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (v.getId() == R.id.civ_myPhoto) {
                        // The default "" means a missing student id is treated the same as being
                        // logged out.
                        String sid = SharderManager.getSharedPreData(getActivity(), SharderManager.STUDENT_ID,
                                "");
                        if (sid.equals("")) {
                            Intent mIntent = new Intent();
                            mIntent.setClass(getActivity(), LoginActivity.class);
                            startActivity(mIntent);
                            getActivity().overridePendingTransition(R.anim.anim_top_in,
                                    R.anim.anim_top_out);
                        }
                    }
                    break;
                default:
                    break;
                }
                // Returning false leaves the touch unconsumed, so the view's normal handling still
                // receives the event.
                return false;
            }});
    }

    @Override
    public void onResume() {
        // The cast assumes the host is MainActivity; with any tabIsResume value other than 2
        // nothing is refreshed and the method goes straight to super.onResume.
        if (((MainActivity) getActivity()).tabIsResume == 2) {

            if (GdwxUtils.isLogin(getActivity())) {
                String name = SharderManager.getSharedPreData(getActivity(), "name",
                        "");
                tvUserName.setText(name);
               
                // Loads the avatar from the stored userImg URL; see setHeadIcon.
                setHeadIcon();
                // 获取继续学习内容
                Map<String, String> map = new HashMap<String, String>();
                String act = "getStuStudyProgress";
                map.put("act", act);
                // GdwxUtils.setDefArg completes the request map for this act before it is posted.
                GdwxUtils.setDefArg(map, mContext, act);
                GdwxTaskPost.taskGdwxLearnSpace(mContext,
                        new OnPostListenner() {

                            @Override
                            public void onPostExecute(String result) {
                                // A null result is taken as no network response and only produces
                                // the net_not_use toast; the row and map stay as they were.
                                if (result != null) {
                                    try {
                                        // Expects data.progress nested in the reply; a missing
                                        // data or progress object throws into the catch below,
                                        // leaving the row and map unchanged.
                                        JSONObject obj = new JSONObject(result);

                                        JSONObject data = obj
                                                .getJSONObject("data");
                                        JSONObject progress = data
                                                .getJSONObject("progress");
                                        // isNull is true both for an absent key and for JSON null,
                                        // and either one hides the row.
                                        if (progress.isNull("courseName")) {
                                            continueView.setVisibility(View.GONE);
                                        } else {
                                            // The row is made visible before the fields are read,
                                            // so if a later getString throws, the row stays
                                            // visible with its previous texts and continueMap is
                                            // left untouched.
                                            continueView.setVisibility(View.VISIBLE);
                                            String courseName = progress
                                                    .getString("courseName");
                                            String partName = progress.getString("partName");
                                            String classHourId = progress.getString("courseware_part_id");
                                            String sectionId = progress.getString("courseware_id");
                                            String seriesId =progress.getString("series_id");
                                            String courseId = progress.getString("course_id");
                                            // isTask is optional; removing it when absent keeps a
                                            // previous course's flag from being sent with the new
                                            // course.
                                            if(!progress.isNull("isTask")) {
                                                String isTask = progress.getString("isTask");
                                                continueMap.put("isTask", isTask);
                                            } else {
                                                continueMap.remove("isTask");
                                            }
                                            tv_course_title.setText(courseName);
                                            tv_class_hour_name.setText(partName);
                                            continueMap
                                                    .put("courseName", courseName);
                                            continueMap.put("partName", partName);
                                            continueMap.put("classHourId", classHourId);
                                            continueMap.put("sectionId", sectionId);
                                            continueMap.put("seriesId", seriesId);
                                            continueMap.put("courseId", courseId);
                                           
                                            
                                        }
                                    } catch (Exception e) {
                                        // Parse failures are only printed, with no message shown
                                        // to the user.
                                        e.printStackTrace();
                                    }
                                } else {
                                    GdwxUtils.getToastManger(mContext).show(
                                            R.string.net_not_use);
                                }

                            }
                        }, map);
            } else {
                // Logged out: the launcher icon becomes the avatar background and a login prompt
                // replaces the name; continueView is not touched here.
                civMyPhoto.setBackgroundResource(R.drawable.ic_launcher);
                tvUserName.setText("请先登录");
                
            }
          //设置已过期班次
            getOutOdDateCourse(0);
        }
        // super.onResume runs last, after both requests have been started.
        super.onResume();
    }
    //获取已过期课程并存入数据库
    private void getOutOdDateCourse(int pageNum) {
        // Requests one page of expired courses (act nsListOvertime); pageNum is sent as a decimal
        // string, so 0 becomes "0", and onResume only ever asks for page 0.
        Map<String, String> map = new HashMap<String, String>();
        String act = "nsListOvertime";
        map.put("act", act);
        map.put("pageNum", pageNum + "");
        GdwxUtils.setDefArg(map, mContext, act);
        GdwxTaskPost.taskGdwxLearnSpace(mContext, new OnPostListenner() {

            @Override
            public void onPostExecute(String result) {
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result);
                        // Only a ret of 100 leads to any database change; any other code leaves
                        // the stored courses as they were, and a missing ret throws into the
                        // catch.
                        int ret = json.getInt("ret");
                        switch (ret) {
                        case 100:
                            JSONObject data = json.getJSONObject("data");
                            JSONArray jArray = data.getJSONArray("courseList");
                            // The table is emptied only once a course list has been read.
                            GreenDaoUtils.getPastCourseDao(mContext).deleteAll();
                            List<PastCourse> pastList = new ArrayList<PastCourse>();
                            // With an empty courseList the loop is skipped, and the table stays
                            // empty after the deleteAll above.
                            if (jArray.length()>0) {
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject jsobj = jArray.getJSONObject(i);
                                    // Each row is tagged with the current student id; a field
                                    // missing from any element throws mid-loop, so rows inserted
                                    // before it stay and the rest are lost.
                                    PastCourse pc = new PastCourse(jsobj.getLong("courseId"), 
                                            jsobj.getString("projectId"), 
                                            jsobj.getString("subjectId"), 
                                            jsobj.getDouble("price"), 
                                            jsobj.getString("isApp"), 
                                            jsobj.getDouble("appPrice"), 
                                            jsobj.getString("picUrl"), 
                                            jsobj.getString("courseName"), 
                                            jsobj.getString("isPurchase"), 
                                            jsobj.getString("isBig"), 
                                            "0", 
                                            jsobj.getString("teacherName"), 
                                            jsobj.getInt("rating"),
                                            GdwxUtils.getStudentId(mContext));
                                    // insertOrReplace lets an entry whose key repeats overwrite
                                    // the earlier row instead of failing.
                                    GreenDaoUtils.getPastCourseDao(mContext).insertOrReplace(pc);
                                   
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, map);
    }

    /**
     * 设置个人头像
     */
    private void setHeadIcon() {
    	  // Reads the stored userImg URL, using "" when none is saved.
    	  String headIcon = SharderManager.getSharedPreData(getActivity(),
                  "userImg", "");
          AsyncImageLoader aImgLoad = new AsyncImageLoader();
          // A new loader is created on each call; the callback sets the image as the background,
          // the same property the logged-out branch of onResume sets.
          aImgLoad.loadDrawable(headIcon, civMyPhoto, new AsyncImageLoader.ImageCallback() {

              @Override
              public void imageLoaded(Drawable imageDrawable, ImageView img,
                      String imageUrl) {
                  img.setBackgroundDrawable(imageDrawable);
              }
          });

    }

    @Override
    public void onClick(View v) {
    	// Every click, settings included, first requires login; logged out, the login screen opens
    	// and the clicked target is ignored.
    	if (!GdwxUtils.isLogin(getActivity())) {
            GdwxUtils.startLoginAtv(getActivity());
        } else {
        	switch (v.getId()) {
            case R.id.imgBtnSetting:
                // 设置
                Intent mIntent = new Intent(getActivity(), SettingActivity.class);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.anim_left_in,
                        R.anim.anim_left_out);
                break;
            case R.id.btn_mine_class:
                // 我的班次
                GdwxUtils.startAty(getActivity(), MyCourseActivity.class, new Intent());
                break;
            case R.id.btn_ready_pay_money:
                // 未付款
                GdwxUtils.getToastManger(getActivity()).show(
                        R.string.function_not_open);
                break;
            case R.id.btn_out_date_course:
                // 过期课程
                GdwxUtils.startAty(getActivity(), OutOfDateCourseActivity.class, new Intent());
                break;
            case R.id.btn_seen_course:
                // 已看课时
                GdwxUtils.startAty(getActivity(), SeenCourseActivity.class, new Intent());
                break;
            case R.id.btn_downloaded_course:
                // 下载课时
                GdwxUtils.startAty(getActivity(), MyDownloadActivity.class, new Intent());
                break;
            case R.id.btn_my_tiku:
                // 我的题库
                GdwxUtils.startAty(getActivity(), MyExerciseActivity.class, new Intent());
                break;
            case R.id.tv_start:
                //开始上次的学习
                if(continueMap.get("courseName")!=null) {
                    Intent i = new Intent();
                    i.putExtra("courseId", continueMap.get("courseId"));
                    i.putExtra("courseName", continueMap.get("courseName"));
                    i.putExtra("isTask", continueMap.get("isTask"));
                    // The isContinue extra marks the directory screen as opened from the resume
                    // link.
                    i.putExtra("isContinue", "isContinue");
                    GdwxUtils.startAty(mContext, MyCourseDirectoryActivity.class,i);
                }
                break;
            default:
                break;
        }
        }
    }
}
