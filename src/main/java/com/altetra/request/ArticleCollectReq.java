/*
 * Sends a collect or uncollect request for one article, with the student id, article id and
 * operation in the query string. It always uses the stored access_token, whether or not the user
 * is logged in. No response is kept; `parse` only logs it in debug mode, so callers learn the
 * outcome only through the listener callback.
 */
package com.altetra.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 文章详情收藏/取消收藏
 */

public class ArticleCollectReq extends AbsOkHttpReq {
    public ArticleCollectReq(INetEventListener listener, short netcode, Context context, String student_id, String article_id, String operation) {
        super(listener, netcode, context);
		isNeedAccessToken = true;
		this.ctx = context;
		this.netcode = netcode;

		String access_token = SharderManager.getSharedPreData(null, "access_token", "");
		this.access_token = access_token;
		// This constructor adds nothing to `map`, so `getParams()` contributes no parameters
		// beyond the query string.
		url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_COLLECT) + "?"+"appid="+"180701"+"&student_id="+student_id+"&article_id="
				+article_id+"&operation="+operation;

		LogUtil.e("请求链接 = ",  url );
    }

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			LogUtil.e("接口返回的数据 = ", result);
		}
	}
}
