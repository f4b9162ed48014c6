/*
 * Fetches one page of the student's collected articles with a GET. The student id, page, page size
 * and stored gdssid all go in the query string, with the stored access_token as the token. `parse`
 * exposes the article list through `getDatas()` only when the response status is 0.
 */
package com.altetra.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;
import com.altetra.bean.ArticleListResponse;
import com.altetra.widget.LogUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ArticleCollectListReq extends AbsOkHttpReq {

	private List<ArticleListResponse.Article> datas;
	/**
	 * Page size sent as the `num` query parameter.
	 */
	int num = 10;

	public ArticleCollectListReq(INetEventListener listener, short netcode, Context context, String student_id, int page) {
		super(listener, netcode, context);
		isNeedAccessToken = true;
		this.ctx = context;
		this.netcode = netcode;
		this.isGet = true;

		String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
		String access_token = SharderManager.getSharedPreData(null, "access_token", "");
		this.access_token = access_token;
		url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_COLLECT_LIST) + "?"+"appid="+"180701"+"&student_id="+student_id+"&page="+page+"&num="+num+"&gdssid=" +gdssidone;

		LogUtil.e("请求链接 = ",  url );
	}

	@Override
	protected Map<String, String> getParams() {
		return map;
	}

	public List<ArticleListResponse.Article> getDatas() {
		return datas;
	}

	@Override
	protected void parse(JSONObject result) throws Exception {
		if (AppConfig.IS_DEBUGMODE) {
			LogUtil.e("接口返回的数据 = ", result);
		}
		// When `isAvailable()` is false, parsing stops and `datas` keeps its earlier value.
		if (!isAvailable()) {
			return;
		}
		Gson gson = new Gson();
		ArticleListResponse articleListResponse = gson.fromJson(result.toString(), ArticleListResponse.class);
		// Reset first, so any status other than 0 leaves `getDatas()` returning null.
		datas = null;
		if (articleListResponse != null && articleListResponse.status == 0) {
			datas = articleListResponse.result.list;
		}
	}

}
