/*
 * Opens the join URL found by CheckAccessReq and marks the meeting validated when the reply is
 * accepted. On success it hands this task's cookie list to info.cookies, where VisitHostReq picks
 * it up for the configuration request.
 */
package com.belrefen.zhibo.bbb.client2;

import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;

import java.util.ArrayList;
import java.util.Map;

public final class JoinRoomReq extends AbsNetTask {

    private MeetingInfo info;

    public JoinRoomReq(INetEventListener listener, MeetingInfo info) {
        super(listener, RtmpController.TASK_VALIDATE);
        this.info = info;
        // Reset so that only a reply accepted in parse can validate the meeting.
        info.isValidated = false;
    }

    @Override
    protected final Map<String, String> getParams() {
        this.url = this.info.urlJoinRoom;
        // A fresh empty list, so each join starts without cookies from an earlier one.
        this.cookies = new ArrayList<>();
        if (Macro.IS_DEBUG) {
            System.err.println("JoinRoomReq ::\n" + this.url);
        }
        return null;
    }

    @Override
    protected final boolean parse(String data) throws Exception {
        if (Macro.IS_DEBUG) {
            System.err.println("JoinRoomReq\n" + (data == null));
        }
        // A null body, or one that contains "<response>", leaves isValidated false and
        // info.cookies unchanged.
        if (data != null && data.indexOf("<response>") < 0) {
            this.info.cookies = this.cookies;
            this.info.isValidated = true;
        }

        return true;
    }

}
