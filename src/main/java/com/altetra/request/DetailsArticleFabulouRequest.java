/*
 * Likes or unlikes an article. The student id, app id, article id, operation and stored gdssid go
 * in `map`, which `getParams` returns, rather than in the URL. It always uses the stored
 * access_token, whether or not the user is logged in. Nothing from the response is kept; `parse`
 * only logs it in debug mode.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class DetailsArticleFabulouRequest extends AbsOkHttpReq {

    public DetailsArticleFabulouRequest(INetEventListener listener, short netcode, Context context,
                                        String operation,String article_id) {
        super(listener, netcode, context);
        isNeedAccessToken = true;
        this.netcode = netcode;

        String access_token = SharderManager.getSharedPreData(null, "access_token", "");
        this.access_token = access_token;
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_ARTICLE_FABULOU);
        String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
        LogUtil.e("文章、点赞、取消点赞请求链接 = ",  url );
        // Users without a student id are sent as student_id "0".
        String student_id =  (TextUtils.isEmpty(Customer.me().getStudentId()) ? "0"
                : Customer.me().getStudentId());

        map.put("student_id",student_id);
        map.put("appid","180701");
        map.put("article_id",article_id);
        // The `operation` value is passed through unchanged from the caller.
        map.put("operation",operation);
        map.put("gdssid",gdssidone);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            LogUtil.e("文章、点赞、取消点赞接口返回的数据 = ", result);
        }
    }
}
