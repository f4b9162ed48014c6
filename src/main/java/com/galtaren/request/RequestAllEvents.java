/*
 * Fetches the current student's point-event state with a GET that carries an access token, and
 * copies the result into the shared EventStatus and the sign-in singleton. The constructor builds
 * the URL from the student id. parse reads five sub-objects of result: Status gates everything;
 * the sign-in entry and the total and continuous day maps feed SignApp; TodayGet supplies today's
 * scores; the per-event Status entries supply counts; and Ownness supplies the two completion
 * flags. Nothing is written unless both result and Status are present.
 */
package com.galtaren.request;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.model.Customer;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.galtaren.bean.EventStatus;
import com.altetra.request.UrlDataStream;
import com.altetra.widget.SignApp;

import java.util.Map;

import org.json.JSONObject;

public class RequestAllEvents extends AbsOkHttpReq {

    public RequestAllEvents(INetEventListener listener, short code, Context context) {
        super(listener, code, context);
        isNeedAccessToken = true;
        ctx = context;
        netcode = code;
        isGet = true;
        // The token is read once here from shared preferences under access_token, defaulting to an
        // empty string.
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        // A student with no id is queried as studentid=0, so an empty id gives a query of
        // ?platformid=1&studentid=0.
        String id = ((TextUtils.isEmpty(Customer.me().getStudentId())) ? "0" : Customer.me().getStudentId());
        url = String.format(UrlDataStream.URL_DATA_GET_INTEGRALS_EVENT_STATE) +
                "?platformid=" + 1 +
                "&studentid=" + id;
        MyLog.e("RequestAllEvents 获取学生各项积分事件状态请求链接 = " + url);
    }

    @Override
    protected Map<String, String> getParams() {
        // Adds no parameters and returns the inherited map, since the query is already in the URL.
        return map;
    }

    @Override
    protected void parse(JSONObject response) throws Exception {
        MyLog.e("RequestAllEvents 解析Start=" + System.currentTimeMillis());
        MyLog.e("RequestAllEvents==获取学生各项积分事件状态返回的数据 " + response);
        // Without a result object, or later without Status, nothing is written and EventStatus
        // keeps what it held before.
        if (response != null && response.optJSONObject("result") != null) {
            JSONObject result = response.optJSONObject("result");
            JSONObject Status = result.optJSONObject("Status");
            JSONObject TodayGet = result.optJSONObject("TodayGet");
            JSONObject EventContinueDays = result.optJSONObject("EventContinueDays");
            JSONObject EventTotalDays = result.optJSONObject("EventTotalDays");
            JSONObject Ownness = result.optJSONObject("Ownness");
            if (Status != null) {

                // Marks the tally as loaded but does not clear it; any field whose key is missing
                // below keeps its previous value.
                EventStatus.getInstance().setInit(true);

                //本人的签到事件
                JSONObject eventsignin = Status.optJSONObject(
                        String.valueOf(22));
                // Event 22 is the sign-in event, per the comment above. When its entry exists, the
                // stored IS_LOGINOUT flag is also set to false.
                if (eventsignin != null) {
                    SharderManager.setSharedPreDataBoolean(ctx, "IS_LOGINOUT", false);
                    //0 表示今天有签到
                    boolean now = eventsignin.has("0");
                    int total = 0;
                    if ( null != EventTotalDays){
                        total = accumulateSignDay(EventTotalDays);
                    }
                    int continuous = 0;
                    if ( null != EventContinueDays){
                        continuous = continueSignDay(EventContinueDays);
                    }
                    // Both day counts go up by one when today's sign-in key "0" exists. With
                    // totals {"22":9} and continuous {"22":3} and key 0 present, SignApp gets
                    // (true, 10, 4); without key 0 it gets (false, 9, 3).
                    if(now){
                        continuous++;
                        total++;
                    }
                    SignApp.getSignSingle().init(now, total, continuous);
                } else {
                    // With no sign-in entry, the sign state resets to not signed and zero days.
                    SignApp.getSignSingle().init(false, 0, 0);
                }


                // optInt returns 0 for a missing key, so an event absent from TodayGet sets its
                // score to 0 instead of leaving it unchanged.
                if (TodayGet != null) {
                    //阅读文章
                    EventStatus.getInstance().setReadArticleScore(
                            TodayGet.optInt(String.valueOf(25)));
                    //评论文章
                    EventStatus.getInstance().setDiscussArticleScore(
                            TodayGet.optInt(String.valueOf(24)));
                    //分享文章
                    EventStatus.getInstance().setShareArticleScore(
                            TodayGet.optInt(String.valueOf(26)));
                    //观看直播
                    EventStatus.getInstance().setLiveScore(
                            TodayGet.optInt(String.valueOf(27)));
                    //分享直播
                    EventStatus.getInstance().setShareLiveScore(
                            TodayGet.optInt(String.valueOf(28)));
                    //精准：完成 精准数字脑 学习任务
                    EventStatus.getInstance().setAccuracyScore(
                            TodayGet.optInt(String.valueOf(40)));
                    //观看视频
                    EventStatus.getInstance().setVideoScore(
                            TodayGet.optInt(String.valueOf(38)));
                    //意识：完成 学习内容 学习任务
                    EventStatus.getInstance().setTaskScore(
                            TodayGet.optInt(String.valueOf(37)));
                }

                //阅读文章事件
                JSONObject eventarticle = Status.optJSONObject(
                        String.valueOf(25));
                // Counts come from the "0" key of each event's Status entry, defaulting to 0.
                // Unlike the scores, an event with no entry at all leaves its count untouched.
                if (eventarticle != null) {
                    EventStatus.getInstance().setReadArticleCount(
                            eventarticle.optInt("0",0)
                    );
                }
                //评论文章事件
                JSONObject eventcomment = Status.optJSONObject(
                        String.valueOf(24));
                if (eventcomment != null) {
                    EventStatus.getInstance().setDiscussArticleCount(
                            eventcomment.optInt("0",0)
                    );
                }
                //分享文章事件
                JSONObject eventsharearticle = Status.optJSONObject(
                        String.valueOf(26));
                if (eventsharearticle != null) {
                    EventStatus.getInstance().setShareArticleCount(
                            eventsharearticle.optInt("0",0)
                    );
                }
                //观看直播事件
                JSONObject eventliving = Status.optJSONObject(
                        String.valueOf(27));
                if (eventliving != null) {
                    EventStatus.getInstance().setLiveCount(
                            eventliving.optInt("0",0)
                    );
                }
                //分享直播事件
                JSONObject eventshareliving = Status.optJSONObject(
                        String.valueOf(28));
                if (eventshareliving != null) {
                    EventStatus.getInstance().setShareLiveCount(
                            eventshareliving.optInt("0",0)
                    );
                }

                //观看视频事件
                JSONObject eventwatchvideo = Status.optJSONObject(
                        String.valueOf(38));
                if (eventwatchvideo != null) {
                    EventStatus.getInstance().setVideoCount(
                            eventwatchvideo.optInt("0",0)
                    );
                }

                //精准：完成 精准数字脑 学习任务事件
                JSONObject eventaccuracyrate = Status.optJSONObject(
                        String.valueOf(40));
                if (eventaccuracyrate != null) {
                    EventStatus.getInstance().setAccuracyCount(
                            eventaccuracyrate.optInt("0",0)
                    );
                }

                //意识：完成 学习内容 学习任务事件
                JSONObject eventlearingtc = Status.optJSONObject(
                        String.valueOf(37));
                if (eventlearingtc != null) {
                    EventStatus.getInstance().setTaskCount(
                            eventlearingtc.optInt("0",0)
                    );
                }

                //刷卡
                if (Ownness != null) {
                    // Ownness is parsed again with fastjson into a map. Entries 30 and 31 set the
                    // two completion flags, each true only when the entry is present and greater
                    // than zero, so a missing key sets its flag to false.
                    Map<String, Integer> own = (Map<String, Integer>) JSON.parse(Ownness.toString());
                    if (own != null) {
                        Integer course1 = own.get(String.valueOf(30));
                        Integer course2 = own.get(String.valueOf(31));
                        EventStatus.getInstance().setComplete1(course1 != null && course1 > 0);
                        EventStatus.getInstance().setComplete2(course2 != null && course2 > 0);
                    }
                }
                MyLog.e("RequestAllEvents 解析end=" + System.currentTimeMillis());
            }
        }
    }


    /**
     * Returns the value under key 22 of the total-day map, or 0 when the key is missing.
     */
    public int accumulateSignDay(JSONObject EventTotalDays) {
        Map<String, Integer> own = (Map<String, Integer>) JSON.parse(EventTotalDays.toString());
        if (own == null)
            return 0;
        Integer total = own.get("22");
        return total != null ? total : 0;
    }

    /**
     * Does the same lookup as accumulateSignDay, applied to the continuous-day map.
     */
    public int continueSignDay(JSONObject continueDays) {
        Map<String, Integer> own = (Map<String, Integer>) JSON.parse(continueDays.toString());
        if (own == null)
            return 0;
        Integer total = own.get("22");
        return total != null ? total : 0;
    }

}
