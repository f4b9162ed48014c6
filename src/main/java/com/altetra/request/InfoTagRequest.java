package com.altetra.request;

import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.InfoTagResponse;
import com.altetra.bean.TagsIn;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Loads the basic tags (the two identity cards of the first group and the three situation cards of
 * the second) and submits a chosen card. Netcode 0 is the tag list, 1 is setting a card.
 */
public class InfoTagRequest implements INetEventListener {
    private InfoTagRequestData mInfoTagRequestData;
    private InterestSetRequest mInterestSetRequest;
    private CallBackListener mCallBackListener;

    public InfoTagResponse mInfoTagResponse;
    /**
     * The five cards in screen order: left, right, job, student, free.
     */
    public List<TagsIn> tags = new ArrayList<>();
    /**
     * SysTagID of the first group (left and right cards).
     */
    public String mSysTagID;
    /**
     * SysTagID of the second group (job, student and free cards).
     */
    public String mUserTagId;
    public String leftTagVal;
    public String rightTagVal;
    public String jobTagVal;
    public String studentTagVal;
    public String freeTagVal;
    /**
     * The value of the second group chosen on the screen.
     */
    public String tagval;

    @Override
    public void onTaskBack(short which) {
        switch (which) {
            case 0:
                if (mInfoTagRequestData != null) {
                    mInfoTagResponse = mInfoTagRequestData.mInfoTagResponse;
                    tags = mInfoTagRequestData.tags;
                    mSysTagID = mInfoTagRequestData.topSysTagID;
                    mUserTagId = mInfoTagRequestData.mSysTagID;
                    leftTagVal = mInfoTagRequestData.leftTagVal;
                    rightTagVal = mInfoTagRequestData.rightTagVal;
                    jobTagVal = mInfoTagRequestData.jobTagVal;
                    studentTagVal = mInfoTagRequestData.studentTagVal;
                    freeTagVal = mInfoTagRequestData.freeTagVal;
                    if (mCallBackListener != null) {
                        mCallBackListener.getData(mInfoTagRequestData.mLists, mInfoTagRequestData.mTags, mInfoTagRequestData.mHashMap,
                                mInfoTagRequestData.left, mInfoTagRequestData.right, mInfoTagRequestData.job,
                                mInfoTagRequestData.student, mInfoTagRequestData.free);
                    }
                }
                break;
            case 1:
                break;
        }
    }

    //请求基础标签
    public void requestInfoTagRequestData() {
        mInfoTagRequestData = new InfoTagRequestData(this, (short) 0);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mInfoTagRequestData, GdwxApplication.getInstance());
    }

    //设置标签卡片
    public void requestInterestSetRequest(String SysTagID, String TagVal) {
        mInterestSetRequest = new InterestSetRequest(this, (short) 1, SysTagID, TagVal, 0);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mInterestSetRequest, GdwxApplication.getInstance());
    }

    public void setCallBackListener(CallBackListener callBackListener) {
        mCallBackListener = callBackListener;
    }

    public interface CallBackListener {
        void getData(List<TagsIn> mLists, List<InfoTagResponse.Result> mTags, HashMap<String, TagsIn> mHashMap, String... texts);
    }
}
