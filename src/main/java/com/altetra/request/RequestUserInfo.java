/*
 * Builds a GET request for the signed-in user's profile and maps the first record of the reply
 * onto a new Customer. The constructor puts the stored student id into the URL as uid. parse()
 * then fills the public user field, which getUser() returns. A reply that fails the checks in
 * parse() leaves user as it was, which is null on a fresh request.
 */
package com.altetra.request;

import android.content.Context;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.utils.GdwxUtils;
import com.google.gson.Gson;
import com.altetra.bean.UserInfoResponse;
import com.altetra.widget.LogUtil;

import java.util.Map;

import org.json.JSONObject;

public class RequestUserInfo extends AbsOkHttpJsonReq {

    public Customer user;

    public RequestUserInfo(INetEventListener listener, short netCode, Context context) {
        super(listener, netCode, context);
        isNeedAccessToken = true;
        isGet = true;
        this.netcode = netCode;
        // The token and the student id are read from shared preferences once, at construction,
        // with empty strings as defaults.
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        String student_id = SharderManager.getSharedPreData(null, "studentId", "");
        // With no stored student id the URL still carries a uid and ends in ?uid=0.
        if (TextUtils.isEmpty(student_id)){
            student_id = "0";
        }
        url = String.format(UrlDataStream.URL_USER_INFO)+ "?uid="+student_id;
        LogUtil.e("RequestUserInfo url = ", url);
    }

    @Override
    protected Map<String, Object> getParams() {
        // Returns the inherited map untouched, because the uid already travels in url.
        return map;
    }


    public Customer getUser() {
        return user;
    }

    @Override
    protected void parse(JSONObject data_root) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.e("RequestUserInfo result===== " + data_root);
        }
        if (isAvailable()) {
            UserInfoResponse userInfoResponse = new Gson().fromJson(data_root.toString(), UserInfoResponse.class);
            // Only a reply with status 0 and at least one UserData entry is used, and from it only
            // entry 0; any other reply leaves user untouched.
            if (userInfoResponse != null && userInfoResponse.status == 0
                    && userInfoResponse.result != null && userInfoResponse.result.UserData != null
                    && userInfoResponse.result.UserData.size() > 0) {
                UserInfoResponse.UserData ui = userInfoResponse.result.UserData.get(0);
                MyLog.e("RequestUserInfo result===StudentId== " + ui.StudentId);
                user = new Customer();
                user.setStudentId(ui.StudentId);
                user.setUid(ui.Uid);
                // The session id comes from GdwxUtils, not from the reply.
                user.setSessionId(GdwxUtils.getSessionId(null));
                String upateHeadImg = "";
                // IS_T and IS_PRE both true picks the first prefix, IS_T alone picks the second,
                // and IS_T false picks the third whatever IS_PRE holds; in every case PictureUrl
                // follows /v.
                if (AppConfig.IS_T) {
                    if (AppConfig.IS_PRE) {
                        upateHeadImg = "http://pre-simg01.gaodunwangxiao.com/v" + ui.PictureUrl;
                    } else {
                        upateHeadImg = "http://t-simg01.gaodunwangxiao.com/v" + ui.PictureUrl;
                    }
                } else {
                    upateHeadImg = "http://simg01.gaodunwangxiao.com/v" + ui.PictureUrl;
                }
                user.setImg(upateHeadImg);
                user.setNickName(ui.NickName);
                user.setSex(ui.Sex + "");
                user.setBirthday(ui.Birthday);
                user.setWorkstatus(ui.State + "");
                user.setSchool(ui.School);
                user.setMajor(ui.Major);
                user.setEducation(ui.Edu + "");
                user.setEnrollmentYear(ui.EnrollmentYear);
                user.setGraduationTime(ui.GraduationTime);
                user.setProfession(ui.Profession);
                user.setCompany(ui.Company);
                user.setCompanyPosition(ui.CompanyPosition);
                user.setEmail(ui.Email);
                user.setPhone(ui.Phone);
                // UserRegDuration is divided by 60, 60 and 24, so seconds become days: 172800
                // gives 2.
                user.setDays(ui.UserRegDuration / 60 / 60 / 24);
            }
        }
    }
}
