/*
 * Requests the decryption key for a recorded lesson (ClassHour) or a live session (Zhibo) and
 * stores it on the matching download record. The constructor fills the shared parameter map
 * through setData, which also keeps the request token in a field. parse later uses that same token
 * to decode the key_iv value into key. It then Base64-encodes the key and writes it into the
 * GDownloadInfo row whose vid matches the item, so setData must have run before a response is
 * parsed.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.adapter.CourseCenterControl;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.pay.ali.Base64;
import com.belrefen.pay.task.AbsDecodeJsonTask;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;
import com.belrefen.zhibo.roomlist.model.Zhibo;

import java.util.Map;

import org.json.JSONObject;

public class GetSewiseKeyReq extends AbsDecodeJsonTask {

    /**
     * greenDAO access for download records, obtained from the constructor's context.
     */
    private GDownloadInfoDao gdDao;
    private Context ctx;
    private String ACT = "getSewiseKey";
    public ClassHour ch;
    public Zhibo zb;
    /**
     * Decoded key from the last successful parse; stays null until then.
     */
    public String key;
    /**
     * Token built in setData and reused in parse as the input for decoding key_iv.
     */
    private String token;

    public GetSewiseKeyReq(INetEventListener l, short taskId,
                           Context context, ClassHour vh, Zhibo zb) {
        super(l, taskId);
        ch = vh;
        this.zb = zb;
        ctx = context;
        gdDao = GreenDaoUtils.getDownloadDao(context);
        // If both vh and zb are given, setData runs twice without clearing the map. course_id and
        // part_id from the lesson stay, live_id is added, and the token and sewise_token are
        // recomputed from the live values.
        if (ch != null) {
            setData(vh.getSourceId(), vh.getCourseId() + "", "", vh.getId()
                    + "");
        }
        if (zb != null) {
            // Live sessions send no course id and a null part id, so course_id and part_id are
            // left out of the map.
            setData(zb.getSourceId(), "", zb.id, null);
        }
    }

    /**
     * Empty arguments are skipped rather than sent as blank parameters. The shared fields (url,
     * token and the common map entries) are overwritten on every call.
     */
    private void setData(String source, String cId, String id, String partId) {
        url = URLSet.URL_COURSE_LEARNING;

        if (!TextUtil.isEmpty(source)) {
            map.put("sourceid", source);
        }
        if (!TextUtil.isEmpty(cId)) {
            // A course id of "0" is replaced with the id of the course currently open in
            // CourseCenterControl.
            if (cId.equals("0")) {
                cId = CourseCenterControl.mine().viewCourse.getId() + "";
            }
            map.put("course_id", cId);
        }
        if (!TextUtil.isEmpty(partId)) {
            map.put("part_id", partId);
        }
        if (!TextUtil.isEmpty(id)) {
            map.put("live_id", id);
        }
        String studentId = Customer.me().getStudentId();
        String sessionId = Customer.me().getSessionId();
        token = URLSet.getTokenNew(ACT, studentId, sessionId);
        // The hash input is plain concatenation. For cId "12", id "", student "7" and source "s",
        // it hashes "127s"; a null argument contributes the text "null".
        String md5 = Utils.getMD5Str(cId + id + Customer.me().getStudentId()
                + source);
        map.put("sewise_token", md5);
        map.put("token", token);
        map.put("student_id", studentId);
        map.put("session_id", sessionId);
        map.put("source", "2");
        map.put("act", ACT);
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(getParams(), url, result);
        }
        JSONObject jsobj = new JSONObject(result);
        mappingKe(jsobj.optInt("status"));
        resultDesp = jsobj.optString("ret");
        // The key is extracted only when the status mapped by mappingKe is reported as usable.
        if (isAvailable()) {
            JSONObject dataOb = jsobj.getJSONObject("data");

            JSONObject sewiseObj = dataOb.getJSONObject("sewise");
            String key_iv = sewiseObj.getString("key_iv");
            // The key is decoded with the token this request sent, so it must match what setData
            // produced.
            key = decodeJson(token, key_iv);
            long fileName = 0;
            String vid = null;
            if (zb != null) {
                fileName = zb.seriesId;
                vid = Const.getFileName(zb.getSourceId(), zb.vid);
            }
            // This runs after the live block, so a lesson overrides a live session when both are
            // set.
            if (ch != null) {
                fileName = ch.getId();
                vid = Const.getFileName(ch.getSourceId(), ch.getVid());
            }
            // The row is looked up by vid only; fileName serves only this check and the debug log.
            if (fileName != 0 || !TextUtil.isEmpty(vid)) {
                GDownloadInfo dow = GreenDaoUtils
                        .getDownloadDao(ctx).queryBuilder()
                        .where(GDownloadInfoDao.Properties.Vid.eq(vid)).unique();
                if (dow != null) {
                    // The key is stored Base64-encoded through getEncodeKey, not as the raw
                    // decoded text.
                    dow.setKey(getEncodeKey(key));
                    gdDao.insertOrReplace(dow);
                }
                if (AppConfig.IS_DEBUGMODE) {
                    MyLog.w("SAVE info :: fileName = " + fileName + " / "
                            + Base64.encode(key.getBytes()));
                }
            }
        }
        return super.parse(result);
    }

    public static final String getEncodeKey(String key) {
        // Encodes the key's bytes in the platform default charset. Returns null for a null or
        // empty key.
        return TextUtil.isEmpty(key) ? null :
                Base64.encode(key.getBytes());
    }

    /**
     * Splits a key longer than 30 characters at its first "|". For "abc|" followed by 32
     * characters, it returns {"abc", those 32}. With no pipe, or with a short key, both entries
     * stay null.
     */
    public static final String[] getKeys(String key) {
        String[] keys = new String[2];
        if (key.length() > 30) {
            int start = key.indexOf("|");
            if (start > -1) {
                keys[0] = key.substring(0, start);
                keys[1] = key.substring(start + 1, start + 1 + 32);
            }
        }
        return keys;
    }

}
