/*
 * Sends a reply to an existing comment on an article, using the stored access token. It works like
 * the comment request but also sends parent_id and parent_student_id so the server can attach the
 * reply to its parent. The student id is read from the current Customer, with "0" used when it is
 * empty. parse copies status, info and the result id from the AddResponse reply into public
 * fields.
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

public class InputSoftReplyRequest extends AbsOkHttpReq {

    /**
     * Keep their default values until a non-null reply is parsed.
     */
    public int status;
    public String info;
    public String pid;

    public InputSoftReplyRequest(INetEventListener listener, short netcode, Context context,
                                 String article_id, String student_id,
                                 String parent_id, String nickname, String content, String avatar,
                                 String parent_student_id) {
        super(listener, netcode, context);
        isNeedAccessToken = true;

        this.netcode = netcode;
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_ADD_REPLY);
        String studentID = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();

        map.put("article_id", article_id);
        map.put("appid", "180701");
        map.put("student_id", studentID);
        // parent_id and parent_student_id are passed on exactly as the caller gives them, with no
        // check.
        map.put("parent_id", parent_id);
        map.put("nickname", nickname);
        map.put("content", content);
        map.put("avatar", avatar);
        map.put("parent_student_id", parent_student_id);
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
            // A null result becomes the string "null" through concatenation.
            pid = ""+addResponse.result;
        }
    }

}
