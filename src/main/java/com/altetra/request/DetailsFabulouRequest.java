/*
 * Sends a like or unlike action on an article comment, and the operation value chooses which.
 * Besides the comment id and the other student's id, it sends the current user's avatar and
 * nickname, read from Customer at construction time. The reply is only logged in debug mode.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * className:DetailsFabulouRequest.java
 * description :请求信息评论点赞、取消点赞数据接口
 **/
public class DetailsFabulouRequest extends AbsOkHttpReq {


    public DetailsFabulouRequest(INetEventListener listener, short eventCode,
                                    Context ctx,String operation,String aid,String parent_student_id) {
        super(listener, eventCode, ctx);
        isNeedAccessToken = true;
        netcode = eventCode;

        // The stored session id and token are read once here, so later changes to storage do not
        // reach a request already built.
        String gdssid = SharderManager.getSharedPreData(null, "gdssid", "");
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        url = String.format(UrlDataStream.URL_DATA_GET_STREM_WZ_FABULOU);
        String student_id = "0";
        if(!TextUtils.isEmpty(Customer.me().getStudentId())){
            student_id = Customer.me().getStudentId();
        }
        LogUtil.e("评论点赞、取消点赞请求链接 = ", url);
        map.put("student_id",student_id);
        map.put("appid","180701");
        //文章评论id
        map.put("pid",aid);
        //点赞or取消点赞操作
        map.put("operation",operation);
        // parent_student_id is passed through unchanged from the caller's argument.
        map.put("parent_student_id",parent_student_id);
        map.put("avatar", Customer.me().getAvatar());
        map.put("nickname", Customer.me().getNickName());
        map.put("gdssid",gdssid);
        // 参数含会话标识，仅调试时输出
        if (AppConfig.IS_DEBUGMODE) {
            LogUtil.e("评论点赞、取消点赞请求参数 = ", GsonUtils.toJson(map));
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    /**
     * No reply data is stored on this object.
     */
    @Override
    protected void parse(JSONObject jsob) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            LogUtil.e("评论点赞、取消点赞接口返回的数据 = ", jsob);
        }

    }
}
