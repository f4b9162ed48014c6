/*
 * Requests the discover article feed as a GET call, using the same token and user ID rules as the
 * other home requests. parse converts the JSON into mFindResponse with GsonUtils.toObject. It
 * caches the result under "home_find" only when more than one article came back. getFindData then
 * maps each non-null article into a HomeData row tagged as a discover item; it reads only the
 * field, never the cache.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.FindResponse;
import com.altetra.bean.HomeData;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFindRequest extends AbsOkHttpReq {
    private FindResponse mFindResponse;

    public HomeFindRequest(INetEventListener listener, short netcode, Context context, String userid, String gdssid) {
        super(listener, netcode, context);
        isNeedAccessToken = true;
        this.netcode = netcode;
        isGet = true;
        String gdssid1 = SharderManager.getSharedPreData(null, "gdssid", "");
        String ACCESS_TOKEN = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            access_token = ACCESS_TOKEN;
        } else {
            GenerateJwt generateJwt = GenerateJwt.getInstance();
            access_token = generateJwt.makeJwt(gdssid);
        }
        String userid1;
        // An empty student ID is sent as userid=0.
        if (TextUtils.isEmpty(Customer.me().getStudentId())) {
            userid1 = "0";
        } else {
            userid1 = Customer.me().getStudentId();
        }
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_HOME_FIND) + "?userid=" + userid1 + "&gdssid=" + gdssid1;
        // The full request URL is logged on every construction, not only in debug mode.
        LogUtil.e("发现请求链接 = ", url);
    }

    @Override
    protected Map<String, String> getParams() {
        return this.map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            if (AppConfig.IS_DEBUGMODE) {
                LogUtil.json("发现接口返回的数据 = ", result.toString());
            }
            mFindResponse = GsonUtils.toObject(result.toString(), FindResponse.class);
            // Cached only with at least two entries: a response with exactly one article is kept
            // in the field and shown, but the earlier cache entry stays in place.
            if (mFindResponse != null && mFindResponse.result != null && mFindResponse.result.size() > 1) {
                GdwxApplication.getInstance().mACache.put("home_find", mFindResponse);
            }
        }
    }

    public List<HomeData> getFindData() {
        List<HomeData> lists = new ArrayList<HomeData>();
        // Before parse, or after a null or empty result, this returns an empty list.
        if (mFindResponse != null && mFindResponse.result != null && mFindResponse.result.size() > 0) {
            for (int i = 0; i < mFindResponse.result.size(); i++) {
                FindResponse.Result resultF = mFindResponse.result.get(i);
                if (resultF != null) {
                    HomeData mHomeData = new HomeData();
                    // Every row gets the same head, isDiscover "1" and itemType 1, which set these
                    // rows apart from the live item built with itemType 0.
                    mHomeData.head = "发现";
                    mHomeData.isDiscover = "1";
                    mHomeData.itemType = 1;
                    mHomeData.title = mFindResponse.result.get(i).title;
                    mHomeData.content = mFindResponse.result.get(i).column_name;
                    mHomeData.image = mFindResponse.result.get(i).litpic;
                    // The article ID is turned into text by concatenation.
                    mHomeData.id = mFindResponse.result.get(i).article_id + "";
                    mHomeData.like_num = mFindResponse.result.get(i).like_num;
                    mHomeData.dede_aid = mFindResponse.result.get(i).dede_aid;
                    mHomeData.arcurl = mFindResponse.result.get(i).arcurl;
                    mHomeData.share_url = mFindResponse.result.get(i).share_url;
                    mHomeData.description = mFindResponse.result.get(i).description;
                    mHomeData.click_num = mFindResponse.result.get(i).click_num;
                    mHomeData.time = mFindResponse.result.get(i).time;
                    lists.add(mHomeData);
                }
            }
        }
        return lists;
    }
}
