/*
 * Sends the caller's login parameters to the members endpoint and reads the reply by its status
 * code. Status 100 builds the logged-in Customer and resets three BackgroundManager timers, while
 * 109 collects the devices already logged in; any other status leaves both results empty. The raw
 * reply and the status are kept for the caller, and parse returns true in every case, including a
 * null reply.
 */
package com.belrefen.account.task;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.account.model.DeviceInfos;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.util.BackgroundManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.altetra.widget.LogUtil;

import belrefen.common.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginReq extends AbsNetTask {
    private Customer user;
    /**
     * The caller's map itself is stored, not a copy, and getParams passes it to
     * URLSet.setApideaArg.
     */
    private Map<String, String> map;
    private Context context;
    private String result;
    /**
     * Last status read from the reply; stays 0 when the reply is null or cannot be parsed as JSON.
     */
    private int statuss;
    private List<DeviceInfos> deviceInfosList;

    public LoginReq(Context context, INetEventListener l, Map<String, String> map) {
        // The request code is fixed at 11 for every login.
        super(l, (short) 11);
        this.map = map;
        this.context = context;
        deviceInfosList = new ArrayList<>();
    }

    @Override
    protected Map<String, String> getParams() {
        URLSet.setApideaArg(map, "login");
        url = URLSet.BASE_URL_GET_MENBERS;
        if (AppConfig.IS_DEBUGMODE)
            MyLog.showReqLog(url, map);
        return map;
    }

    public int getStatuss() {
        return statuss;
    }

    @Override
    protected boolean parse(String json) throws Exception {
        if (AppConfig.IS_DEBUGMODE)
            System.err.println("LoginReq\n" + json);
        LogUtil.json(json);
        result = json;
        if (json != null) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                statuss = jsonObj.optInt("status");
                switch (statuss) {

                    // 登录成功
                    case 100:

                        // getJSONObject throws when data or userInfo is missing, and the catch
                        // below then leaves user null.
                        JSONObject userinfo = jsonObj.getJSONObject("data").getJSONObject("userInfo");
                        user = new Customer(userinfo);
                        if (userinfo.has("permission")) {
                            user.setPermission(userinfo.getInt("permission"));
                        }
                        BackgroundManager.getInstance().resetTime(0, false);
                        BackgroundManager.getInstance().resetTime(1, false);
                        BackgroundManager.getInstance().resetTime(2, false);

                        break;

                    // 返回已登录设备列表
                    case 109:
                        JSONArray array = jsonObj.optJSONArray("data");
                        for (int i=0; i < array.length(); i++){
                            JSONObject obj = (JSONObject) array.get(i);
                            DeviceInfos infos = new DeviceInfos();
                            infos.parseJson(obj);
                            deviceInfosList.add(infos);
                        }
                        break;
                }
            } catch (Exception e) {
                if (AppConfig.IS_DEBUGMODE) {
                    e.printStackTrace();
                }
            }
        } else {
            // A null reply shows the net_not_use string as a toast.
            GdwxUtils.getToastManger(context).show(R.string.net_not_use);
        }
        return true;
    }

    public final Customer getUser() {
        return user;
    }

    /**
     * @说明: 获取 服务器返回信息
     * @return: String
     **/
    public final String getResult() {
        return result;
    }

    public List<DeviceInfos> getDeviceInfosList() {
        return deviceInfosList;
    }
}
