/*
 * Shows a live session's introduction: title, teacher name, photo and intro, time span, booking
 * count and summary. getLiveIntroduceFragment hands out one shared instance. onCreateView binds
 * the views and sets up the web view, and initViewDate then fills them from a Zhibo. Until the
 * view exists initViewDate only logs, so callers must invoke it after onCreateView. Summaries
 * containing "img" render in the web view; other summaries render as styled text.
 */
package com.belrefen.zhibo.roomlist.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.view.CustWebview;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.widget.GlideUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

public class LiveIntroduceFragment extends Fragment {

    /**
     * Created on the first call and returned on every later call.
     */
    private static LiveIntroduceFragment mLiveIntroduceFragment;
    private TextView mTvLiveTitle;
    private RoundImageView mIvHead;
    private TextView mTvTeacherName;
    private TextView mTvTeacherIntroduce;
    private TextView mTvStartTime;
    private TextView mTvOrderNum;
    private TextView mTvSummary;
    private CustWebview mCustWebview;
    public static LiveIntroduceFragment getLiveIntroduceFragment() {
        if (mLiveIntroduceFragment == null) {
            mLiveIntroduceFragment = new LiveIntroduceFragment();
        }
        return mLiveIntroduceFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyLog.e("Live------IntroduceFragment  onCreate");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fm_live_introduce, container, false);
        MyLog.e("Live------IntroduceFragment  onCreateView");
        initView(view);
        return view;
    }

    private void initView(View view) {
        mTvLiveTitle = (TextView) view.findViewById(R.id.tv_details_title);
        mIvHead = (RoundImageView) view.findViewById(R.id.iv_teacher_photo);
        mTvTeacherName = (TextView) view.findViewById(R.id.tv_zb_teacher_name);
        mTvTeacherIntroduce = (TextView) view.findViewById(R.id.tv_teacher_introduce);
        mTvStartTime = (TextView) view.findViewById(R.id.tv_zb_start_time);
        mTvOrderNum = (TextView) view.findViewById(R.id.tv_zb_order_num);
        mTvSummary = (TextView) view.findViewById(R.id.tv_summary);
        mCustWebview = (CustWebview) view.findViewById(R.id.wb_summary);
        // Overview mode with a wide viewport zooms the page out to the screen width; SINGLE_COLUMN
        // lays content out in one column.
        mCustWebview.getSettings().setLoadWithOverviewMode(true);
        mCustWebview.getSettings().setUseWideViewPort(true);
        mCustWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    /**
     * Both checks must pass; a null session, or a view not yet created (mTvLiveTitle still null),
     * only writes a log line.
     */
    public void initViewDate(Zhibo zb){
        MyLog.e("Live------IntroduceFragment  initViewDate");
        if (zb != null && mTvLiveTitle != null){
            // An empty title, teacher name or teacher intro falls back to fixed placeholder text.
            mTvLiveTitle.setText(TextUtil.isEmpty(zb.title)?"示例直播" : zb.title);
            mTvTeacherName.setText(TextUtil.isEmpty(zb.tName)?"示例名师" : zb.tName);
            // Start is formatted with DateUtil's year–month–date form and end with its date–hour
            // form, and both fill the live_start_time string.
            String startTime = DateUtil.formatYearMouthDate(zb.startTime);
            String endTime = DateUtil.formatDateHour(zb.endTime);
            mTvStartTime.setText(getString(R.string.live_start_time,startTime,endTime));
            setPropleNum(zb);
            GlideUtil.setHeadImageCircle(getContext(),zb.teacherPic,mIvHead);
            mTvTeacherIntroduce.setText(TextUtil.isEmpty(zb.teacherIntroduction)?"示例名师":zb.teacherIntroduction);
            // A null summary leaves both summary views as they were.
            if (zb.summary != null){
                // The check is a plain substring test, so "img" anywhere in the text sends it to
                // the web view, loaded with a fixed base URL.
                if (zb.summary.contains("img")) {
                    mCustWebview.setVisibility(View.VISIBLE);
                    mTvSummary.setVisibility(View.GONE);
                    mCustWebview.loadDataWithBaseURL("http://v.example", zb.summary, "text/html", "UTF-8", null);
                }else {
                    mCustWebview.setVisibility(View.GONE);
                    mTvSummary.setVisibility(View.VISIBLE);
                    // Html.fromHtml turns simple HTML tags into styled text for the TextView.
                    mTvSummary.setText(Html.fromHtml(zb.summary));
                }
            }
        }else {
            MyLog.e("Live------IntroduceFragment  null  null  null  null  null");
        }
    }

    /**
     * Shows the booking count unless the play state is 2, in which case the text keeps its earlier
     * value; getContext requires the fragment to be attached.
     */
    public void setPropleNum(Zhibo zb){
        if (zb.getPlayState() != 2) {
            mTvOrderNum.setText(getContext().getString(R.string.class_people_order,String.valueOf(zb.countBespeak)));
        }
    }

    /**
     * Each lifecycle override below calls super first, then reports the event to
     * SensorsDataAutoTrackHelper.
     */
    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }
}
