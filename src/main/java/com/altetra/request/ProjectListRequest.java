/*
 * Requests the live project list and parses the JSON reply into projectListResponse, which callers
 * read after their listener is called back with the code given here.
 */
package com.altetra.request;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.ProjectListResponse;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.Map;

import org.json.JSONObject;

public class ProjectListRequest extends AbsOkHttpReq {

    public ProjectListResponse projectListResponse;

    public ProjectListRequest(INetEventListener listener, short code) {
        super(listener, code, GdwxApplication.getInstance());
        this.isNeedAccessToken = true;
        netcode = code;
        String gdssidone = SharderManager.getSharedPreData(null, "gdssid", "");
        String sharedPreData = SharderManager.getSharedPreData(null, "access_token", "");

        // Logged-in users send the stored access_token; other users send a JWT made from the
        // stored gdssid.
        if (Customer.me().isLogin()) {
            access_token = sharedPreData;
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssidone);
        }

        url = UrlDataStream.URL_DATA_GET_LIVE + "/act/getProjectList";
        URLSet.setApideaArg(map, "getProjectList");
    }

    @Override
    protected Map<String, String> getParams() {
        // Returns the same map that URLSet.setApideaArg received in the constructor.
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        // With a null result, projectListResponse keeps its previous value, which is null for a
        // new request.
        if (result != null) {
            LogUtil.json("直播项目接口返回的数据 = ", result.toString());
            projectListResponse = GsonUtils.fromJson(result.toString(), ProjectListResponse.class);
        }
    }
}
