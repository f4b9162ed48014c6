/*
 * Shows one live session's details, including title, teacher photo, name and introduction, time
 * range, reservation count and summary, inside a LinearLayout. `init` looks up the child views and
 * configures the web view. `setViewDate` then fills them from a `Zhibo`, falling back to fixed
 * placeholder text for empty title, teacher name and introduction. `init` must run first:
 * `setViewDate` silently does nothing until the title view has been found, and it reads the
 * context that `init` stores.
 */
package com.belrefen.zhibo.roomlist.views;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrefen.util.DateUtil;
import com.belrefen.util.TextUtil;
import com.belrefen.util.ui.view.CustWebview;
import com.belrefen.util.ui.view.RoundImageView;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.altetra.widget.GlideUtil;
import com.garbenor.gdwx3.R;

/**
 * 直播详情页
 */
public class LiveIntroduceView extends LinearLayout {

    //直播名称
    private TextView mTvLiveTitle;
    //老师头像
    private RoundImageView mIvHead;
    //老师名称
    private TextView mTvTeacherName;
    //老师简介
    private TextView mTvTeacherIntroduce;
    //开播时间
    private TextView mTvStartTime;
    //预约人数
    private TextView mTvOrderNum;
    //直播内容文字
    private TextView mTvSummary;
    //直播内容富文本
    private CustWebview mCustWebview;

    /**
     * Assigned only in `init`; `setViewDate` formats the time string through it, so it is null
     * until `init` has been called.
     */
    private Context mContext;
    public LiveIntroduceView(Context context) {
        super(context);
    }

    public LiveIntroduceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveIntroduceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Not called by any constructor; call it once the layout's children exist, because every
     * lookup uses this view's own `findViewById`.
     */
    public void init(Context context) {
        mContext = context;
        mTvLiveTitle = (TextView) findViewById(R.id.tv_details_title);
        mIvHead = (RoundImageView) findViewById(R.id.iv_teacher_photo);
        mTvTeacherName = (TextView) findViewById(R.id.tv_zb_teacher_name);
        mTvTeacherIntroduce = (TextView) findViewById(R.id.tv_teacher_introduce);
        mTvStartTime = (TextView) findViewById(R.id.tv_zb_start_time);
        mTvOrderNum = (TextView) findViewById(R.id.tv_zb_order_num);
        mTvSummary = (TextView) findViewById(R.id.tv_summary);
        mCustWebview = (CustWebview)findViewById(R.id.wb_summary);
        //设置webview自适应屏幕
        mCustWebview.getSettings().setLoadWithOverviewMode(true);
        mCustWebview.getSettings().setUseWideViewPort(true);
        mCustWebview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
    }

    public void setViewDate(Zhibo zb) {
        // Before `init` all view fields are null, so checking the title view doubles as an
        // "initialised" test and the call is ignored instead of failing.
        if (zb != null && mTvLiveTitle != null) {
            mTvLiveTitle.setText(TextUtil.isEmpty(zb.title) ? "示例直播" : zb.title);
            mTvTeacherName.setText(TextUtil.isEmpty(zb.tName) ? "示例名师" : zb.tName);

            //开播时间
            String startDate = DateUtil.formatYearMouthDate(zb.startTime);
            // Start and end go through different `DateUtil` formatters, a year-month-date form for
            // the start and an hour form for the end, and both are passed as arguments to one
            // string resource.
            String endDate = DateUtil.formatDateHour(zb.endTime);
            mTvStartTime.setText(mContext.getString(R.string.live_start_time, startDate, endDate));

            //预约人数显示样式
            setPropleNum(zb);
            GlideUtil.setHeadImageCircle(getContext(), zb.teacherPic, mIvHead);
            mTvTeacherIntroduce.setText(TextUtil.isEmpty(zb.teacherIntroduction) ? "示例名师大咖" : zb.teacherIntroduction);

            //根据内容是否含有“img”标签判断需不需要显示富文本
            if(zb.summary != null){
                // Any occurrence of the substring "img" selects the web view. A null summary skips
                // this block and leaves both views with whatever visibility and content they
                // already had.
                if (zb.summary.contains("img")){
                    mCustWebview.setVisibility(VISIBLE);
                    mTvSummary.setVisibility(GONE);
                    // Relative URLs inside the summary HTML resolve against this base; the null
                    // history URL means no page history entry is recorded.
                    mCustWebview.loadDataWithBaseURL("http://v.example", zb.summary, "text/html", "UTF-8", null);
                } else {
                    mCustWebview.setVisibility(GONE);
                    mTvSummary.setVisibility(VISIBLE);
                    mTvSummary.setText(Html.fromHtml(zb.summary));
                }
            }
        }
    }


    /**
     * 预约人数
     * @param zb
     */
    public void setPropleNum(Zhibo zb) {
        // For play state 2 the count text is not touched, so the view keeps its previous text.
        if(zb.getPlayState() != 2){
            mTvOrderNum.setText(getContext().getString(R.string.class_people_order, String.valueOf(zb.countBespeak)));
        }
    }
}
