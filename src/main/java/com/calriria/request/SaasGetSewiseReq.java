/*
 * Fetches an encrypted key for a class hour's media and stores it with the matching download
 * record. The constructor reads the access token from shared preferences and hashes it with
 * Utils.getMD5Str into token. It then builds a GET URL carrying the course, student and source ids
 * plus that token. parse Base64-decodes "result", decrypts it with AES using the two halves of
 * token, and keeps the plain text in key. saveKey Base64-encodes key again and writes it to the
 * GDownloadInfo row whose Vid equals the file name. With a null ClassHour no URL is set, and
 * saveKey updates nothing.
 */
package com.calriria.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.Const;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.db.GreenDaoUtils;
import com.belrefen.db.greendao.GDownloadInfo;
import com.belrefen.db.greendao.GDownloadInfoDao;
import com.belrefen.db.shared.SharderManager;
import com.belrefen.media.io.LinkConfig;
import com.belrefen.pay.ali.Base64;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;

import java.util.Map;

import org.json.JSONObject;

public class SaasGetSewiseReq extends AbsOkHttpReq {

    private GDownloadInfoDao gdDao;
    public ClassHour ch;
    /**
     * Decrypted key; null until a response with a non-empty "result" is parsed.
     */
    public String key;
    private String token;

    public SaasGetSewiseReq(INetEventListener listener, short reqId, Context ctx, ClassHour ch) {
        super(listener, reqId, ctx);
        this.isNeedAccessToken = true;
        this.isGet = true;
        this.ctx = ctx;
        gdDao = GreenDaoUtils.getDownloadDao(ctx);
        access_token = SharderManager.getSharedPreData(null, "access_token", "");
        // The same hash is sent in the query and later split by decodeJson, so the URL token and
        // the decryption material always come from one access token.
        this.token = Utils.getMD5Str(access_token);
        if (ch != null) {
            this.url = URLSet.URL_SAAS_GET_SEWISE + "?course_id=" + ch.getCourseId() + "&student_id=" + Customer.me().getStudentId() +
                    "&source_id=" + ch.getSourceId() + "&type=app&token=" + token;
            this.ch = ch;
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return map;
    }

    @Override
    protected void parse(JSONObject obj) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, obj.toString());
        }
        String keyInfo = obj.optString("result");
        // An empty "result" leaves key unchanged and writes nothing to the database.
        if (!TextUtil.isEmpty(keyInfo)) {
            key = decodeJson(token, keyInfo);
            saveKey(key);
        }
    }

    // the first half of the token is the AES key, the second half the IV
    private String decodeJson(String token, String json) {
        byte[] key = Base64.decode(json);
        String result = LinkConfig.decodeAES(key, token.substring(0, token.length() / 2), token.substring(token.length() / 2, token.length()));
        return result;
    }

    /**
     * Returns null for empty input; getBytes uses the platform default charset.
     */
    public static final String getEncodeKey(String key) {
        return !TextUtil.isEmpty(key) ? Base64.encode(key.getBytes()) : null;
    }

    public void saveKey(String key) {
        long sourceId = 0;
        String fileName = null;
        if (ch != null) {
            sourceId = ch.getId();
            fileName = Const.getFileName(ch.getSourceId(), ch.getVid());
        }

        // Only a non-null ClassHour can make this true, and the lookup below matches on fileName
        // alone.
        if (sourceId != 0 || !TextUtil.isEmpty(fileName)) {
            // greenDAO's unique() returns null when no row matches and throws when more than one
            // does.
            GDownloadInfo info = GreenDaoUtils.getDownloadDao(ctx).queryBuilder().where(GDownloadInfoDao.Properties.Vid.eq(fileName)).unique();
            if (info != null) {
                info.setKey(getEncodeKey(key));
                // insertOrReplace rewrites the existing row, so only its key field changes.
                gdDao.insertOrReplace(info);
            }

            if (AppConfig.IS_DEBUGMODE) {
                MyLog.w("SAVE info :: fileName = " + sourceId);
            }
        }
    }

    /**
     * Splits a key of the form "first|second" into its two parts; the second part is the 32 characters after "|".
     */
    public static final String[] getKeys(String key) {
        String[] keys = new String[2];
        // Shorter keys return an array holding two nulls. Example: a 40-character key with "|" at
        // index 5 gives characters 0 to 4 and characters 6 to 37.
        if (key.length() > 30) {
            int index = key.indexOf("|");
            keys[0] = key.substring(0, index);
            keys[1] = key.substring(index + 1, index + 1 + 32);
        }
        return keys;
    }
}
