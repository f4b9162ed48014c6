/*
 * Lets the user pick one tag from each of two groups: mLeft and mRight form one group, and mJob,
 * mStudent and mFree form the other. A view counts as selected only when its text color equals
 * theme_color. onCreate registers this activity as the request's callback and asks for tag data;
 * getData fills the five labels and highlights tags whose IsSelected flag is set. A left or right
 * click is sent at once under mSysTagID, while the second group is sent under mUserTagId only when
 * Next is pressed, which then opens InterestTagActivity. The static listener is told 0 when the
 * screen finishes.
 */
package com.altetra.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.util.ui.adapter.IUIEventListener;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.InfoTagResponse;
import com.altetra.bean.TagsIn;
import com.altetra.request.InfoTagRequest;
import com.altetra.widget.CollectionsUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Serves as the InfoTagRequest callback through getData and as the single click listener for all
 * six views.
 */
public class InfoTagActivity extends BaseActivity implements InfoTagRequest.CallBackListener,View.OnClickListener {

    /**
     * mLeft and mRight are mutually exclusive, as are mJob, mStudent and mFree. No flag stores the
     * choice, so the code compares text colors to theme_color.
     */
    private TextView mLeft;
    private TextView mRight;
    private TextView mJob;
    private TextView mStudent;
    private TextView mFree;
    /**
     * Disabled in onCreate and enabled only by the two-group check in getData or onClick; nothing
     * in this class disables it again.
     */
    private TextView mNext;
    private InfoTagRequest mInfoTagRequest;
    private List<InfoTagResponse.Result> mTags;
    /**
     * Static, so setListener can store it without an instance; finish calls it once and clears it.
     */
    private static IUIEventListener mListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_tag);
        mInfoTagRequest = new InfoTagRequest();
        // The callback is registered before the request below is issued, so the response can reach
        // getData.
        mInfoTagRequest.setCallBackListener(this);
        mLeft = (TextView) findViewById(R.id.activity_info_tag_ll_left);
        mRight = (TextView) findViewById(R.id.activity_info_tag_ll_right);
        mJob = (TextView) findViewById(R.id.activity_info_tag_job);
        mStudent = (TextView) findViewById(R.id.activity_info_tag_student);
        mFree = (TextView) findViewById(R.id.activity_info_tag_free);
        mNext = (TextView) findViewById(R.id.activity_info_tag_next);
        // Until both groups have a selection, Next cannot be clicked, so the next case in onClick
        // is unreachable at first.
        mNext.setEnabled(false);
        // Routes clicks on the six ids handled in onClick to this activity.
        addOnClickListeners(this,R.id.activity_info_tag_ll_left,R.id.activity_info_tag_ll_right,
                R.id.activity_info_tag_job,R.id.activity_info_tag_student,R.id.activity_info_tag_free,
                R.id.activity_info_tag_next);
        // Issued after every view is found, because getData writes straight into them.
        mInfoTagRequest.requestInfoTagRequestData();
    }

    @Override
    protected boolean isBindEventBusHere() {
        // Returns true because onEvnetMainThread below subscribes to EventCenter posts.
        return true;
    }

    /**
     * Runs on the main thread, so it may show a Toast and call finish; event codes other than
     * these two are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvnetMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            case "request_failure":
                Toast.makeText(this, "网络异常，请稍后重试~", Toast.LENGTH_SHORT).show();
                break;
            case "INFO_TAG_FINISH":
                finish();
                break;
        }
    }

    @Override
    public void finish(){
        super.finish();
        // Notifies with 0 and then clears the static field. A second finish therefore does not
        // notify again, and the listener is not held after this screen closes.
        if (mListener!=null){
            mListener.update((short)0);
            mListener=null;
        }
    }

    /**
     * texts must hold at least five labels, in the order left, right, job, student, free; fewer
     * raises ArrayIndexOutOfBoundsException.
     */
    @Override
    public void getData(List<TagsIn> mLists,List<InfoTagResponse.Result>mTags,HashMap<String,TagsIn>mHashMap,String... texts) {
        CollectionsUtil.setTextView(mLeft,texts[0]);
        CollectionsUtil.setTextView(mRight,texts[1]);
        CollectionsUtil.setTextView(mJob,texts[2]);
        CollectionsUtil.setTextView(mStudent,texts[3]);
        CollectionsUtil.setTextView(mFree,texts[4]);
        this.mTags= mTags;
        // Only the first five entries of the request's tags map to views, by position. Null
        // entries are skipped, and an unselected entry leaves its view as it is. For example, tags
        // selected, unselected, unselected, selected highlights mLeft and mStudent.
        if (mInfoTagRequest != null && mInfoTagRequest.tags != null && !mInfoTagRequest.tags.isEmpty()) {
            for (int j = 0; j < mInfoTagRequest.tags.size(); j++) {
                switch (j){
                    case 0:
                        TagsIn info = mInfoTagRequest.tags.get(j);
                        if (info!=null){
                            if(info.IsSelected) {
                                mLeft.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                                mLeft.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                        break;
                    case 1:
                        TagsIn info1 = mInfoTagRequest.tags.get(j);
                        if (info1!=null) {
                            if(info1.IsSelected){
                                mRight.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                                mRight.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                        break;
                    case 2:
                        TagsIn info2 = mInfoTagRequest.tags.get(j);
                        if (info2!=null){
                            if(info2.IsSelected){
                                mJob.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                                mJob.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                        break;
                    case 3:
                        TagsIn info3 = mInfoTagRequest.tags.get(j);
                        if (info3!=null){
                            if(info3.IsSelected){
                                mStudent.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                                mStudent.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                        break;
                    case 4:
                        TagsIn info4 = mInfoTagRequest.tags.get(j);
                        if (info4!=null){
                            if(info4.IsSelected){
                                mFree.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                                mFree.setTextColor(getResources().getColor(R.color.theme_color));
                            }
                        }
                        break;
                }
            }
            // Next is enabled when left or right has theme_color text and job, student or free
            // does too. In the example above, mLeft and mStudent qualify, while mLeft alone would
            // leave Next disabled.
            if ((mLeft.getCurrentTextColor()==getResources().getColor(R.color.theme_color)||
                    mRight.getCurrentTextColor()==getResources().getColor(R.color.theme_color))&&
                    (mJob.getCurrentTextColor()==getResources().getColor(R.color.theme_color)||
                            mStudent.getCurrentTextColor()==getResources().getColor(R.color.theme_color)||
                            mFree.getCurrentTextColor()==getResources().getColor(R.color.theme_color))){
                mNext.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                mNext.setBackgroundColor(getResources().getColor(R.color.theme_color));
                mNext.setTextColor(getResources().getColor(R.color.white));
                mNext.setEnabled(true);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()){
            // Tag clicks on a view with no label text are ignored, so such a tag cannot be chosen.
            case R.id.activity_info_tag_ll_left:
                String ss=mLeft.getText().toString();
                if (TextUtils.isEmpty(mLeft.getText().toString())){
                    return;
                }else {
                    // Selecting left resets right to the plain style and color_3F3B44, which is
                    // what clears right's selection.
                    mLeft.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                    mLeft.setTextColor(getResources().getColor(R.color.theme_color));
                    mRight.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mRight.setTextColor(getResources().getColor(R.color.color_3F3B44));
                    // The first group's choice is sent immediately with mSysTagID, unlike the
                    // second group, which waits for Next.
                    mInfoTagRequest.requestInterestSetRequest(mInfoTagRequest.mSysTagID,mInfoTagRequest.leftTagVal);
                }
                break;
            case R.id.activity_info_tag_ll_right:
                if (TextUtils.isEmpty(mRight.getText().toString())){
                    return;
                }else {
                    mRight.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                    mRight.setTextColor(getResources().getColor(R.color.theme_color));
                    mLeft.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mLeft.setTextColor(getResources().getColor(R.color.color_3F3B44));
                    mInfoTagRequest.requestInterestSetRequest(mInfoTagRequest.mSysTagID,mInfoTagRequest.rightTagVal);
                }
                break;
            case R.id.activity_info_tag_job:
                if (TextUtils.isEmpty(mJob.getText().toString())){
                    return;
                }else {
                    // Second-group clicks only restyle the three views and send nothing; Next
                    // later reads the choice back from their text colors.
                    mJob.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                    mJob.setTextColor(getResources().getColor(R.color.theme_color));
                    mStudent.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mStudent.setTextColor(getResources().getColor(R.color.color_3F3B44));
                    mFree.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mFree.setTextColor(getResources().getColor(R.color.color_3F3B44));
                }
                break;
            case R.id.activity_info_tag_student:
                if (TextUtils.isEmpty(mStudent.getText().toString())){
                    return;
                }else {
                    mStudent.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                    mStudent.setTextColor(getResources().getColor(R.color.theme_color));
                    mJob.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mJob.setTextColor(getResources().getColor(R.color.color_3F3B44));
                    mFree.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mFree.setTextColor(getResources().getColor(R.color.color_3F3B44));
                }
                break;
            case R.id.activity_info_tag_free:
                if (TextUtils.isEmpty(mFree.getText().toString())){
                    return;
                }else {
                    mFree.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                    mFree.setTextColor(getResources().getColor(R.color.theme_color));
                    mStudent.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mStudent.setTextColor(getResources().getColor(R.color.color_3F3B44));
                    mJob.setBackgroundResource(R.drawable.round_layout_interest_tag);
                    mJob.setTextColor(getResources().getColor(R.color.color_3F3B44));
                }
                break;
            case R.id.activity_info_tag_next:
                // Job is checked first, then student, so job wins when both are highlighted. Any
                // other state falls back to freeTagVal, which means free is the highlighted one,
                // since Next needs a selection in this group.
                int job=mJob.getCurrentTextColor();
                int way=mStudent.getCurrentTextColor();
                if (job==getResources().getColor(R.color.theme_color)){
                    mInfoTagRequest.tagval=mInfoTagRequest.jobTagVal;
                }else if (way==getResources().getColor(R.color.theme_color)){
                    mInfoTagRequest.tagval=mInfoTagRequest.studentTagVal;
                }else {
                    mInfoTagRequest.tagval=mInfoTagRequest.freeTagVal;
                }
                // Sends the second-group choice under mUserTagId, then opens InterestTagActivity
                // with an "info_tag" marker and the stored response. This screen stays open until
                // finish runs, for example on INFO_TAG_FINISH.
                mInfoTagRequest.requestInterestSetRequest(mInfoTagRequest.mUserTagId,mInfoTagRequest.tagval);
                Intent intent=new Intent(InfoTagActivity.this,InterestTagActivity.class);
                intent.putExtra("info_tag","info_tag");
                intent.putExtra("info_data",mInfoTagRequest.mInfoTagResponse);
                startActivity(intent);
                break;
        }

        // Re-checks the two-group rule after each handled click, so Next turns on as soon as both
        // groups hold a selection.
        if ((mLeft.getCurrentTextColor()==getResources().getColor(R.color.theme_color)||
                mRight.getCurrentTextColor()==getResources().getColor(R.color.theme_color))&&
                (mJob.getCurrentTextColor()==getResources().getColor(R.color.theme_color)||
                        mStudent.getCurrentTextColor()==getResources().getColor(R.color.theme_color)||
                        mFree.getCurrentTextColor()==getResources().getColor(R.color.theme_color))){
                mNext.setBackgroundResource(R.drawable.round_layout_interest_tag_selected);
                mNext.setBackgroundColor(getResources().getColor(R.color.theme_color));
                mNext.setTextColor(getResources().getColor(R.color.white));
                mNext.setEnabled(true);
        }
    }

    /**
     * Replaces any earlier listener; it must be set before this screen finishes to receive the 0
     * update.
     */
    public static void setListener(IUIEventListener mListener) {
        InfoTagActivity.mListener = mListener;
    }

    /**
     * Back does nothing here, so within this class the screen closes only through finish from the
     * INFO_TAG_FINISH event.
     */
    @Override
    public void onBackPressed() {
    }
}
