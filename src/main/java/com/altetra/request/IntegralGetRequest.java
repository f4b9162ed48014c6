/*
 * Singleton that runs a two-step points award. requestGetEvent sends RequestGetEvent with netcode
 * 0. The callback for 0 reads the count, current score and history. It stops if objId is already
 * in the history, and otherwise looks up the ScoreBean for eventid and count. When the cap allows,
 * it sends RequestIntegral with netcode 1, and that callback reports the score to the listener.
 * The two steps share eventid, eventopt, countF and objId through fields, so setObjId must come
 * before requestGetEvent for the duplicate check to apply. The listener must be set before step
 * two completes.
 */
package com.altetra.request;

import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;
import com.altetra.bean.ScoreBean;
import com.altetra.utils.IntegralTestData;
import com.altetra.utils.RequestJsonUtil;
import com.calriria.util.SaasRequestUtil;
import com.garbenor.gdwx3.GdwxApplication;

import java.util.HashMap;
import java.util.Map;

public class IntegralGetRequest implements INetEventListener {

    /**
     * Keyed by objId; a non-null entry means points were already given for that object.
     */
    private Map<String, Boolean> historyRecode;
    /**
     * Count taken from the first request; step two uses it again to find the same ScoreBean.
     */
    int countF;
    int eventid;
    String eventopt;

    RequestGetEvent mRequestGetEvent;
    RequestIntegral mRequestIntegral;
    private ScoreBean scoreData;
    private OnIntegralDataListener mOnIntegralDataListener;

    int scoreTotal;
    String objId;

    private static IntegralGetRequest mIntegralGetRequest;

    private IntegralGetRequest() {
    }

    public static IntegralGetRequest getInstance() {
        if (mIntegralGetRequest == null) {
            mIntegralGetRequest = new IntegralGetRequest();
        }
        return mIntegralGetRequest;
    }

    public IntegralGetRequest setObjId(String objId) {
        this.objId = objId;
        return this;
    }

    /**
     * eventid and eventopt are stored so the netcode 0 callback can pass them to requestIntegral.
     */
    public IntegralGetRequest requestGetEvent(int eventid, String eventopt) {
        this.eventopt = eventopt;
        this.eventid = eventid;
        mRequestGetEvent = new RequestGetEvent(this, (short) 0, GdwxApplication.getInstance(), eventid);
        SaasRequestUtil.judgeAuthorize(new HashMap<>(), null, mRequestGetEvent, GdwxApplication.getInstance());
        return this;
    }

    public IntegralGetRequest requestIntegral(int eventid, String eventopt) {
        // Reads the objId field as it is at call time.
        mRequestIntegral = new RequestIntegral(this, (short) 1, GdwxApplication.getInstance(), eventid, eventopt, objId);
        RequestJsonUtil.judgeAuthorize(new HashMap<>(), null, mRequestIntegral, GdwxApplication.getInstance());
        return this;
    }

    @Override
    public void onTaskBack(short netcode) {
        switch (netcode) {
            case 0:
                // The null check also covers the case where cancel ran before the callback.
                if (mRequestGetEvent != null && mRequestGetEvent.isAvailable()) {
                    countF = mRequestGetEvent.count;
                    scoreTotal = mRequestGetEvent.socre;
                    historyRecode = mRequestGetEvent.historyRecode;
                    if (historyRecode != null) {
                        // 判断是否加过此objId的积分
                        if(objId!=null && historyRecode.get(objId)!=null){
                            MyLog.i("IntegralController---->>>已经加过积分, objId=" + objId+", eventid="+eventid);
                            return;
                        }
                    }
                    // Example: cheatscoreF 50, scoreTotal 40, score 5 sends the award; scoreTotal
                    // 50, or score 0, only logs that the limit is reached.
                    ScoreBean data = IntegralTestData.getScoreData(eventid, countF);
                    if (data.cheatscoreF > scoreTotal && data.score != 0) {
                        requestIntegral(eventid, eventopt);
                    } else {
                        MyLog.i("IntegralController---->>>积分已达上限, objId=" + objId+", eventid="+eventid);
                    }
                }
                break;
            case 1:
                if (mRequestIntegral != null && mRequestIntegral.isAvailable()) {
                    // The reported score is looked up again from eventid and countF, not read from
                    // the award reply.
                    scoreData = IntegralTestData.getScoreData(eventid, countF);
                    if (scoreData != null) {
                        mOnIntegralDataListener.onIntegralData(String.valueOf(scoreData.score));
                    }
                }
                break;
            default:
                break;
        }
    }

    public IntegralGetRequest setmOnIntegralDataListener(OnIntegralDataListener mOnIntegralDataListener) {
        this.mOnIntegralDataListener = mOnIntegralDataListener;
        return this;
    }

    /**
     * Cancels both requests and nulls them, so any callback that arrives later is dropped by the
     * null checks.
     */
    public void cancel() {
        if (mRequestGetEvent != null) {
            mRequestGetEvent.cancel();
            mRequestGetEvent = null;
        }
        if (mRequestIntegral != null) {
            mRequestIntegral.cancel();
            mRequestIntegral = null;
        }
    }

    public interface OnIntegralDataListener {
        void onIntegralData(String score);
    }

}
