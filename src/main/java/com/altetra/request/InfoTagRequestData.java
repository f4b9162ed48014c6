/*
 * Builds a GET request for the current user's interest tags and turns the reply into fields that
 * can be read directly. The constructor picks the token: the stored access_token when the customer
 * is logged in, otherwise a JWT made from the stored gdssid. parse turns the JSON into
 * mInfoTagResponse and then calls getFiveItemData. That method takes the first two result groups
 * and spreads them over fixed name/value fields (left, right, job, student, free) and over the
 * lists and map below. It clears those collections first, so parsing again replaces their contents
 * rather than adding to them.
 */
package com.altetra.request;

import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.InfoTagResponse;
import com.altetra.bean.TagsIn;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InfoTagRequestData extends AbsOkHttpReq {

    /**
     * Reply from the last non-null parse; stays null until one arrives.
     */
    public InfoTagResponse mInfoTagResponse;

    /**
     * left and right come from tags 0 and 1 of result group 0; job, student and free come from
     * tags 0 to 2 of group 1; each has a matching TagVal field. These strings are never reset, so
     * a later reply with fewer tags leaves the older values in place.
     */
    public String left;
    public String leftTagVal;
    public String right;
    public String rightTagVal;
    public String topSysTagID;
    public String mSysTagID;
    public String job;
    public String jobTagVal;
    public String student;
    public String studentTagVal;
    public String free;
    public String freeTagVal;
    /**
     * mLists gets every non-null tag of groups 0 and 1 in order; tags gets only the ones copied
     * into named fields, so at most five (two plus three).
     */
    public List<TagsIn> mLists = new ArrayList<>();
    public List<TagsIn> tags = new ArrayList<>();
    public List<InfoTagResponse.Result> mTags = new ArrayList<>();
    /**
     * Keyed by TagName, so a duplicate name keeps only the last tag. If group 0 and group 1 both
     * hold a tag named "A", the map keeps group 1's tag while mLists keeps both.
     */
    public HashMap<String, TagsIn> mHashMap = new HashMap<>();



    public InfoTagRequestData(INetEventListener listener, short netcode) {
        super(listener, netcode, GdwxApplication.getInstance());

        isNeedAccessToken = true;

        this.netcode = netcode;
        this.isGet = true;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");

        String etoken = SharderManager.getSharedPreData(null, "access_token", "");
        // Logged-in users send their stored token; guests get a JWT built from gdssid, so a
        // request can be made before login.
        if (Customer.me().isLogin()) {
            access_token = etoken;
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }

        // An empty student id becomes "0", so a guest request ends in "?userid=0".
        String studentID = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        url = UrlDataStream.URL_DATA_GET_INTEREST_TAG + "?userid=" + studentID;
        LogUtil.e("基础标签请求链接 = ",url);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jObj) throws Exception {
        // A null reply leaves the previous mInfoTagResponse and the derived fields unchanged.
        if (jObj != null) {
            LogUtil.json("基础标签接口返回的数据 = ",jObj.toString());
            mInfoTagResponse = GsonUtils.fromJson(jObj.toString(), InfoTagResponse.class);
            getFiveItemData();
        }
    }
    //处理接口返回数据
    public void getFiveItemData() {
        // Clearing first stops a second parse from doubling mLists and tags.
        mLists.clear();
        mTags.clear();
        mHashMap.clear();
        tags.clear();
        if (mInfoTagResponse != null && mInfoTagResponse.result != null && mInfoTagResponse.result.size() > 0) {
            // Only indexes 0 and 1 are read; any further groups in the reply are ignored.
            for (int i = 0; i < mInfoTagResponse.result.size() && i < 2; i++) {
                if (i < 2) {
                    InfoTagResponse.Result mResult = mInfoTagResponse.result.get(i);
                    if (mResult != null) {
                        if (i == 0) {
                            topSysTagID = mResult.SysTagID;
                            List<TagsIn> temp = mResult.Tags;
                            // A null or empty Tags list skips that group's tags, but its SysTagID
                            // has already been stored.
                            if (temp != null && !temp.isEmpty() && temp.size() > 0) {
                                for (int j = 0; j < temp.size(); j++) {
                                    TagsIn tagsIn = temp.get(j);
                                    if (tagsIn != null) {
                                        // Example: group 0 tags [X, Y, Z] give left=X, right=Y,
                                        // tags=[X, Y] and mLists=[X, Y, Z]; Z goes only into
                                        // mLists and the map.
                                        if (j == 0) {
                                            left = tagsIn.TagName;
                                            leftTagVal = tagsIn.TagVal;
                                            tags.add(tagsIn);
                                        } else if (j == 1) {
                                            right = tagsIn.TagName;
                                            rightTagVal = tagsIn.TagVal;
                                            tags.add(tagsIn);
                                        }
                                        mLists.add(tagsIn);
                                        mHashMap.put(tagsIn.TagName, tagsIn);

                                    }
                                }
                            }
                        } else if (i == 1) {
                            mSysTagID = mResult.SysTagID;
                            List<TagsIn> temp2 = mResult.Tags;
                            if (temp2 != null && !temp2.isEmpty() && temp2.size() > 0) {
                                for (int k = 0; k < temp2.size(); k++) {
                                    TagsIn tagsIn = temp2.get(k);
                                    if (tagsIn != null) {
                                        // Same layout as group 0 but with three named slots; a
                                        // fourth tag or later goes only into mLists and mHashMap.
                                        if (k == 0) {
                                            job = tagsIn.TagName;
                                            jobTagVal = tagsIn.TagVal;
                                            tags.add(tagsIn);
                                        } else if (k == 1) {
                                            student = tagsIn.TagName;
                                            studentTagVal = tagsIn.TagVal;
                                            tags.add(tagsIn);
                                        } else if (k == 2) {
                                            free = tagsIn.TagName;
                                            freeTagVal = tagsIn.TagVal;
                                            tags.add(tagsIn);
                                        }
                                        mLists.add(tagsIn);
                                        mHashMap.put(tagsIn.TagName, tagsIn);

                                    }
                                }
                            }
                        }
                    }
                } else {
                    InfoTagResponse.Result mResult = mInfoTagResponse.result.get(i);
                    mTags.add(mResult);
                }

            }
        }

    }
}
