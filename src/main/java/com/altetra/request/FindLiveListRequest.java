/*
 * Fetches one page of live sessions for a project, ten per page, filtered by the is_playback
 * value, and converts each entry of result.liveList to a Zhibo. When the list is empty it keeps
 * the server's message and status instead, and isLinkFail reads that status.
 */
package com.altetra.request;

import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.roomlist.model.Zhibo;
import com.google.gson.Gson;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindLiveListRequest extends AbsOkHttpReq {
    /**
     * Copies of the constructor arguments, which are also sent as query parameters.
     */
    private String projectId, is_playback;
    private int page;
    public List<Zhibo> zhiboList;

    public FindLiveListRequest(String projectId, int page, String is_playback, INetEventListener listener, short eventCode) {
        super(listener, eventCode, GdwxApplication.getInstance());
        isNeedAccessToken = true;
        netcode = eventCode;
        isGet = true;
        this.projectId = projectId;
        this.is_playback = is_playback;
        this.page = page;
        url = String.format(UrlDataStream.URL_DATA_GET_COURSE_LIVE);
        String num = "10";
        Map<String, String> getParamMap = new HashMap<>();
        getParamMap.put("page", page + "");
        getParamMap.put("num", num);
        getParamMap.put("project_id", projectId);
        // type is "0" here, and page is sent as its decimal string.
        getParamMap.put("type", "0");
        getParamMap.put("is_playback", is_playback);
        appendGetParams(getParamMap);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsob) throws Exception {
        if (jsob != null) {
            // getJSONObject and getJSONArray throw if result or liveList is absent, so such a
            // reply fails parsing instead of giving an empty list.
            JSONArray listData = jsob.getJSONObject("result").getJSONArray("liveList");
            if (listData.length() > 0) {
                // zhiboList is only created when there are entries, so it stays null for an empty
                // page.
                zhiboList = new ArrayList<>();
                for (int i = 0; i < listData.length(); i++) {
                    JSONObject zbJson = listData.getJSONObject(i);
                    Zhibo liveBean = (new Gson()).fromJson(zbJson.toString(), Zhibo.class);
                    zhiboList.add(liveBean);
                }
            } else {
                // optString and optInt give "" and 0 when message or status is missing.
                resultDesp = jsob.optString("message");
                resultCode = jsob.optInt("status");
            }
        }
    }

    /**
     * True when resultCode is 0, which includes an empty page whose reply had no status field.
     */
    public boolean isLinkFail() {
        return resultCode == 0;
    }

}
