/*
 * Fetches one page of feedback exchanges and converts each entry into a Communicate. getParams
 * builds a fresh HashMap with the page number, a fixed project_id of "0" and the "fankuiList"
 * action. parse stores the status and ret text and hands them to GdwxUtils.dealRequest with the
 * context. It then copies content, ret, stat, stime and id from each element of the data array
 * onto a new Communicate. It does not call the base parse: it returns true for any non-null reply
 * and false for null.
 */
package com.belrefen.option.task;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.option.model.Communicate;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @ClassName FeedbackListReq
 * @Description 记录
 */
public class FeedbackListReq extends AbsNetTask {

    private int pageNum;
    private final String ACT = "fankuiList";
    /**
     * This list is public and rebuilt on each non-null parse. A reply without a data array yields
     * an empty list rather than null.
     */
    public List<Communicate> commLists;
    private String reqDesc;
    private int reqStatus;
    private Map<String, String> map;
    private Context mContext;

    public FeedbackListReq(INetEventListener l, short code, int pageNum, Context mContext) {
        super(l, code);
        url = URLSet.FEEDBACK_URL;
        this.pageNum = pageNum;
        this.mContext = mContext;
    }

    @Override
    protected Map<String, String> getParams() {
        map = new HashMap<String, String>();
        map.put("page_num", "" + pageNum);
        map.put("project_id", "0");
        URLSet.setApideaArg(map, ACT);
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
        }
        boolean isFetched;
        if (null != result) {
            JSONObject obj = new JSONObject(result);
            reqStatus = obj.optInt("status");
            reqDesc = obj.optString("ret");
            GdwxUtils.dealRequest(mContext, reqStatus, reqDesc);
            JSONArray dataArrary = obj.optJSONArray("data");
            int dataArrSize = dataArrary == null ? 0 : dataArrary.length();
            commLists = new ArrayList<Communicate>();
            for (int i = 0; i < dataArrSize; i++) {
                Communicate Comm = new Communicate();
                JSONObject dataObj = dataArrary.optJSONObject(i);
                Comm.setUserContent(dataObj.optString("content"));
                // The entry's ret field fills the MyContent side, and its stat field fills the
                // item type.
                Comm.setMyContent(dataObj.optString("ret"));
                Comm.setItemType(dataObj.optString("stat"));
                Comm.setsTime(dataObj.optLong("stime"));
                Comm.setId(dataObj.optString("id"));
                commLists.add(Comm);
            }
            isFetched = true;
        } else {
            isFetched = false;
        }
        return isFetched;
    }

    public int getReqStatus() {
        return reqStatus;
    }

    public String getReqDesc() {
        return reqDesc;
    }

}
