/*
 * Fetches one page of up to 20 discussion entries for an article with a GET. The student id, app
 * id, article id, page and stored gdssid go in the query string. A logged-in user sends the stored
 * access_token, while anyone else sends a JWT. `parse` decodes the response into
 * `detailArticleDiscussResponse` for the listener to read after the callback.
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
import com.altetra.bean.DetailArticleDiscussResponse;
import com.altetra.widget.GsonUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * 文章相关推荐评论列表
 */

public class DetailsArticleDiscussListRequest extends AbsOkHttpReq {

    public DetailArticleDiscussResponse detailArticleDiscussResponse;

    public DetailsArticleDiscussListRequest(INetEventListener listener, short netcode, Context context,
                                            int page,String aid,String gdssid) {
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
            // The JWT is built from the `gdssid` argument, while the query string uses `gdssidone`
            // read from shared preferences, so the two values can differ.
            this.access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }

        // Users without a student id are sent as student_id=0.
        String studentId = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_DISCUSS_LIST)
                + "?" + "student_id=" + studentId
                + "&appid="+"180701"
                + "&article_id=" + aid
                + "&page=" + page
                + "&num=" + 20
                + "&gdssid=" + gdssidone;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
        }
        // A null result leaves the previous response in place.
        if (result != null) {
            detailArticleDiscussResponse = GsonUtils.fromJson(result.toString(), DetailArticleDiscussResponse.class);
        }
    }
}
