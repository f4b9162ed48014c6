/*
 * Sends a feedback message with device and app details, then keeps the reply's status and text.
 * setData supplies the context and content that getParams reads, so it belongs before the request
 * runs. getParams sends manufacturer and model as phone, the app version name, the content, the
 * student id from Customer.me(), and the "fankui" action. parse stores the status in ret and the
 * ret text in result.
 */
package com.belrefen.option.task;

import android.content.Context;
import android.os.Build;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.URLSet;
import com.belrefen.util.network.AbsNetTask;
import com.belrefen.util.network.INetEventListener;
import com.belrefen.util.pub.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @ClassName FeedbackReq
 * @Description 创建反馈请求
 */
public class FeedbackReq extends AbsNetTask {

    private final String ACT = "fankui";
    private Context context;
    private String content;
    /**
     * Holds the reply's ret text. The parse parameter of the same name shadows this field, which
     * is why parse assigns through this.result.
     */
    private String result;
    private int ret;
    private HashMap<String, String> map;

    public FeedbackReq(INetEventListener l, short code) {
        super(l, code);
        url = URLSet.FEEDBACK_URL;
    }

    public String getResult() {
        return result;
    }

    public int getRet() {
        return ret;
    }

    public void setData(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    protected Map<String, String> getParams() {
        map = new HashMap<String, String>();
        // Manufacturer and model are joined by a single space.
        map.put("phone", Build.MANUFACTURER + " " + Build.MODEL);
        map.put("version", Utils.getAppVerName(context));
        map.put("content", content);
        map.put("uid", Customer.me().getStudentId());
        URLSet.setApideaArg(map, ACT);
        return map;
    }

    @Override
    protected boolean parse(String result) throws Exception {
        if (result != null) {
            JSONObject obj = new JSONObject(result);
            ret = obj.optInt("status");
            this.result = obj.optString("ret");
        }
        return super.parse(result);
    }

}
