/*
 * Fetches one page of the discover feed, filtered by a title tag and an item status, as a GET call
 * with the page number in the query. The page is kept in mPage so that parse caches the result
 * under "home_find" only for a non-empty first page. getFindData maps each non-null article into a
 * compact Recommend item, with the click count and the time as text.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.FindResponse;
import com.altetra.bean.Recommend;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomeFindRequest_re extends AbsOkHttpReq {
    private FindResponse mFindResponse;
    /**
     * Stays -1 until the constructor stores the requested page, so only a request built with page
     * 0 can write the cache.
     */
    private int mPage = -1;
    public HomeFindRequest_re(INetEventListener listener, short netcode, Context context, String userid, String gdssid,String title,String tag,int page) {
        super(listener, netcode, context);
        isNeedAccessToken = true;
        this.netcode = netcode;
        isGet = true;
        String ACCESS_TOKEN = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            access_token = ACCESS_TOKEN;
        } else {
            GenerateJwt generateJwt = GenerateJwt.getInstance();
            // The anonymous JWT and the gdssid in the query both come from the gdssid argument; no
            // stored gdssid is read here.
            access_token = generateJwt.makeJwt(gdssid);
        }
        String userid1 = "";
        if (TextUtils.isEmpty(Customer.me().getStudentId())) {
            userid1 = "0";
        } else {
            userid1 = Customer.me().getStudentId();
        }
        // For example, title "news", tag "1" and page 2 append
        // "&titletag=news&itemstatus=1&page=2" after the user and session values.
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_HOME_FIND) + "?userid=" + userid1 + "&gdssid=" + gdssid + "&titletag=" + title + "&itemstatus=" + tag + "&page=" + page;
        mPage = page;
        LogUtil.e("发现请求链接 = ", url);
    }

    @Override
    protected Map<String, String> getParams() {
        return this.map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
                LogUtil.json("发现接口返回的数据 = ", result.toString());
            mFindResponse = GsonUtils.toObject(result.toString(), FindResponse.class);
            // Later pages never replace the cached copy, so what is cached here is always a first
            // page.
            if(mFindResponse != null && mFindResponse.result != null && mFindResponse.result.size() > 0 && mPage == 0){
                GdwxApplication.getInstance().mACache.put("home_find", mFindResponse);
            }
        }
    }

    public List<Recommend> getFindData() {
        List<Recommend> lists = new ArrayList<Recommend>();
        if (mFindResponse != null && mFindResponse.result != null && mFindResponse.result.size() > 0) {
            for (int i = 0; i < mFindResponse.result.size(); i++) {
                FindResponse.Result resultF = mFindResponse.result.get(i);
                if (resultF != null) {
                    Recommend mHomeData = new Recommend();
                    mHomeData.title = mFindResponse.result.get(i).title;
                    mHomeData.content = mFindResponse.result.get(i).column_name;
                    mHomeData.image = mFindResponse.result.get(i).litpic;
                    mHomeData.id = mFindResponse.result.get(i).article_id + "";
                    // The click count and atype_time are turned into strings by concatenation.
                    mHomeData.num = mFindResponse.result.get(i).click_num + "";
                    mHomeData.time = mFindResponse.result.get(i).atype_time + "";
                    lists.add(mHomeData);
                }
            }
        }
        return lists;
    }

    /**
     * Holds a receiver of the nested ResponseListener type, which is handed a Recommend list.
     */
    private ResponseListener mResponseListener;

    /**
     * 数据结果回调接口
     */
    public interface ResponseListener {
        /**
         * @param lists List<Recommend>
         */
        void onResponseListener(List<Recommend> lists);
    }
}
