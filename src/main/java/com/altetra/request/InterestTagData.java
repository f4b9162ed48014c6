/*
 * Runs three tagged network requests for interest tags and routes each completion through
 * onTaskBack by the short code it was built with. Code 0 loads the tag list, code 1 submits one
 * tag value, and code 2 submits the final choice and then posts an "INTER_FINISH" event on
 * EventBus. Only code 0 produces data, which goes to the CallBackListener together with the
 * request's selected count, so a listener must be registered first. getInfoData is a separate
 * converter that groups a tag response into titled sections and adds selected tags to mNumber.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.util.network.INetEventListener;
import com.altetra.base.EventCenter;
import com.altetra.bean.InfoTagResponse;
import com.altetra.bean.InterestTagBean;
import com.altetra.bean.TagBean;
import com.altetra.bean.TagsIn;
import com.altetra.utils.RequestJsonUtil;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class InterestTagData implements INetEventListener {
    private InterestTagRequestData mInterestTagRequestData;
    private InterestSetRequest mInterestSetRequest;
    private InterestSetTagRequestData mInterestSetTagRequestData;
    public String mInfoSysTagID;//SysTagID
    /**
     * 系统标签
     */
    public String mSystagid;
    /**
     * Only ever incremented, by getInfoData, and never reset, so repeated conversions keep adding
     * to it.
     */
    public int mNumber;//兴趣标签点击数量
    private CallBackListener mCallBackListener;

    @Override
    public void onTaskBack(short which) {
        // Each case matches the short code passed to the request's constructor: 0, 1 or 2.
        switch (which) {
            case 0:
                if (mInterestTagRequestData != null) {
                    mSystagid = mInterestTagRequestData.mSystagid;
                    // mCallBackListener is dereferenced without a check, so setCallBackListener
                    // must run before this request completes or this line throws
                    // NullPointerException.
                    mCallBackListener.getData(mInterestTagRequestData.getInfoData(),mInterestTagRequestData.mNum);
                }
                break;
            case 1:
                // Completion of a single tag submission has no effect here.
                if (mInterestSetRequest != null) {

                }
                break;
            case 2:
                if (mInterestSetTagRequestData != null) {
                    // The finish event depends only on the request object existing, not on the
                    // content of its response.
                    EventBus.getDefault().post(new EventCenter<String>("INTER_FINISH"));
                }
                break;
        }
    }

    //请求兴趣数据
    public void requestInterestTagRequestData() {
        mInterestTagRequestData = new InterestTagRequestData(this, (short) 0);
        // The request goes through SaasRequestUtil.judgeAuthorize with an empty parameter map
        // instead of being started directly.
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mInterestTagRequestData, GdwxApplication.getInstance());

    }

    //设置兴趣卡片
    public void requestInterestSetRequest(String SysTagID, String TagVal) {
        mInterestSetRequest = new InterestSetRequest(this, (short) 1, SysTagID, TagVal, 1);
        SaasRequestUtil.judgeAuthorize(new HashMap<String, String>(), null, mInterestSetRequest, GdwxApplication.getInstance());
    }

    //请求完成兴趣设置
    public void requestInterestSetTagRequestData(String SysTagID, String TagVal) {
        mInterestSetTagRequestData = new InterestSetTagRequestData(this, (short) 2, SysTagID, TagVal);
        // The final submission goes through RequestJsonUtil.judgeAuthorize, while the other two
        // requests use SaasRequestUtil.
        RequestJsonUtil.judgeAuthorize(new HashMap<String, String>(), null, mInterestSetTagRequestData, GdwxApplication.getInstance());

    }

    public void setCallBackListener(CallBackListener callBackListener) {
        mCallBackListener = callBackListener;
    }

    /**
     * 封装兴趣任务数据
     */
    public List<InterestTagBean> getInfoData(InfoTagResponse info_data) {
        // A null response gives null, not an empty list, so callers must check.
        if (info_data == null) {
            return null;
        }
        List<InfoTagResponse.Result> mTags = info_data.result;
        List<InterestTagBean> mInterestTagBeanList = new ArrayList<>();
        List<TagsIn> Tags = new ArrayList<>();
        List<String> sets = new ArrayList<>();
        if (mTags != null && !mTags.isEmpty()) {
            for (int i = 0; i < mTags.size(); i++) {
                // Result entries at indices 0 and 1 are always skipped; with four results, only
                // indices 2 and 3 are read.
                if (i > 1) {
                    InfoTagResponse.Result result = mTags.get(i);
                    if (result != null) {
                        // Overwritten for every non-null result read, so it ends as the SysTagID
                        // of the last one.
                        mInfoSysTagID = result.SysTagID;
                        if (result.Tags != null && !result.Tags.isEmpty()) {
                            for (int j = 0; j < result.Tags.size(); j++) {
                                TagsIn tagsIn = result.Tags.get(j);
                                if (tagsIn != null) {
                                    // Group names are kept in first-seen order and without
                                    // duplicates, and a null GroupName is kept as an entry of its
                                    // own.
                                    if (!sets.contains(tagsIn.GroupName)) {
                                        sets.add(tagsIn.GroupName);
                                    }
                                    Tags.add(tagsIn);
                                }
                                if (tagsIn != null && tagsIn.IsSelected && !TextUtils.isEmpty(tagsIn.TagName)) {
                                    // Counts a tag only when it is selected and has a non-empty
                                    // name.
                                    mNumber++;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Builds one section per distinct group by scanning all collected tags. TextUtils.equals
        // also matches a null group name, and a null or empty name gets the title "其他". Tags with
        // an empty TagName are left out, so a group whose tags all lack names still yields a
        // section with a title and an empty dataSource.
        for (String str : sets) {
            InterestTagBean mInterestTagBean = new InterestTagBean();
            for (TagsIn tagsIn : Tags) {
                if (TextUtils.equals(str, tagsIn.GroupName)) {
                    mInterestTagBean.title = TextUtils.isEmpty(str) ? "其他" : str;
                    if (!TextUtils.isEmpty(tagsIn.TagName)) {
                        TagBean mTagBean = new TagBean();
                        mTagBean.title = tagsIn.TagName;
                        mTagBean.GroupName = tagsIn.GroupName;
                        mTagBean.OldTagID = tagsIn.OldTagID;
                        mTagBean.TagID = tagsIn.TagID;
                        mTagBean.TagVal = tagsIn.TagVal;
                        mTagBean.IsSelected = tagsIn.IsSelected;
                        mInterestTagBean.dataSource.add(mTagBean);
                    }
                }
            }
            // Every group is added, even one whose dataSource ended up empty.
            mInterestTagBeanList.add(mInterestTagBean);
        }
        return mInterestTagBeanList;
    }

    public interface CallBackListener {

        void getData(List<InterestTagBean> interestTagBeen, int num);

    }
}
