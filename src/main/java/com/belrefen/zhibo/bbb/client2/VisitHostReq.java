/*
 * Fetches the meeting configuration as JSON from info.apphost, sending the cookies that
 * JoinRoomReq stored. parse reads the "response" object and passes setMeetValue one string per
 * MeetingInfo.MEET_KEY entry, in key order.
 */
package com.belrefen.zhibo.bbb.client2;

import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;

import java.util.Map;

import org.json.JSONObject;

/**
 * 配置信息
 */
public final class VisitHostReq extends AbsNetTask {

    private MeetingInfo info;

    public VisitHostReq(INetEventListener listener, MeetingInfo info) {
        super(listener, RtmpController.TASK_VISITHOST);
        this.info = info;
    }

    @Override
    protected final Map<String, String> getParams() {
        this.url = this.info.apphost;
        this.cookies = this.info.cookies;
        if (Macro.IS_DEBUG) {
            System.err.println("VisitHostReq :: " + this.url);
        }
        return null;
    }

    @Override
    protected final boolean parse(String data) throws Exception {
        if (Macro.IS_DEBUG) {
            System.err.println("VisitHostReq\n" + data);
        }

        if (data != null) {
            JSONObject root = new JSONObject(data)
                    .optJSONObject("response");
            // A reply with no "response" object leaves info unchanged; parse still returns true.
            if (root != null) {
                int lens = MeetingInfo.MEET_KEY.length;
                String[] keys = new String[lens];
                for (int k = 0; k < lens; k++) {
                    // optString yields "" for a missing key, so every slot holds a string, whereas
                    // the XML task leaves null for a missing tag.
                    keys[k] = root.optString(MeetingInfo.MEET_KEY[k]);
                }
                this.info.setMeetValue(keys);
            }
        }

        return true;
    }

}
