/*
 * Builds one statistics event record. Each constructor sets the event code, a trace id and an
 * optional page or id, then calls publicParam to stamp the user id, platform, product id and a
 * timestamp in seconds. For code 109 or codes above 1000, the payload j is the Gson JSON of a
 * nested Enabled or Statistics2 object. StatisticsDao stores these fields as table rows and
 * rebuilds records through the no-argument constructor.
 */
package com.calsario.bean;

import android.os.Build;
import android.text.TextUtils;

import com.belrefen.account.model.Customer;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.UUID;

/**
 * 统计模型类
 */
public class Statistics implements Serializable {

    public static final String GD_APP = "android";// 数据所属平台
    public static final String GD_APP_ID = "130111";// 数据所属产品标识

    public int e; // 事件类型
    public String j; // 其他参数
    /**
     * Holds a single slot, which StatisticsDao fills from the stored ids column or replaces with
     * null.
     */
    public String[] ids = new String[1]; // 其他ID
    public String id;//其他id
    public String ct; // 客户端类型
    public String uid; // 用户id
    public String app;// 产品id
    public String t; // 时间戳
    public String page; // 页面
    public String tid; // 跟踪ID

    /**
     * Used when rebuilding a record from the database. It runs no publicParam, so the caller must
     * set every field.
     */
    public Statistics() {

    }

    public Statistics(int e) {
        this.e = e;
        // A fresh random UUID per event; the other constructors take the trace id from the caller
        // instead.
        this.tid = UUID.randomUUID().toString();
        publicParam();
    }

    /**
     * Code 109 wraps j in Enabled, and a code such as 1001 wraps j.toString() as item_id with
     * action_id "1001". Any other code, 1000 included, leaves j null. j must be non-null when e is
     * above 1000.
     */
    public Statistics(int e, Object j) {
        this.e = e;
        if (e == 109) {
            this.j = new Gson().toJson(new Enabled(j));
        } else if (e > 1000) {
            this.j = new Gson().toJson(new Statistics2(String.valueOf(e), j.toString()));
        }
        this.tid = UUID.randomUUID().toString();
        publicParam();
    }

    public Statistics(int e, String page, String tid) {
        this.e = e;
        this.page = page;
        this.tid = tid;
        publicParam();
    }

    public Statistics(int e, String tid) {
        this.e = e;
        this.tid = tid;
        publicParam();
    }

    public Statistics(int e, String page, String id, String tid) {
        this.e = e;
        this.page = page;
        this.id = id;
        this.tid = tid;
        publicParam();
    }

    public String getJ() {
        if (j == null) {
            return "";
        }
        return j;
    }

    /**
     * StatisticsDao writes this value into the ids column, so a null id is stored as an empty
     * string.
     */
    public String getId() {
        if (id == null) {
            return "";
        }
        return id;
    }

    /**
     * 公有参数
     */
    private void publicParam() {
        // A student id that is null or empty is recorded as "0".
        uid = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
        ct = GD_APP;
        app = GD_APP_ID;
        // Whole seconds since the epoch, for example 1700000000123 ms becomes "1700000000".
        t = String.valueOf(System.currentTimeMillis() / 1000);
    }

    public class Duration {

        public Object duration;

        public Duration(Object duration) {
            this.duration = duration;
        }

    }

    public class Enabled {
        public Object enabled;

        public Enabled(Object enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Payload for codes above 1000. Unlike t, oper_time is in milliseconds, and uid follows the
     * same "0" rule as publicParam. city and trace_id are always empty strings.
     */
    public class Statistics2 implements Serializable {
        public String action_id;
        public String item_id;
        public String uid;
        public String platform;
        public String oper_time;
        public String device;
        public String latitude;
        public String longitude;
        public String city;
        public String trace_id;

        public Statistics2(String action_id, String item_id) {
            this.action_id = action_id;
            this.item_id = item_id;
            this.uid = TextUtils.isEmpty(Customer.me().getStudentId()) ? "0" : Customer.me().getStudentId();
            device = Build.MODEL;
            latitude = Customer.me().getLat();
            longitude = Customer.me().getLon();
            oper_time = System.currentTimeMillis() + "";
            platform = "Android";
            city = "";
            trace_id = "";
        }

    }

}
