/*
 * Registers a new account with phone, password, verification code and session id, using the
 * register action and JWT authorization. parse builds a Customer from the reply's data.userInfo
 * object, which the caller reads with getUser after the listener is notified.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * <pre>
 *                 注册
 * </pre>
 */
public class RegisterNewTask extends AbsOkHttpReq {

    public RegisterNewTask(INetEventListener listener, short taskId, Context mContext, String phone, String password, String code, String gdssid, String generateJwt) {
        super(listener, taskId, mContext);
        url = URLSet.URL_BASE_SIGN_IN;
        this.needAutho = true;
        this.generateJwt = generateJwt;
        map.put("phone", phone);
        map.put("password", password);
        map.put("code", code);
        map.put("session_id", gdssid);

        URLSet.setApideaArg(map, "register");

    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }
    /**
     * Null until a reply containing data.userInfo has been parsed.
     */
    private Customer user;
    @Override
    protected void parse(JSONObject root) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, root.toString());
        }
        // getJSONObject throws when "data" or "userInfo" is missing, for example on a failed
        // registration. The exception leaves parse and user stays null.
        JSONObject infoJSon = root.getJSONObject("data")
                .getJSONObject("userInfo");
        user = new Customer(infoJSon);

    }
    public Customer getUser() {
        return user;
    }

}
