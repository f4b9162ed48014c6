/*
 * Requests one page of cards and turns the reply into CardBean objects. The constructor puts the
 * app version code and the page number, both as strings, into an ArrayMap tagged with the
 * "cardList" action. getParams sets url to the card endpoint before returning the map. parse
 * passes the status to mappingCard. When isAvailable holds, each element of data.cardList is
 * parsed into a CardBean in array order; otherwise the ret text becomes resultDesp.
 */
package com.belrefen.option.task;

import android.content.Context;
import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.CardBean;
import com.belrefen.util.MyLog;
import com.belrefen.util.SystemUtils;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardListReq extends AbsJsonReq {

    private Map<String, String> map;
    private static final String ACT = "cardList";
    private Context mContext;
    /**
     * This is null until a successful parse finds a cardList array. An empty array gives an empty
     * list, so callers must handle both null and empty.
     */
    private List<CardBean> cards;

    public CardListReq(INetEventListener l, int pageNum, short netcode, Context context) {
        super(l, netcode);
        mContext = context;
        int versionCode = SystemUtils.getVersionCode(mContext);
        map = new ArrayMap<String, String>();
        map.put("appVersion", versionCode + "");
        map.put("page_num", String.valueOf(pageNum));
        URLSet.setApideaArg(map, ACT);
    }

    @Override
    protected Map<String, String> getParams() {
        url = URLSet.URL_CARD;
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, "CardListReq");
        }
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("CardListReq\n" + result);
        }
        if (result != null) {
            JSONObject obj = new JSONObject(result);
            mappingCard(obj.optInt("status"));
            if (isAvailable()) {
                // Unlike optJSONObject, getJSONObject throws when data is absent, and that
                // exception leaves parse.
                JSONObject data = obj.getJSONObject("data");
                JSONArray array = data.optJSONArray("cardList");
                if (array != null) {
                    cards = new ArrayList<CardBean>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject objs = array.getJSONObject(i);
                        CardBean cardBean = new CardBean();
                        cardBean.parseJson(objs);
                        cards.add(cardBean);
                    }
                }
            } else {
                resultDesp = obj.optString("ret");
            }
        }
        return super.parse(result);
    }

    public List<CardBean> getCards() {
        return cards;
    }
}
