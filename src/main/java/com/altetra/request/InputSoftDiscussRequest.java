/*
 * Sends a new comment on an article, using the stored access token. The constructor puts the
 * article id, a fixed appid, the current student id (or "0" when there is none), the nickname,
 * content, avatar and the stored gdssid into the form map that getParams returns. parse copies
 * status, info and the result id from the AddResponse reply into public fields.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.AddResponse;
import com.altetra.widget.GsonUtils;

import java.util.Map;

import org.json.JSONObject;

public class InputSoftDiscussRequest extends AbsOkHttpReq {

    /**
     * Keep their default values until parse gets a non-null reply.
     */
    public int status;
    public String info;
    public String pid;

    public InputSoftDiscussRequest(INetEventListener listener, short netcode, Context context,
                                   String student_id, String article_id,
                                   String nickname, String content, String avatar) {
        super(listener, netcode, context);
        isNeedAccessToken = true;

        this.netcode = netcode;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_ADD);

        // The student id comes from the logged-in Customer, with "0" used when it is empty.
        String studentID = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        map.put("article_id", article_id);
        map.put("appid", "180701");
        map.put("student_id",studentID);
        map.put("nickname", nickname);
        map.put("content", content);
        map.put("avatar", avatar);
        map.put("gdssid", gdssid);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jObj) throws Exception {
        if (jObj != null) {
            AddResponse addResponse = GsonUtils.toObject(jObj.toString(), AddResponse.class);
            status = addResponse.status;
            info = addResponse.info;
            // Concatenating with "" turns any result type into text; a null result becomes the
            // string "null".
            pid = ""+addResponse.result;
        }
    }

}
