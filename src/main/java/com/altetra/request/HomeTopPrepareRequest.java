/*
 * Builds an authorised GET request for the pinned articles of the home page, keeps the top list
 * parsed from the JSON reply, and turns it into Recommend rows on demand. The constructor fixes
 * the token and the URL, then the base class sends the request and calls parse. Read getFindData
 * only after that callback, since before it the list is empty.
 */
package com.altetra.request;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.HomeMergeResponse;
import com.altetra.bean.Recommend;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fetches the articles pinned to the top of the home page; getFindData gives them as article rows
 * marked hot.
 */
public class HomeTopPrepareRequest extends AbsOkHttpReq {
    private List<HomeMergeResponse.Result.Top> tops;

    public HomeTopPrepareRequest(INetEventListener listener, short netcode) {
        super(listener, netcode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        this.netcode = netcode;
        isGet = true;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        // A logged-in user sends the stored access token; anyone else gets a token made by
        // GenerateJwt from the gdssid, which also goes into the query string.
        if (Customer.me().isLogin()) {
            access_token = SharderManager.getSharedPreData(null, "access_token", "");
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_HOME_FIND_TOP) + "?gdssid=" + gdssid;
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (result != null) {
            LogUtil.json("置顶文章接口返回的数据 = ", result.toString());
            HomeMergeResponse response = GsonUtils.fromJson(result.toString(), HomeMergeResponse.class);
            // A reply without a result leaves tops as it was, so getFindData keeps returning the
            // earlier list or an empty one.
            if (response != null && response.result != null) {
                tops = response.result.top;
            }
        }
    }

    public List<Recommend> getFindData() {
        return toRecommends(tops);
    }

    /**
     * The pinned articles as article rows (itemType 1) with the hot mark (tag 1).
     */
    static List<Recommend> toRecommends(List<HomeMergeResponse.Result.Top> tops) {
        List<Recommend> lists = new ArrayList<>();
        // A null list and null entries give no rows, so the result is never null. Example: a top
        // with article_id 42 and click_num 7 becomes a row with id "42" and num "7".
        if (tops != null) {
            for (HomeMergeResponse.Result.Top top : tops) {
                if (top != null) {
                    Recommend recommend = new Recommend();
                    recommend.itemType = 1;
                    recommend.tag = 1;
                    recommend.title = top.title;
                    recommend.image = top.litpic;
                    recommend.content = top.column_name;
                    recommend.id = top.article_id + "";
                    recommend.num = top.click_num + "";
                    recommend.time = top.atype_time + "";
                    lists.add(recommend);
                }
            }
        }
        return lists;
    }
}
