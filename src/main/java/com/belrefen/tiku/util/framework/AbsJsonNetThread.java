/*
 * Parses a JSON text response into a result category and hands the payload on to subclasses. parse
 * reads the status and message fields named by keyMap and maps the status through statusMap to one
 * of the RESULT_ flags. It calls decode with the data field only on success, then ORs the flag
 * into netCode. Callers split the combined value back apart with getResult and getMaskedCode.
 */
package com.belrefen.tiku.util.framework;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.network.AbsNetThread;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *
 *<b>Json请求数据处理</b>
 *
 */
public abstract class AbsJsonNetThread extends AbsNetThread{
    /***
     * status码
     */
    protected static final String KEY_STATUS = "status";
    /**
     * 错误详情({@link #msg})
     */
    protected static final String KEY_MSG = "ret";
    /**
     * json数据载体
     */
    protected static final String KEY_DATA = "data";
    /***
     * 网络返回码处理
     *
     * 以0x(.)(..)结构编码,其中(.)是作用码,(..)是操作码,默认情况
     */
    public static final short RESULT_MASKED = 0x7000;

    /**
     * 提示错误
     */
    public static final short RESULT_ALERT = 0x1000;
    /***
     * 登录错误
     */
    public static final short RESULT_LOGOUT = 0x2000;
    /**
     * 网络错误(离线状态或其它)
     */
    public static final short RESULT_ERROR = 0x4000;
    /**
     * 成功状态
     */
    public static final short RESULT_SUCCESS = 0x0;

    /**
     * 掩码值
     */
    public static final short CODE_MASKED = 0x0FFF;

    public AbsJsonNetThread(INetEventListener l, short code) {
        super(l, code);

        // Codes above 0x0FFF are rejected so the request code fits the low 12 bits. It then cannot
        // overlap the result flags in bits 12 to 14 (RESULT_MASKED, 0x7000) that parse ORs in
        // later.
        if (code > CODE_MASKED) {
            throw new IllegalArgumentException(
                    "The code cannot be greater than 4095");
        }
    }

    /**
     * 最终返回结果
     */
    private short mResult = RESULT_SUCCESS;
    /**
     *消息值
     */
    public String msg;
    /**
     * 网络状态
     */
    public int netStatus;

    /**
     * Final and empty, so byte responses are ignored by every subclass and only the text path can
     * reach decode.
     */
    @Override
    protected final void parse(byte[] data) throws Exception {
        // 字节缓冲流不解析
    }

    @Override
    protected final void parse(String data) throws Exception {

        if (AppConfig.IS_DEBUGMODE) {
            MyLog.i("request data: " + data);
        }

        // An empty body is marked as an error here; the JSONObject constructor below then throws
        // on it as well, so the error stands.
        if (TextUtils.isEmpty(data)) {
            mResult = RESULT_ERROR;
        }

        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (JSONException e) {
            mResult = RESULT_ERROR;
        }

        Map<String, String> pair = keyMap();

        // A failed parse leaves json null, which takes the else branch and keeps RESULT_ERROR.
        if (null != json) {
            netStatus = json.optInt(pair.get(KEY_STATUS));
            msg = json.optString(pair.get(KEY_MSG));

            // A status missing from statusMap falls back to RESULT_ALERT; this includes 0 when the
            // field is absent, since optInt defaults to 0. Example: status 104 maps to
            // RESULT_LOGOUT (0x2000), so decode is skipped.
            mResult = (short) statusMap().get(netStatus, RESULT_ALERT);

            if (mResult == RESULT_SUCCESS) {
                decode(json.optString(pair.get(KEY_DATA)));
            }

        } else {
            mResult = RESULT_ERROR;
        }
        // Example: request code 0x0012 with status 104 leaves netCode at 0x2012; getResult then
        // returns 0x2000 and getMaskedCode returns 0x0012.
        netCode |= mResult;
    }

    /**
     * 键值响应
     *
     * @return {@link Map}
     */
    protected Map<String, String> keyMap() {
        // Maps each logical key to the JSON field name to read; by default they are identical, and
        // a subclass can override this to read fields with other names. Built anew on every parse.
        Map<String, String> map = new ArrayMap<>();
        map.put(KEY_MSG, KEY_MSG);
        map.put(KEY_STATUS, KEY_STATUS);
        map.put(KEY_DATA, KEY_DATA);
        return map;
    }

    /**
     * 返回结果关联
     *
     * @return {@link SparseIntArray}
     */
    protected SparseIntArray statusMap() {
        // Statuses 100, 200 and 3500 count as success and 104 and 105 as logout; any other status
        // becomes RESULT_ALERT through the default in parse.
        SparseIntArray arr = new SparseIntArray();
        arr.put(100, RESULT_SUCCESS);
        arr.put(200, RESULT_SUCCESS);
        arr.put(3500, RESULT_SUCCESS);
        arr.put(104, RESULT_LOGOUT);
        arr.put(105, RESULT_LOGOUT);
        return arr;
    }

    public static final short getMaskedCode(short code) {
        return (short) (code & CODE_MASKED);
    }

    public static final short getResult(short code) {
        return (short) (code & RESULT_MASKED);
    }

    @Override
    protected void onException(Exception e) {
        e.printStackTrace();
    }

    /**
     * 业务逻辑处理
     *
     *            json数据载体
     */
    protected abstract void decode(String data) throws Exception;

}
