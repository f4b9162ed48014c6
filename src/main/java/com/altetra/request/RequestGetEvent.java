/*
 * Fetches the student's per-event points status with a GET request and keeps only the data for the
 * single event id given as tag. The constructor builds the URL from platformid=1 and the current
 * student id, and takes the access token from shared preferences. parse reads the Status,
 * TodayGet, EventContinueDays, EventTotalDays, Ownness and ObjAllHistory objects under "result"
 * and writes count, socre and historyRecode. For tag 22 it instead pushes the sign-in totals into
 * SignApp. Callers read the public fields once parse has run.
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
import com.altetra.widget.SignApp;

import java.util.Map;

import org.json.JSONObject;

public class RequestGetEvent extends AbsOkHttpReq {
    /**
     * Event id that picks which keys parse reads; a value with no branch below leaves every field
     * unchanged.
     */
    private int tag;
    /**
     * Taken from the "0" entry of Status[tag], or for tags 30 and 31 from Ownness; it becomes 0
     * when that key is missing.
     */
    public int count;  //每项积分事件状态
    /**
     * Today's points from TodayGet[tag], which optInt turns into 0 when the key is absent; tags
     * 22, 24, 29, 30 and 31 never set it.
     */
    public int socre;  //每项事件积分值
    /**
     * Stays null unless tag is 27, 28, 37, 38 or 40 and ObjAllHistory holds the matching
     * sub-object.
     */
    public Map<String,Boolean> historyRecode;  //历史记录

    public RequestGetEvent(INetEventListener listener, short net_type, Context context,int tag) {
        super(listener, net_type, context);
        isNeedAccessToken = true;
        this.ctx = context;
        this.netcode = net_type;
        isGet = true;
        access_token = SharderManager.getSharedPreData(null, "access_token","");
        // An empty student id is replaced by "0", so the query always carries a value, e.g.
        // "...?platformid=1&studentid=0".
        String uid= TextUtils.isEmpty(Customer.me().getStudentId())?"0":Customer.me().getStudentId();
        url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_EVENT_STATE)+"?platformid=1&studentid="+uid;
        this.tag = tag;
        LogUtil.e("获取学生各项积分事件状态请求链接 = ",url);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        LogUtil.e("获取学生各项积分事件状态返回的数据 ",jsonObject);
        // A missing or non-object "result" leaves all public fields as they were.
        if (jsonObject != null && jsonObject.optJSONObject("result") != null) {
            JSONObject result = jsonObject.optJSONObject("result");
            Object Status = result.optJSONObject("Status");
            Object TodayGet = result.optJSONObject("TodayGet");
            // TodayGet defaults to an empty object so the optInt calls below give 0 instead of
            // failing on a null reference.
            if(TodayGet==null){ TodayGet = new JSONObject(); }
            Object EventContinueDays = result.optJSONObject("EventContinueDays");
            Object EventTotalDays = result.optJSONObject("EventTotalDays");
            Object Ownness = result.optJSONObject("Ownness" );
            // With an empty default, Ownness.toString() is "{}" and JSON.parse gives an empty map,
            // so tags 30 and 31 end with count 0.
            if(Ownness==null){ Ownness = new JSONObject(); }
            Object ObjAllHistory = result.optJSONObject("ObjAllHistory");
            // Without Status nothing is parsed, even for tags 30 and 31, which never read it.
            if(Status!=null){
                if(tag==25){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("25");
                    socre = ((JSONObject)TodayGet).optInt("25");
                    if(eventStatus!=null){
                        // Example: Status {"25":{"0":3}} gives count 3; a status object with no
                        // "0" key gives 0.
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                }else if(tag==24){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("24");
                    if(eventStatus!=null){
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                }else if(tag==26){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("26");
                    socre = ((JSONObject)TodayGet).optInt("26");
                    if(eventStatus!=null){
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                }else if(tag==28){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("28");
                    socre = ((JSONObject)TodayGet).optInt("28");
                    if(eventStatus!=null){
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                    if(ObjAllHistory!=null){
                        Object liveInfoHistory = ((JSONObject)ObjAllHistory).optJSONObject("eventshareliving");
                        if(liveInfoHistory!=null){
                            historyRecode = getHistoryRecode((JSONObject)liveInfoHistory);
                        }
                    }
                }else if(tag==27){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("27");
                    socre = ((JSONObject)TodayGet).optInt("27");
                    if(eventStatus!=null){
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                    if(ObjAllHistory!=null){
                        Object liveInfoHistory = ((JSONObject)ObjAllHistory).optJSONObject("eventliving");
                        if(liveInfoHistory!=null){
                            historyRecode = getHistoryRecode((JSONObject)liveInfoHistory);
                        }
                    }
                }else if(tag==22){
                    // The IS_LOGINOUT preference is reset to false on every tag-22 response that
                    // has Status, before event 22 itself is checked.
                    SharderManager.setSharedPreDataBoolean(ctx,"IS_LOGINOUT",false);
                    Object eventStatus = ((JSONObject)Status).optJSONObject("22");
                    if (eventStatus!=null){
                        // Today's sign-in is judged by whether the key "0" exists, not by its
                        // value.
                        boolean isSignIn = ((JSONObject) eventStatus).has("0");
                        int accumulationDays=0;
                        if (EventTotalDays!=null){
                            accumulationDays = accumulateSignDay((JSONObject)EventTotalDays);
                        }
                        int keepDays =0;
                        if (EventContinueDays!=null){
                            keepDays = continueSignDay((JSONObject)EventContinueDays);
                        }
                        // The server day counts are raised by one when signed in. Example:
                        // EventTotalDays {"22":9}, EventContinueDays {"22":4} and "0" present give
                        // init(true, 10, 5).
                        if(isSignIn){
                            keepDays++;
                            accumulationDays++;
                        }
                        SignApp.getSignSingle().init(isSignIn,accumulationDays,keepDays);
                    }else{
                        // When Status has no "22" entry, SignApp is reset to not signed in with
                        // zero days.
                        SignApp.getSignSingle().init(false,0,0);
                    }
                }else if(tag == 29){
                    //29 不读取任何数据
                }else if(tag == 30){
                    ////完成积分任务--完善大学信息
                    Map<String,Integer> int30 ;
                    // Ownness is re-parsed from its JSON text into a map whose values are read as
                    // Integer. Example: {"30":1} gives count 1, and a missing "30" gives 0.
                    int30 = (Map<String,Integer>) JSON.parse( Ownness.toString());
                    if(int30!=null){
                        count= int30.get("30")!=null ? int30.get("30") : 0;
                        MyLog.i("aaaaa==========完善大学信息-----"+Ownness.toString());
                    }
                }else if(tag == 31){
                    ////完成积分任务--完善在职信息
                    Map<String,Integer> int31 ;
                    int31 = (Map<String,Integer>) JSON.parse( Ownness.toString() );
                    if(int31 !=null){
                        count =int31.get("31")!=null ? int31.get("31") : 0;
                        MyLog.i("aaaaa==========完善在职信息-----"+Ownness.toString());
                    }
                }else if(tag==38){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("38");
                    socre = ((JSONObject)TodayGet).optInt("38");
                    if(eventStatus!=null){
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                    if(ObjAllHistory!=null){
                        Object videoInfoHistory = ((JSONObject)ObjAllHistory).optJSONObject("eventwatchvideo");
                        if(videoInfoHistory!=null){
                            historyRecode = getHistoryRecode((JSONObject)videoInfoHistory);
                        }
                    }
                }else if(tag==40){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("40");
                    socre = ((JSONObject)TodayGet).optInt("40");
                    if(eventStatus!=null){
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                    if(ObjAllHistory!=null){
                        Object videoInfoHistory = ((JSONObject)ObjAllHistory).optJSONObject("eventaccuracyrate");
                        if(videoInfoHistory!=null){
                            historyRecode = getHistoryRecode((JSONObject)videoInfoHistory);
                        }
                    }
                }else if(tag==37){
                    Object eventStatus = ((JSONObject)Status).optJSONObject("37");
                    socre = ((JSONObject)TodayGet).optInt("37");
                    if(eventStatus!=null){
                        count=((JSONObject)eventStatus).optInt("0",0);
                    }
                    if(ObjAllHistory!=null){
                        Object videoInfoHistory = ((JSONObject)ObjAllHistory).optJSONObject("eventlearingtc");
                        if(videoInfoHistory!=null){
                            historyRecode = getHistoryRecode((JSONObject)videoInfoHistory);
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads key "22" from the EventTotalDays object passed in, returning 0 when the key is absent.
     */
    public int accumulateSignDay(JSONObject json){
        Map<String,Integer> int22 ;
        int22 = (Map<String,Integer>) JSON.parse( json.toString() );
        if(int22!=null){
            return int22.get("22")!=null ? int22.get("22") : 0;
        }
        return 0;
    }

    /**
     * Same lookup of key "22" as accumulateSignDay; only the object the caller passes differs,
     * here EventContinueDays.
     */
    public int continueSignDay(JSONObject json){
        Map<String,Integer> int22 ;
        int22 = (Map<String,Integer>) JSON.parse( json.toString() );
        if(int22!=null){
            return int22.get("22")!=null ? int22.get("22") : 0;
        }
        return 0;
    }

    /**
     * Converts a history object into a map whose values are cast to Boolean without any check.
     */
    public Map<String,Boolean> getHistoryRecode(JSONObject json){
        return (Map<String, Boolean>) JSON.parse( json.toString());
    }
}
