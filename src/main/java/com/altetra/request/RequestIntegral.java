/*
 * Reports one points event to the server as a JSON-body request; isGet is not set. The constructor
 * fills map with studentid, platform 1, eventid and eventopt. It adds objtype when getObjType maps
 * the event id to a non-zero value, and objid when one is given. parse reads nothing from the
 * response.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

public class RequestIntegral extends AbsOkHttpJsonReq {

    public RequestIntegral(INetEventListener listener, short net_type,Context context, int eventid,String eventopt,String objId) {
        super(listener, net_type,context);
        isNeedAccessToken = true;
        this.netcode = net_type;
        access_token = SharderManager.getSharedPreData(null, "access_token","");
        url = String.format(UrlDataStream.URL_DATA_POST_INTEGRALS);
        String uid= TextUtils.isEmpty(Customer.me().getStudentId())?"0":Customer.me().getStudentId();
        // After the fallback to "0" uid is never empty, so studentid is always sent;
        // Integer.parseInt throws NumberFormatException if the stored id is not numeric.
        if (!TextUtils.isEmpty(uid)){
            map.put("studentid",Integer.parseInt(uid));
        }
        map.put("platform",1);
        map.put("eventid",eventid);
        map.put("eventopt",eventopt);
        // objtype is sent as a string, e.g. eventid 38 gives "5"; ids that map to 0 leave it out.
        if (getObjType(eventid)!=0){
            map.put("objtype",String.valueOf(getObjType(eventid)));
        }
        // objid is added only for a non-empty value, so null and "" both omit it.
        if (!TextUtils.isEmpty(objId)){
            map.put("objid",String.valueOf(objId));
        }
    }

    //事件id对应的objtype, 0 表示不传
    public int getObjType(int eventID){
        // Ids with no case, such as 22, stay at 0 and so add no objtype.
        int type=0;
        switch (eventID){
            case 24:  //文章用户评论
            case 25:  //阅读文章
            case 26:  //文章用户分享
                type = 1;
                break;
            case 27:   //阅读直播
            case 28:   //直播分享
                type = 2;
                break;
            case 33:
                type = 3;
                break;
            case 37:  //今日任务
                type = 4;
                break;
            case 38:   //视频观看
                type = 5;
                break;
            case 40: //章节正确率
                type = 7;
                break;
        }
        return type;
    }

    @Override
    protected Map<String, Object> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
        }
    }


}
