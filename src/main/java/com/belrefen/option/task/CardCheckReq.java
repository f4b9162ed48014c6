/*
 * Checks a card number with the server and, when the check succeeds, publishes the returned card
 * details to a shared controller. The constructor records the card number and puts it, with the
 * app version code, into an ArrayMap tagged with the "checkCard" action. getParams points url at
 * the card endpoint. parse stores the raw status in resultCode, passes it to mappingCard and keeps
 * the ret text. When isAvailable holds, it builds a CardBean from data.listReturn and assigns it
 * to CourseCenterControl.mine().cardBean.
 */
package com.belrefen.option.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.option.model.CardBean;
import com.belrefen.util.MyLog;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class CardCheckReq extends AbsJsonReq {

    private Map<String, String> map;
    private static final String ACT = "checkCard";
    private String cardNum;
    private Context mContext;

    /**
     * Returns the number given to the constructor, so a listener can match this reply to the card
     * it asked about.
     */
    public String getCardNum() {
        return cardNum;
    }

    public CardCheckReq(INetEventListener l, String card_num, short netcode, Context context) {
        super(l, netcode);
        mContext = context;
        cardNum = card_num;
        int versionCode = SystemUtils.getVersionCode(mContext);
        map = new ArrayMap<String, String>();
        // The version code is sent as a decimal string; for example, 42 becomes "42".
        map.put("appVersion", versionCode + "");
        map.put("card_num", card_num);
        URLSet.setApideaArg(map, ACT);
    }

    @Override
    protected Map<String, String> getParams() {
        url = URLSet.URL_CARD;
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, "CardCheckReq");
        }
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("CardCheckReq\n" + result);
        }
        if (result != null) {
            JSONObject obj = new JSONObject(result);
            resultCode = obj.optInt("status");
            mappingCard(resultCode);
            resultDesp = obj.optString("ret");
            if (isAvailable()) {
                JSONObject data = obj.optJSONObject("data");
                data = data.optJSONObject("listReturn");
                // A missing listReturn leaves any earlier CardBean in the controller untouched.
                if (data != null) {
                    CardBean cb = new CardBean();
                    cb.parseJson(data);
                    CourseCenterControl.mine().cardBean = cb;
                }
            }
        }
        return super.parse(result);
    }
}
