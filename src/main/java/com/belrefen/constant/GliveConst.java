/*
 * Collects URL templates for the live-class and sign-in services, date-formatting helpers, and the
 * code that stores the live login session. saveGliveInfo writes the token to shared preferences,
 * then serializes the whole login map to JSON, AES-encrypts it with the current student id as key,
 * and writes it to a package file. getGliveInfo reverses this with the same key and copies the id
 * back into preferences. Both methods are synchronized on the class, so a save and a load never
 * interleave on the file. Because the key comes from Customer.me(), the file must be read while
 * the same student is current.
 */
package com.belrefen.constant;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.belrefen.account.model.Customer;
import com.belrefen.util.MyLog;
import com.belrefen.util.SPUtils;
import com.belrefen.util.TextUtil;
import com.belrefen.util.pub.FileIO;
import com.ta.utdid2.android.utils.AESUtils;

import java.text.SimpleDateFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GliveConst {

    /**
     * Name of the package file that holds the encrypted login JSON; saveGliveInfo writes it and
     * getGliveInfo reads it.
     */
    public static final String KEY_GLIVE_FILE = "glive";
    // SP BEGIN
    private static final String GLIVE_INFO = "GLIVE_INFO";
    private static final String ID = "ID";
    private static final String TOKEN = "TOKEN";
    // SP END

    public static final int INFO_ID = 0;
    /**
     * With INFO_ID above, these index the four slots of the array from getGliveInfo: 0 id, 1
     * token, 2 decrypted JSON text, 3 timestamp.
     */
    public static final int INFO_TOKEN = 1;
    public static final int INFO_JSON = 2;
    public static final int INFO_TIME = 3;

    /**
     * String.format fills the placeholders in this order: meeting, cancel flag, session, token.
     */
    public static final String gLiveRequireForLeaveUrlStr = "http://live.example/meeting/leave?meeting=%s&cancel=%s&session=%s&token=%s&app=1";


    /*签到*/
    public static final String GLive_SIGN_IN_REQ2 =
            "http://live.example/meeting/finish?meeting=%s&session=%s&token=%s&app=1";

    /**
     * Base of the sign-in gateway; the two sign-in templates and the two request builders below
     * all append their paths to it.
     */
    private static final String GLIVE_SGIN_API = "http://apigateway.example/casablanca";


    public static final String GLive_SIGN_IN_REQ1 = GLIVE_SGIN_API +
            "/sign/create?class_id=%s&schedule_id=%s&member_id=%s";

    /**
     * Takes five arguments in order; longitude comes before latitude.
     */
    public static final String GLive_GET_SIGN_REQ = GLIVE_SGIN_API +
            "/schedule/detail?class_id=%s&schedule_id=%s&member_id=%s&longitude=%s&latitude=%s";

    /**
     * The split literal joins back into "session=%s", so the placeholders are meeting, courseware,
     * session and token.
     */
    public static final String GLiveCoursewareTrack =
            "http://live.example/meeting/courseware/finish?meeting=%s&courseware=%s&session" +
                    "=%s&token=%s&app=1";


    /**
     * Has no placeholders and ends in "?", so callers append the query text themselves.
     */
    public static final String GLIVE_PASS_URL = "http://live.example/pass.html?";
    public static final String GLIVE_CLASS_DETAIL = "http://uploadfiles.example"
            + "/m/statistics.html?";

    public static final String GLIVE_HOST = "http://live.example/";
    public static final String GLIVE_CLASS_INFO = GLIVE_HOST + "class/query?token=%s&session=%s&app=1";
    /**
     * Resolves to the same text as GLIVE_CLASS_INFO, because both build the same path and query on
     * GLIVE_HOST.
     */
    public static final String GLIVE_GET_KELIST_PROGRESS = GLIVE_HOST + "class/query" +
            "?token=%s&session=%s&app=1";
    public static final String GLIVE_GET_MEETINGS = GLIVE_HOST + "class/meeting/query?token=%s&session=%s&class=%s&app=1";
    public static final String GLIVE_GET_MEETING_STATUS = GLIVE_HOST + "class/progress/query?token=%s&session=%s&class=%s&app=1";
    /**
     * Name, password and device are placed straight into the query string in that order.
     */
    public static final String GLIVE_LOGIN = GLIVE_HOST + "partner/login?name=%s&password=%s&device=%s&app=1";//登录
    public static final String GLIVE_GET_MEETING_TAG = GLIVE_HOST + "tag/query?group=%s&session=%s&token=%s&app=1";
    public static final String GLIVE_REPLAY_FINISH = GLIVE_HOST + "meeting/replay/finish?meeting=%s&session=%s&token=%s&app=1";
    public static final String GLIVE_VIDEO_FINISH = GLIVE_HOST + "meeting/video/finish?meeting=%s&video=%s&session=%s&token=%s&app=1";
    public static final String GLIVE_GET_CLASSID = GLIVE_HOST + "partner/pass?password=%s&app=1";


    /**
     * This is an event key, not a URL: formatting with "7" gives UPDATE_MEETING_UI_7.
     */
    public static final String GLiveMeetingUpdateUI="UPDATE_MEETING_UI_%s";
    public static final String gLiveCourseFeedbackUrlStr =
            "http://uploadfiles.example/m/feedback.html?%s";
    public static final String gLiveCoursewareImageUrlStr =
            "http://uploadfiles.example" +
                    "/cw/%s/%s.png";
    public static final String gLiveCoursewareCountUrlStr =
            "http://uploadfiles.example" +
                    "/cw/%s/meta.js";
    public static final String gLiveLearningInfoUrlStr =
            "http://uploadfiles.example" +
                    "/m/statistics" +
                    ".html?%s";
    /**
     * The first query parameter is fixed; the three placeholders fill the next three positions.
     */
    public static final String gLiveLivingUrlStr =
            "http://uploadfiles.example" +
                    "/m/play1.html?YOUR_APP_ID&%s&%s&%s";
    public static final String gLiveScanQRUrlStr =
            "http://uploadfiles.example" +
                    "/m/qrcode.html?%s";
    /**
     * The literal 1 sits between the second and third placeholders, so callers pass only three
     * arguments.
     */
    public static final String gLiveExamUrlStr =
            "http://uploadfiles.example" +
                    "/m/exam" +
                    ".html?%s&%s&1&%s";

    public static final String KEY_MEETING_ID="MEETINGID";

    /**
     * JSON keys read from the decrypted login data; saveGliveInfo also looks up the token in its
     * input map under KEY_TOKEN.
     */
    public static final String KEY_TOKEN = "token";
    public static final String KEY_ID = "id";

    public static final String JS_TIME_TEXT = "timeStatusText";
    public static final String JS_TIME_STATUS = "timeStatus";
    public static final String JS_TIME_ACTIONS = "actions";

    /**
     * If the file is missing or empty, the four-slot array comes back with every slot null.
     * Otherwise the text is decrypted, parsed, and its fields copied into the slots; non-JSON text
     * throws JSONException. For stored {"id":"42","token":"t"} the result is ["42", "t", that
     * JSON, the current millis as text].
     */
    public static synchronized String[] getGliveInfo(Context appCtx) throws JSONException {
        String uKey = Customer.me().getStudentId();
        String result[] = new String[4];
        byte[] gliveJsonByte = FileIO.loadFromPkg(appCtx, KEY_GLIVE_FILE);
        if (gliveJsonByte != null && gliveJsonByte.length > 0) {
            // Decryption must use the same student id as saveGliveInfo, otherwise the parse below
            // fails.
            String gliveJson = AESUtils.decrypt(uKey, new String(gliveJsonByte));
            JSONObject jsonObject = new JSONObject(gliveJson);
            // optString yields "" for an absent key, so once the file exists slots 0 and 1 are
            // empty strings rather than null.
            String gliveLoginId = jsonObject.optString(KEY_ID);
            String gliveToken = jsonObject.optString(KEY_TOKEN);
            String gliveTime = jsonObject.optString("timestamp");
            result[INFO_ID] = gliveLoginId;
            result[INFO_TOKEN] = gliveToken;
            result[INFO_JSON] = gliveJson;
            // A missing timestamp falls back to now, so slot 3 is never empty when the file was
            // loaded.
            if (TextUtil.isEmpty(gliveTime)) {
                gliveTime= "" + System.currentTimeMillis();
            }
            result[INFO_TIME] = gliveTime;
            // Side effect: preferences get the id from the file, keeping getGLiveId in step with
            // it.
            saveId(appCtx, gliveLoginId);
        }

        return result;
    }

    public static synchronized void saveGliveInfo(Context ctx, Map<String, Object> data) {
        // The token entry must be a String, or this cast throws before anything is written.
        saveToken(ctx, (String) data.get(KEY_TOKEN));
        // fastjson text written here is exactly what getGliveInfo later returns in slot 2.
        String saveJsonStr = JSON.toJSONString(data);

        String uKey = Customer.me().getStudentId();
        if (data != null) {
            FileIO.saveToPkg(ctx, KEY_GLIVE_FILE, AESUtils.encrypt(uKey, saveJsonStr).getBytes());
        }

        // In debug builds only, the file is read back through getGliveInfo; a JSONException there
        // is printed and not rethrown.
        if (AppConfig.IS_DEBUGMODE) {
            String[] gliveInfo = new String[0];
            try {
                gliveInfo = getGliveInfo(ctx);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The saved data holds the token, so only its size and the round-trip result are logged
            MyLog.e("SAVE INFO FROM NET:" + saveJsonStr.length() + " chars");
            MyLog.e("SAVE INFO FROM LOCAL MATCHES:" + saveJsonStr.equals(gliveInfo[INFO_JSON]));
        }

    }

    /**
     * Turns a millisecond time into year*10000 + month*100 + day in the default time zone, so a
     * later day always gives a larger number.
     */
    public static int getIndexCodeFromCalendar(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        String dateString = simpleDateFormat.format(time);
        return Integer.parseInt(dateString);
    }

    /**
     * 24-hour hours and minutes of the given time, such as 09:05.
     */
    public static String getCurrentDate(long time) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm");
        return simpleDateFormat.format(time);
    }

    public static String getKeList(long time) {
        // Month and day, each followed by its Chinese unit character, then 24-hour time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日HH:mm");
        return simpleDateFormat.format(time);
    }

    /**
     * scheduleIds goes in as one unencoded string under the array-style key schedule_id[], so the
     * caller must format any list itself.
     */
    public static String getGLiveSignAuthReq(String classId, String scheduleIds, String memberId) {
        return GLIVE_SGIN_API + "/schedule/all?class_id=" + classId + "&schedule_id[]="
                + scheduleIds + "&member_id=" + memberId;
    }

    public static String getGLiveSignGreatReq(String classId, String schedule_id,
                                              String member_id, String classRoomId,
                                              String lon, String lat) {
        // The query order differs from the parameters: longitude, latitude, then classroom id
        // last.
        return GLIVE_SGIN_API + "/sign/v2/create?class_id=" + classId + "&schedule_id=" + schedule_id +
                "&member_id=" + member_id + "&longitude=" + lon + "&latitude=" + lat + "&classroom_id=" + classRoomId;
    }

    public static void saveToken(Context ctx, String token) {
        // Called by saveGliveInfo before the file is written, so the preference token is updated
        // even when later steps fail.
        SPUtils.put(ctx, GLIVE_INFO, TOKEN, token);
    }

    public static void saveId(Context ctx, String id) {
        SPUtils.put(ctx, GLIVE_INFO, ID, id);
    }

    public static String getGLiveToken(Context ctx) {
        // Returns "" when no token has been saved yet.
        return (String) SPUtils.get(ctx, GLIVE_INFO, TOKEN, "");
    }

    public static String getGLiveId(Context ctx) {
        // Returns "" until saveId has run, which getGliveInfo does on every successful load.
        return (String) SPUtils.get(ctx, GLIVE_INFO, ID, "");
    }

}
