/*
 * Fetches the teacher list for a project as a GET. It uses the stored token for logged-in users,
 * or a JWT from the stored gdssid for guests. parse maps the reply to a response object, and
 * getResponce returns its result list, or null before a usable reply.
 */
package com.altetra.request;

import com.belrefen.account.adapter.GenerateJwt;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.FindTeacherListResponse;
import com.altetra.widget.GsonUtils;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * className:FindTeacherListRequest
 * description :发现页面请求师资力量列表
 **/
public class FindTeacherListRequest extends AbsOkHttpReq {
    /**
     * Null until parse runs with a non-null reply; FindRequest reads it through getResponce.
     */
    public
    FindTeacherListResponse response;

    public FindTeacherListRequest(INetEventListener listener, short eventCode, String projectId) {
        super(listener, eventCode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        netcode = eventCode;
        isGet = true;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        String access_token1 = SharderManager.getSharedPreData(null, "access_token", "");
        if (Customer.me().isLogin()) {
            access_token = access_token1;
        } else {
            access_token = GenerateJwt.getInstance().makeJwt(gdssid);
        }
        // The URL constant is used directly, without String.format, and projectId is appended as
        // given.
        url = UrlDataStream.URL_DATA_GET_TEACHER_LIST + "?projectid=" + projectId;
    }

    @Override
    protected Map<String,String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsob) throws Exception {
        if (jsob != null) {
            response = GsonUtils.fromJson(jsob.toString(), FindTeacherListResponse.class);
        }
    }

    /**
     * Returns the list the response holds, not a copy.
     */
    public List<FindTeacherListResponse.Result> getResponce() {
        if (response != null && response.result != null) {
            return response.result;
        }
        return null;
    }
}
