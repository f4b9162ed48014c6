/*
 * Sends a verification-code login as POST parameters, adding the session and app fields in the
 * constructor. parse then turns a successful reply into a Customer. Status 0 and status 100 both
 * count as success and are reported as 100 through getStatuss; any other status leaves user unset.
 * After a successful parse, three BackgroundManager request timers are reset.
 */
package com.news.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;

import belrefen.common.R;

import java.util.Map;

import org.json.JSONObject;

/**
 * 描述: 验证码登录
 */

public class SmsLoginReq extends AbsOkHttpReq {

    private Map<String, String> map;
    private Customer user;
    private String result;
    private Context context;
    private int statuss;

    public SmsLoginReq(Context context, INetEventListener pListener, short taskCode
            , Map<String, String> map, String GDSSID, String generateJwt) {
        super(pListener, taskCode, context);
        this.context = context;
        this.url = URLSet.BASE_URL_SMS_LOGIN;
        needAutho = true;//是否需要认证:需要认证
        this.generateJwt = generateJwt;//jwt的值
        isFirstLogin = true;//首次登陆
        // The caller's map is changed in place and kept as this request's parameters, so the
        // caller also sees GDSSID, PHPSESSIONID and appid added.
        map.put("GDSSID", GDSSID);//post参数中增加GDSSID的值
        map.put("PHPSESSIONID", "");//该字段设置空值
        map.put("appid", "130111");
        this.map = map;
        // Runs after the three fields are put, on the same map that getParams later returns.
        URLSet.setApideaArg(map, "login");
    }

    @Override
    protected Map<String, String> getParams() {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showReqLog(url, map);
        }
        return map;
    }

    public int getStatuss() {
        return statuss;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        if (result != null) {
            this.result = result.toString();
            try {
                // optInt yields 0 when "status" is absent, so a reply with no status is handled
                // like status 0: it is rewritten to 100 and treated as success.
                statuss = result.optInt("status");
                switch (statuss) {
                    case 0:
                        statuss = 100;
                        break;
                    case 100:
                        break;
                    default:
                        // Any other status returns at once. statuss keeps the server's code, and
                        // user and the timers are left untouched.
                        return;
                }

                // If "result" or "UserData" is missing, this throws into the catch below, leaving
                // statuss at 100 while user stays unset.
                JSONObject userinfo = result.getJSONObject("result").getJSONObject("UserData");
                user = new Customer();
                user = user.parse(userinfo);

                if (userinfo.has("permission")) {
                    user.setPermission(userinfo.getInt("permission"));
                }

                //登录成功,重置请求的时间
                BackgroundManager.getInstance().resetTime(0, false);
                BackgroundManager.getInstance().resetTime(1, false);
                BackgroundManager.getInstance().resetTime(2, false);
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
            }

        } else {
            // A null reply only shows the network-unavailable toast; user, result and statuss keep
            // their earlier values.
            GdwxUtils.getToastManger(context).show(R.string.net_not_use);
        }

    }

    public final Customer getUser() {
        return user;
    }

    public final String getResult() {
        return result;
    }

}
