/*
 * Builds a GET request for the current user's interest project tags and converts the reply into
 * grouped tag sections. The constructor chooses the token: the stored access_token when the
 * customer is logged in, otherwise a JWT built from the stored gdssid. It also puts the student id
 * into the URL. parse deserialises the JSON with Gson and calls getInfoData, which stores
 * mSystagid and, on the main thread only, counts selected tags into mNum. InterestTagData later
 * reads these fields and calls getInfoData again. getSelectList returns the selected entries,
 * falling back to the first entry.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.InterestTagBean;
import com.altetra.bean.InterestTagResponse;
import com.altetra.bean.Returnstruct;
import com.altetra.bean.TagBean;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Describe: 请求兴趣标签
 */

public class InterestTagRequestData extends AbsOkHttpReq {

    private InterestTagResponse mInterestTagResponse;
    /**
     * 系统标签
     */
    public String mSystagid;
    public int mNum;//兴趣标签点击数量
    private List<Returnstruct> selectList;

    public InterestTagRequestData(INetEventListener eventListener, short netcode) {
        super(eventListener, netcode, GdwxApplication.getInstance());
        // The URL below carries the only query parameter, so getParams adds nothing of its own.
        isNeedAccessToken = true;
        this.netcode = netcode;
        isGet = true;
        String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
        String sharedPreData = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            this.access_token = sharedPreData;
        } else {
            this.access_token = GenerateJwt.getInstance().makeJwt(gdssidone);
        }
        // A missing or empty student id is sent as userid=0.
        String s = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        StringBuilder stringBuilder = new StringBuilder(String.valueOf(UrlDataStream.URL_DATA_GET_INTEREST_PROJECT)).append("?userid=").append(s);
        this.url = stringBuilder.toString();
        LogUtil.e("兴趣项目标签请求链接 = ", url);
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the inherited map unchanged, since the user id already travels in the URL.
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            // A null result leaves any earlier response in place, so the getters keep returning
            // the old data.
            mInterestTagResponse = GsonUtils.fromJson(result.toString(), InterestTagResponse.class);
            getInfoData();
        }
    }

    /**
     * 封装兴趣任务数据
     */
    public List<InterestTagBean> getInfoData() {
        // Any missing level of the response gives null, and mSystagid keeps its previous value.
        if (mInterestTagResponse == null || mInterestTagResponse.result == null || mInterestTagResponse.result.returnstruct == null) {
            return null;
        }
        mSystagid = mInterestTagResponse.result.systagid;
        List<Returnstruct> mTags = mInterestTagResponse.result.returnstruct;
        List<InterestTagBean> mInterestTagBeanList = new ArrayList<>();
        List<String> sets = new ArrayList<>();
        if (mTags != null && !mTags.isEmpty()) {
            for (int i = 0; i < mTags.size(); i++) {
                Returnstruct returnstruct = mTags.get(i);
                if (returnstruct != null) {
                    if (!sets.contains(returnstruct.groupname)) {
                        sets.add(returnstruct.groupname);
                    }
                    // Counting happens only when the current thread is named "main", so a call
                    // from a thread with any other name adds nothing. mNum is never reset, so each
                    // main-thread call adds the selected count again.
                    if (TextUtils.equals(Thread.currentThread().getName(), "main") && returnstruct.isselect && !TextUtils.isEmpty(returnstruct.tagname)) {
                        mNum++;
                    }
                }
            }
        }

        for (String str : sets) {
            InterestTagBean mInterestTagBean = new InterestTagBean();
            for (Returnstruct tagsIn : mTags) {
                // Null entries can remain in mTags, so each one is checked again before its group
                // name is read.
                if (tagsIn != null && TextUtils.equals(str, tagsIn.groupname)) {
                    mInterestTagBean.title = TextUtils.isEmpty(str) ? "其他" : str;
                    if (!TextUtils.isEmpty(tagsIn.tagname)) {
                        TagBean mTagBean = new TagBean();
                        mTagBean.title = tagsIn.tagname;
                        mTagBean.GroupName = tagsIn.groupname;
                        mTagBean.projectid = tagsIn.projectid;
                        // Concatenating with the empty string turns tagval into the string form
                        // that TagBean.TagVal holds.
                        mTagBean.TagVal = "" + tagsIn.tagval;
                        mTagBean.IsSelected = tagsIn.isselect;
                        mTagBean.vid = tagsIn.vid;
                        mInterestTagBean.dataSource.add(mTagBean);
                    }
                }
            }
            mInterestTagBeanList.add(mInterestTagBean);
        }
        return mInterestTagBeanList;
    }

    public List<Returnstruct> getSelectList() {
        if (mInterestTagResponse != null && mInterestTagResponse.result != null && mInterestTagResponse.result.returnstruct != null) {
            int size = mInterestTagResponse.result.returnstruct.size();
            // A fresh list is built on each call that has data. Without a response it returns the
            // previous list, or null if none was ever built.
            selectList = new ArrayList<Returnstruct>();
            for (int i = 0; i < size; i++) {
                if (mInterestTagResponse.result.returnstruct.get(i) != null && mInterestTagResponse.result.returnstruct.get(i).isselect) {
                    selectList.add(mInterestTagResponse.result.returnstruct.get(i));
                }
            }
            // 没有选中项时默认选第一个
            if (selectList.size()==0 && size > 0){
                selectList.add(mInterestTagResponse.result.returnstruct.get(0));
            }
        }
        return selectList;
    }
}
