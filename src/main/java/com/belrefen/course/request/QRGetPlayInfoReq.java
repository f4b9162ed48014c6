/*
 * Sends scanned QR-code content to the QR endpoint and turns the reply into a playable lesson. The
 * constructor puts the code into the inherited map. parse reads the landing-page URL, the course
 * id and the optional video_resource and sewise objects, then builds a ClassHour. Getters expose
 * that ClassHour along with the URL, course id and source id, and return null or zero until parse
 * has run.
 */
package com.belrefen.course.request;

import android.content.Context;

import com.belrefen.constant.AppConfig;
import com.belrefen.constant.URLSet;
import com.belrefen.course.model.ClassHour;
import com.belrefen.util.MyLog;
import com.belrefen.util.TextUtil;
import com.belrefen.util.network.AbsOkHttpReq;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

import org.json.JSONObject;

/**
 * 扫描二维码答疑请求
 */
public final class QRGetPlayInfoReq extends AbsOkHttpReq {


    /**
     * Stays 0 when sewise is absent.
     */
    private int encyptyType;
    private String sourceId;
    private String name;
    private String vid;
    private long courseId;
    private long partId;
    /**
     * 课时
     */
    private ClassHour ch;
    private String h5Url;


    /**
     * 构造函数
     *
     * @param listener
     * @param acty
     * @param data:二维码内容
     */
    public QRGetPlayInfoReq(INetEventListener listener, Context acty, String data) {
        super(listener, (short) 1, acty);

        url = URLSet.URL_BASE_QR;
        String act = "";
        // The raw QR content is sent unchanged as the qrcode argument.
        map.put("qrcode", data);
        URLSet.setApideaArg(map, act);
    }


    @Override
    protected final Map<String, String> getParams() {

        return map;
    }

    @Override
    protected void parse(JSONObject result) throws Exception {
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(map, url, result.toString());
        }
        JSONObject jsonObject = result.optJSONObject("result");
        h5Url = jsonObject.optString("active_page");
        courseId = jsonObject.optLong("course_id");
        JSONObject videoResourceObj = jsonObject.optJSONObject("video_resource");
        // Without video_resource, the part id, name and vid keep their defaults, and only the
        // course id and URL are filled.
        if (videoResourceObj != null) {
            partId = videoResourceObj.optLong("id");
            name = videoResourceObj.optString("name");
            vid = videoResourceObj.optString("video_id");
            JSONObject sewiseObj = videoResourceObj.optJSONObject("sewise");
            if (sewiseObj != null) {
                sourceId = sewiseObj.optString("source_id");
                encyptyType = sewiseObj.optInt("encrypt_type");
            }
        }

        // A new ClassHour is built on every parse, replacing any earlier one.
        ch = new ClassHour();
        ch.setCourseId(courseId);
        ch.setId(partId);
        ch.setEncyptType(encyptyType);
        ch.setName(name);
        ch.setMissionType(1);
        // Lessons opened by QR code are neither downloadable nor show the FAQ entry.
        ch.canDownload = false;
        ch.showFaq = false;
        // When video_id is empty, the sewise source id is used as the vid, so the two then hold
        // the same value.
        if (TextUtil.isEmpty(vid)) {
            vid = sourceId;
        }
        ch.setVid(vid);
        ch.setSourceId(sourceId);

    }

    public String getH5Url() {
        return h5Url;
    }

    public ClassHour getCh() {
        return ch;
    }

    public long getCourseId() {
        return this.courseId;
    }

    public String getSourceId() {
        return this.sourceId;
    }
}
