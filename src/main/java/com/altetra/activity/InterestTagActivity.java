/*
 * Lets the user pick interest tags and submit them, either as a fresh selection or as an edit of
 * tags passed in through the intent. InterestTagData loads and submits the data, and the adapter
 * holds the current selection in its mHashMaps. The count label and the next button are kept in
 * step with that selection through the getData and data callbacks. Submission results come back as
 * EventBus events, which save a flag, broadcast refresh or finish events, and close the screen.
 */
package com.altetra.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belrefen.db.shared.SharderManager;
import com.altetra.adapter.InterestTagAdapter;
import com.altetra.base.BaseActivity;
import com.altetra.base.EventCenter;
import com.altetra.bean.InfoTagResponse;
import com.altetra.bean.InterestTagBean;
import com.altetra.request.InterestTagData;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.garbenor.gdwx3.CustDialogActivity;
import com.garbenor.gdwx3.GdwxApplication;
import com.garbenor.gdwx3.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class InterestTagActivity extends BaseActivity implements InterestTagData.CallBackListener, View.OnClickListener, InterestTagAdapter.OnDataListener {

    TextView mTextView;
    TextView mNumber;
    TextView mTitle;
    RecyclerView mRecyclerView;

    InterestTagAdapter mInterestTagAdapter;

    InterestTagData mInterestTagData;

    /**
     * True when the screen was opened with an "info_tag" extra. This decides which request onClick
     * sends and which tag id goes with it.
     */
    boolean isInterest;

    List<InterestTagBean> mLists;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_interest_tag);

        // The adapter is built only after the branch below, so any tags taken from the intent are
        // already in this list when the adapter receives it.
        mLists = new ArrayList<>();
        mLists.clear();

        mInterestTagData = new InterestTagData();
        mInterestTagData.setCallBackListener(this);

        mRecyclerView = findViewById(R.id.activity_interest_tag_recycler);
        mTextView = findViewById(R.id.activity_info_tag_next);
        mTextView.setEnabled(false);
        mNumber = findViewById(R.id.number_selected);
        mTitle = findViewById(R.id.activity_integral_title);

        addOnClickListeners(this, R.id.activity_info_tag_next, R.id.activity_integral_back);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // With no "info_tag" extra, the adapter starts empty and tags are requested from the
        // network. Otherwise they are built from the serialized "info_data" extra with no request.
        if (TextUtils.isEmpty(getIntent().getStringExtra("info_tag"))) {
            mInterestTagData.requestInterestTagRequestData();
            isInterest = false;
        } else {
            isInterest = true;
            InfoTagResponse infoTag = (InfoTagResponse) getIntent().getSerializableExtra("info_data");

            if (infoTag != null) {
                List<InterestTagBean> infoData = mInterestTagData.getInfoData(infoTag);
                if (infoData != null && !infoData.isEmpty()) {
                    // mNumber is read after getInfoData returns, so it reflects the count that
                    // call left on mInterestTagData.
                    mNumber.setText(Html.fromHtml("已经选择 <strong><font color= '#00af66'>" + mInterestTagData.mNumber + "</font></strong> 项"));
                    mLists.addAll(infoData);
                    // The next button starts disabled and is only enabled here when at least one
                    // tag is already selected.
                    if (mInterestTagData.mNumber > 0) {
                        mTextView.setEnabled(true);
                        mTextView.setBackgroundColor(getResources().getColor(R.color.theme_color));
                        mTextView.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            }
        }

        mInterestTagAdapter = new InterestTagAdapter(this, mLists);
        mRecyclerView.setAdapter(mInterestTagAdapter);
    }

    @Override
    protected boolean isBindEventBusHere() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        switch (eventCenter.getEventCode()) {
            //请求成功
            case "request_success":
                break;
            //请求失败
            case "request_failure":
                // Re-enables the next button that onClick disabled, so the user can submit again
                // after a failed request.
                Toast.makeText(this, "网络异常，请稍后重试~", Toast.LENGTH_SHORT).show();
                CustDialogActivity.dimissDialog();
                mTextView.setEnabled(true);
                break;
            //兴趣标签
            case "INTEREST_TAG_SET_SECCESS":
                JSONObject jsonObject = (JSONObject) eventCenter.getData();
                if (jsonObject != null) {
                    JSONObject json = null;
                    try {
                        // Works on a copy made by re-parsing the payload's text, so reads below do
                        // not touch the object carried by the event.
                        json = new JSONObject(jsonObject.toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        json.optString("info");
                        int state = json.optInt("status");
                        // The "interset_tag" preference is set and FIND_REFRESH posted only on
                        // status 0. INFO_TAG_FINISH is posted and the screen closes whatever the
                        // status.
                        if (state == 0) {
                            SharderManager.setSharedPreDataBoolean(GdwxApplication.getInstance(), "interset_tag", true);
                            EventBus.getDefault().post(new EventCenter<>("FIND_REFRESH"));
                        }
                    }
                }

                //info标签
                EventBus.getDefault().post(new EventCenter<>("INFO_TAG_FINISH"));

                onBackPressed();
                break;
            case "INTER_FINISH":
                // Passes the adapter's selection map along with the refresh event.
                EventBus.getDefault().post(new EventCenter<>("FIND_REFRESH", mInterestTagAdapter.mHashMaps));
                onBackPressed();
                break;
        }
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
        switch (v.getId()) {
            case R.id.activity_info_tag_next:
                CustDialogActivity.showWaitAnim(this, 0);

                // Joins the selected keys with commas and drops the trailing comma. For example,
                // keys "3" and "7" give "3,7," (length 4), then substring(0, 3) gives "3,7". With
                // no keys, value is "" and start1 falls back to 0, which avoids substring(0, -1).
                Set<String> keys = mInterestTagAdapter.mHashMaps.keySet();
                StringBuilder sb = new StringBuilder();
                for (String str : keys) {
                    sb.append(str).append(",");
                }
                String value = sb.toString();
                int start = 0;
                int start1 = value.length() - 1 >= 0 ? value.length() - 1 : 0;
                value = value.substring(start, start1);

                // An edit of info tags submits with mInfoSysTagID, and a fresh selection submits
                // with mSystagid.
                if (isInterest) {
                    mInterestTagData.requestInterestSetRequest(mInterestTagData.mInfoSysTagID, value);
                } else {
                    mInterestTagData.requestInterestSetTagRequestData(mInterestTagData.mSystagid, value);
                }
                // Disabled until the request_failure event re-enables it, or the screen closes, to
                // block repeated submissions.
                mTextView.setEnabled(false);
                break;
            case R.id.activity_integral_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back behaviour: it finishes and also dismisses the wait dialog that
        // onClick may have shown.
        finish();
        CustDialogActivity.dimissDialog();
    }

    @Override
    public void getData(List<InterestTagBean> list, int number) {
        mNumber.setText(Html.fromHtml("已经选择 <strong><font color= '#00af66'>" + number + "</font></strong> 项"));
        mInterestTagAdapter.setData(list);
        if (number > 0) {
            mTextView.setEnabled(true);
            mTextView.setBackgroundColor(getResources().getColor(R.color.theme_color));
            mTextView.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @Override
    public void data() {
        if (mInterestTagAdapter != null) {
            if (mInterestTagAdapter.mHashMaps != null) {
                mNumber.setText(Html.fromHtml("已经选择 <strong><font color= '#00af66'>" + mInterestTagAdapter.mHashMaps.size() + "</font></strong> 项"));

                if (mInterestTagAdapter.mHashMaps.size() > 0) {
                    mTextView.setEnabled(true);
                    mTextView.setBackgroundColor(getResources().getColor(R.color.theme_color));
                    mTextView.setTextColor(getResources().getColor(R.color.white));
                } else {
                    mTextView.setEnabled(false);
                    mTextView.setBackgroundColor(getResources().getColor(R.color.color_f3f3f3));
                    mTextView.setTextColor(getResources().getColor(R.color.color_d6d6d6));
                }
            }
        }
    }
}
