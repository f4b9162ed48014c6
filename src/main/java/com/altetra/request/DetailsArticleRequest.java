/*
 * Builds a GET request for one article's details and picks the access token by login state. parse
 * maps the reply into a response object kept in a public field. When that object has a non-null
 * result, it preloads the article's link.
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
import com.altetra.bean.DetailArticleResponse;
import com.altetra.widget.GsonUtils;
import com.news.util.WebUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * className:DetailsArticleRequest.java
 * description :文章详情接口
 **/
public class DetailsArticleRequest extends AbsOkHttpReq {

    /**
     * Set by parse. It stays null until a reply arrives, and also when the JSON is null or cannot
     * be mapped.
     */
    public DetailArticleResponse mDetailArticleResponse;

    public DetailsArticleRequest(INetEventListener listener, short eventCode, Context ctx, String article_id, String gdssid) {
        super(listener, eventCode, ctx);
        isNeedAccessToken = true;
        this.ctx = ctx;
        netcode = eventCode;
        isGet = true;
        // The gdssid sent in the URL is the stored one; the gdssid argument is only used to make
        // the guest token below.
        String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
        String access_token1 = SharderManager.getSharedPreData(null, "access_token", "");
        // Logged-in users reuse the stored access token, and guests get a JWT made from the passed
        // gdssid.
        if (Customer.me().isLogin()) {
            access_token = access_token1;
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }
        // Falls back to "0" when the customer's student id is null or empty.
        String student_id = "0";
        if (!TextUtils.isEmpty(Customer.me().getStudentId())) {
            student_id = Customer.me().getStudentId();
        }
        // The query string is built by concatenation. For example, article_id 42 with no student
        // id gives ...?student_id=0&appid=180701&article_id=42&gdssid= followed by the stored
        // gdssid.
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_DETAIL) + "?student_id=" + student_id + "&appid=180701&article_id=" + article_id + "&gdssid=" + gdssidone;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsob) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
        }
        if (jsob != null) {
            mDetailArticleResponse = GsonUtils.fromJson(jsob.toString(), DetailArticleResponse.class);
            if (mDetailArticleResponse != null && mDetailArticleResponse.result != null) {
                //文章详情数据加载成功，预加载文章链接
                WebUtil.webPreloading(mDetailArticleResponse.result.arcurl);
            }
        }
    }
}
