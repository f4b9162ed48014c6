/*
 * Creates a study record for an ordered course on the zero-course URL. The constructor puts the
 * current customer's phone and nickname, the order's course id and the action into the inherited
 * map. getParams returns that map, and parse only logs the reply in debug mode.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.account.model.Customer;
import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.pay.model.OrderBean;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>
 * 创建学习记录
 */
public final class StateTask extends AbsOkHttpReq {

    final String ACT = "createStudyRecord";

    /**
     * 构造函数
     *
     * @param listener
     * @param netCode
     * @param acty
     * @param order
     */
    public StateTask(INetEventListener listener, short netCode, Context acty, OrderBean order) {
        super(listener, netCode, acty);

        // The customer is read once, here, so later profile changes do not reach a request that is
        // already built.
        Customer me = Customer.me();
        url = URLSet.URL_ZERO_COURSE;
        map.put("act", ACT);
        // order must be non-null, and its course id is sent as a string.
        map.put("course_id", order.getCourseId() + "");
        map.put("user_phone", me.getPhone());
        map.put("user_name", me.getNickName());
        URLSet.setApideaArg(map, ACT);
    }

    @Override
    protected Map<String, String> getParams() {

        return this.map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
    }
}
