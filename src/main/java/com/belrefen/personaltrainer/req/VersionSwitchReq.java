/*
 * Fetches a version switch value and keeps only the returned vision_status. parse stores it in
 * personalTrainerVersion, which getVersion returns.
 */
package com.belrefen.personaltrainer.req;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.PrivateConst;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.personaltrainer.bean.VersionSwitchModel;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;

import java.util.Map;

import org.json.JSONObject;

public class VersionSwitchReq extends AbsOkHttpReq {
    /**
     * Stays 0 until a reply with a data object is parsed. A later reply without data leaves the
     * last value in place.
     */
    private int personalTrainerVersion;

    public VersionSwitchReq(INetEventListener l, short code, Context ctx) {
        super(l, code, ctx);

        url = PrivateConst.getVersinSwitch();

        isGet = true;
        isNeedAccessToken = true;
        isNeedAccept = true;
        this.ctx = ctx;
        netcode = code;

        // The token is read once, at construction, with "" when none is stored.
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    public int getVersion(){
        return personalTrainerVersion;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }

        if (isAvailable()) {
            Gson gson = new Gson();
            VersionSwitchModel versionSwitchModel = gson.fromJson(result.toString(), VersionSwitchModel.class);
            // Both null checks are needed because the outer model or its data can be absent. In
            // either case the stored version is left unchanged rather than reset.
            if(versionSwitchModel != null && versionSwitchModel.data != null){
                personalTrainerVersion = versionSwitchModel.data.vision_status;
            }
        }
    }
}
