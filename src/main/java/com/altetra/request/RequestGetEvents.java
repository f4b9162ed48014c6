/*
 * Calls the same event-status endpoint as RequestGetEvent, but boils the response down to three
 * flags for the task view. These are whether event 22's status has a "0" entry, and whether the
 * Ownness entries "30" and "31" are above zero. parse sets them only when from equals FROM_TASK.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class RequestGetEvents extends AbsOkHttpReq {
    public static final int FROM_TASK = 1;
    public static final int FROM_ARTICLE_INFO = 1;
    public static final int FROM_LIVE_INFO = 1;
    /**
     * Compared with FROM_TASK in parse; any other value leaves all flags unchanged.
     */
    private int from;
    /**
     * True when Ownness["30"] is above zero; it stays at its previous value (false by default)
     * when Ownness is missing.
     */
    public boolean isComplete1 ;
    /**
     * Same rule as isComplete1, applied to Ownness["31"].
     */
    public boolean isComplete2 ;
    public boolean isSignIn ;
    public org.json.JSONObject result;


    public RequestGetEvents(INetEventListener listener, short net_type, Context context, int from) {
        super(listener, net_type, context);
        isNeedAccessToken = true;
        this.ctx = context;
        this.netcode = net_type;
        isGet = true;
        access_token = SharderManager.getSharedPreData(null, "access_token","");
        String uid= TextUtils.isEmpty(Customer.me().getStudentId())?"0":Customer.me().getStudentId();
        url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_EVENT_STATE)+"?platformid=1&studentid="+uid;
        this.from = from;
        LogUtil.e("获取学生各项积分事件状态请求链接 = ",url);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        LogUtil.e("获取学生各项积分事件状态返回的数据 ",jsonObject);
        if (jsonObject != null && jsonObject.optJSONObject("result") != null) {
            JSONObject result = jsonObject.optJSONObject("result");
            Object Status = result.optJSONObject("Status");
            Object TodayGet = result.optJSONObject("TodayGet");
            Object Ownness = result.optJSONObject("Ownness" );
            if(Status!=null){
                if(from==FROM_TASK){
                    Object Object = ((JSONObject)Status).optJSONObject(String.valueOf(22));
                    if (Object!=null){
                        // Only the presence of key "0" counts; when event 22 has no status object,
                        // isSignIn keeps its earlier value.
                        isSignIn = ((JSONObject) Object).has("0");
                    }
                    Map<String,Integer> int29 ;
                    // A null Ownness gives a null map, which skips both completion flags below.
                    int29 = Ownness == null ? null : (Map<String,Integer>) JSON.parse( Ownness.toString());
                    MyLog.i("aaaaa==========完善在职信息-----"+Ownness);

                    if(int29!=null){
                        Integer count30 = int29.get(String.valueOf(30));
                        // Example: Ownness {"30":2,"31":0} gives isComplete1 true and isComplete2
                        // false, and a missing key counts as not complete.
                        if (count30 != null && count30 >0){
                            isComplete1 = true;
                        }else{
                            isComplete1 = false;
                        }
                        Integer count31 = int29.get(String.valueOf(31));
                        if (count31 != null && count31 >0){
                            isComplete2 = true;
                        } else{
                            isComplete2 = false;
                        }
                    }
                }
            }
        }
    }

}
