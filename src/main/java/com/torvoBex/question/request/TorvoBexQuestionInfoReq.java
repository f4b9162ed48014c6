/*
 * Fetches details for an existing Question with a GET request and writes them back into that same
 * object rather than returning a new one. The URL formats the question's item id into a template
 * and appends the course and the signed-in student's id. parse sets the translation, the accuracy
 * as a percentage string, the attempt count, and the knowledge points when the response lists any.
 * Callers see the results through the Question they passed in.
 */
package com.torvoBex.question.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.tiku.model.Knowlodge;
import com.belrefen.tiku.model.Question;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TorvoBexQuestionInfoReq extends AbsOkHttpReq {
    /**
     * The caller's object; parse changes it in place.
     */
    private Question question;

    public TorvoBexQuestionInfoReq(INetEventListener l, short what, Context c, Question question, String course_id, String access_token) {
        super(l, what, c);
        this.question = question;
        isNeedAccessToken = true;
        this.ctx = c;
        this.access_token = access_token;
        isGet = true;

        url = String.format(URLSet.URL_EP_NEW_QUESTION_INFO,question.getItemId())+"?course_id="+course_id+"&student_id="+ Customer.me().getStudentId();

    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        JSONObject questionJson = result.optJSONObject("result");
        String translate = questionJson.optString("translate");
        // optDouble gives NaN when accuracy is missing; a present value is treated as a fraction
        // and scaled by 100 below.
        double accuracy = questionJson.optDouble("accuracy");
        int doCount = questionJson.optInt("totalnum");
        JSONArray array = questionJson.optJSONArray("knowledge");
        // Knowledge points are replaced only when the array is non-empty; otherwise whatever list
        // the question already had is kept.
        if (array != null && array.length() > 0) {
            List<Knowlodge> knowlodges = new ArrayList<Knowlodge>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                Knowlodge knowlodge = new Knowlodge();
                knowlodge.setKid(obj.optInt("id"));
                knowlodge.setTitle(obj.optString("name"));
                knowlodge.setStatus(obj.optInt("status"));
                knowlodges.add(knowlodge);
            }
            question.setKnowlodges(knowlodges);
        }
        // The pattern "#.0" keeps one decimal place and drops a zero integer part. For example, an
        // accuracy of 0.856 becomes "85.6" and 0.005 becomes ".5".
        DecimalFormat df = new DecimalFormat("#.0");
        question.setTranslate(translate);
        question.setAccuracy(df.format(accuracy*100));
        // The count is stored as text; a missing totalnum gives "0".
        question.setDoCount("" + doCount);
    }
}
