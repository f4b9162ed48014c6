/*
 * Fetches one page of replies to the item whose id is sent as `pid`, with a GET whose parameters
 * all go in the query string. A logged-in user sends the stored access_token, while anyone else
 * sends a JWT made from the `gdssid` argument. `parse` stores the decoded response in
 * `replyResponse`, which `ArticleDetailData.onTaskBack` reads.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.ReplyResponse;
import com.altetra.widget.GsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 评论列表请求
 */
public class DetailsArticleReplyListRequest extends AbsOkHttpReq {


    /**
     * Stays null until `parse` receives a non-null result.
     */
    public ReplyResponse replyResponse;
    private String num;

    public DetailsArticleReplyListRequest(INetEventListener listener, short netcode, Context context,
                                          int page , String aid, String number,String gdssid) {
        super(listener, netcode, context);
        isNeedAccessToken = true;
        this.ctx = context;
        this.netcode = netcode;
        this.isGet = true;

        String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
        String tempAccess_token = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            this.access_token = tempAccess_token;
        } else {
            // The JWT uses the `gdssid` argument, but the URL below uses `gdssidone` from shared
            // preferences.
            this.access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }

        String studentId = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        // An empty or null count falls back to 20. For example, "" is sent as num=20 and "10" as
        // num=10.
        num = TextUtils.isEmpty(number) ? "20" : number;
        // The `aid` argument is sent as the `pid` parameter.
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_ARTICLE_REPLY_LIST)
                + "?" + "student_id=" + studentId
                + "&appid="+"180701"
                + "&pid=" + aid
                + "&page=" + page
                + "&num=" + num
                + "&gdssid=" + gdssidone;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            replyResponse = GsonUtils.fromJson(result.toString(), ReplyResponse.class);
        }
    }
}
