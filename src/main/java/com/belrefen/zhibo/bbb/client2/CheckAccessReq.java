/*
 * Asks the live-room service for the join URL of the room given as target, then derives the
 * meeting's full name and configuration URL from it. The constructor clears info.isValidated, and
 * only a fully parsed reply sets it again. getParams builds the request from the shared api
 * arguments, the room id, the play version and the current user's nickname. parse reads
 * data.returnList.live_url and stores the join URL for JoinRoomReq.
 */
package com.belrefen.zhibo.bbb.client2;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsJsonReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.zhibo.bbb.librtmp.RtmpController;
import com.belrefen.zhibo.bbb.model.MeetingInfo;
import com.belrefen.zhibo.roomlist.request.ZbUrlSet;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 授权检测
 */
public final class CheckAccessReq extends AbsJsonReq {

    private static final String KEY_FULLNAME = "fullName";
    /**
     * Sent as play_version.
     */
    private final String SUPPORT_VERSION = "1";

    private MeetingInfo info;
    private String target;

    public CheckAccessReq(INetEventListener listener, MeetingInfo minfo,
            String tg) {
        super(listener, RtmpController.TASK_ACCESS);
        this.info = minfo;
        this.target = tg;
        // Clearing this first means a failed or rejected reply leaves the meeting unvalidated
        // instead of keeping an earlier result.
        minfo.isValidated = false;
    }

    @Override
    protected final Map<String, String> getParams() {

        this.url = ZbUrlSet.URL_MINE_ZHIBO;
        HashMap<String, String> m = new HashMap<String, String>();

        ZbUrlSet.setApideaArg(m, "bbbLiveUrl");
        m.put("live_id", this.target);
        m.put("play_version", SUPPORT_VERSION);
        m.put("nickname", Customer.me().getNickName());
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showReqLog(this.url, m);
        }
        return m;
    }

    @Override
    protected final boolean parse(String data) throws Exception {
        if (Macro.IS_DEBUG) {
            System.err.println("CheckAccessReq\n" + data);
        }
        String url;
        int i, pe;
        if (data != null) {
            JSONObject root = new JSONObject(data);
            // The reply status is mapped into resultCode, and the live URL is read only when that
            // code is 1.
            this.mappingKe(root.optInt("status"));
            if (resultCode == 1) {
                JSONObject dattJsonObject = root.optJSONObject("data");
                if (dattJsonObject != null) {
                    JSONObject zhibo = dattJsonObject
                            .optJSONObject("returnList");
                    if (zhibo != null) {
                        url = zhibo.optString("live_url");
                        if (url != null) {
                            // i lands just past "fullName=": the index of the key plus its length
                            // plus one for '='. The value must be followed by '&', or substring
                            // fails on -1. Example: for ".../api/join?fullName=Tom&meetingID=7",
                            // fullName becomes "Tom".
                            i = url.indexOf(KEY_FULLNAME)
                                    + KEY_FULLNAME.length() + 1;
                            pe = url.indexOf('&', i);
                            this.info.fullName = url.substring(i, pe);

                            // The config URL keeps everything up to and including the last '/'
                            // before '?', then appends "configXML?a=". Example:
                            // ".../api/join?fullName=Tom&..." gives ".../api/configXML?a=".
                            i = url.indexOf('?');
                            pe = url.lastIndexOf('/', i) + 1;

                            StringBuilder sb = new StringBuilder(url.substring(
                                    0, pe));
                            sb.append("configXML").append('?');
                            sb.append("a=");

                            this.info.urlServConfig = sb.toString();
                            this.info.urlJoinRoom = url;
                            if (Macro.IS_DEBUG) {
                                System.err.println("URLS :: " + info.fullName
                                        + "\n" + this.info.urlJoinRoom + "\n"
                                        + this.info.urlServConfig);
                            }
                            // Set only after both derived values are stored.
                            this.info.isValidated = true;
                        }
                    }
                }
            }
        }

        // Returns true for every reply; the outcome is carried by resultCode and info.isValidated.
        return true;
    }

}
