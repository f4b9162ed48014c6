/*
 * Sends a profile update as a JSON-body request for the current student. The constructor copies
 * each non-null field of the given JsonPersonInfo into map under a snake_case key, with user_id
 * taken from the stored student id. It then logs the assembled parameters. parse maps the response
 * with Gson into UpdateResponse, which callers get through getResponse. If the info object is
 * null, map stays empty and the request is still built.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.google.gson.Gson;
import com.altetra.bean.JsonPersonInfo;
import com.altetra.bean.UpdateResponse;
import com.altetra.widget.GsonUtils;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class RequestUpdataInfo extends AbsOkHttpJsonReq {
    /**
     * Null until parse runs while isAvailable() holds.
     */
    private UpdateResponse response;

    public RequestUpdataInfo(INetEventListener listener, short net_type, Context context, JsonPersonInfo mJsonPersonInfo) {
        super(listener, net_type, context);
        isNeedAccessToken = true;
        this.netcode = net_type;
        access_token = SharderManager.getSharedPreData(null, "access_token","");
        url = String.format(UrlDataStream.URL_UPDATA_INFO);
        String mid= TextUtils.isEmpty(Customer.me().getStudentId())?"0":Customer.me().getStudentId();
        LogUtil.e("更新个人资料请求链接 = ",url);
        // A null info object adds no parameters at all, not even user_id.
        if (mJsonPersonInfo !=null){
            if (!TextUtils.isEmpty(mid)){
                // mid is never empty after the fallback to "0"; Integer.parseInt throws
                // NumberFormatException for a non-numeric stored id.
                map.put("user_id",Integer.parseInt(mid));
            }
            // Each field is checked only for null, so an empty string is still sent, and a null
            // field leaves its key out of the request body.
            if (mJsonPersonInfo.nickName!=null){
                map.put("nick_name",mJsonPersonInfo.nickName);
            }
            if (mJsonPersonInfo.sex!=null){
                map.put("sex",mJsonPersonInfo.sex);
            }
            if ((mJsonPersonInfo.birthday!=null)){
                map.put("birthday",mJsonPersonInfo.birthday);
            }
            if ((mJsonPersonInfo.work_state!=null)){
                map.put("work_state",mJsonPersonInfo.work_state);
            }
            if ((mJsonPersonInfo.edu!=null)){
                map.put("edu",mJsonPersonInfo.edu);
            }
            if ((mJsonPersonInfo.school!=null)){
                map.put("school",mJsonPersonInfo.school);
            }
            if ((mJsonPersonInfo.major!=null)){
                map.put("major",mJsonPersonInfo.major);
            }
            if ((mJsonPersonInfo.enrollment_year!=null)){
                map.put("enrollment_year",mJsonPersonInfo.enrollment_year);
            }
            if ((mJsonPersonInfo.graduation_time!=null)){
                map.put("graduation_time",mJsonPersonInfo.graduation_time);
            }
            if ((mJsonPersonInfo.profession!=null)){
                map.put("profession",mJsonPersonInfo.profession);
            }
            if ((mJsonPersonInfo.company!=null)){
                map.put("company",mJsonPersonInfo.company);
            }
            if ((mJsonPersonInfo.company_position!=null)){
                map.put("company_position",mJsonPersonInfo.company_position);
            }
        }
        // Logs the full parameter map as JSON, after all fields have been added.
        LogUtil.e("更新个人资料的请求参数 = ",GsonUtils.toJson(map));
    }

    @Override
    protected Map<String, Object> getParams() {
        return map;
    }

    public UpdateResponse getResponse(){
        return response ;
    }

    @Override
    protected void parse(JSONObject jsonObject) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            LogUtil.e("更新个人资料返回的数据 ",jsonObject);
        }
        if (isAvailable()) {
           // The whole response body is mapped onto UpdateResponse, replacing any earlier
           // response.
           response = new Gson().fromJson(jsonObject.toString(),UpdateResponse.class);
        }
    }
}
