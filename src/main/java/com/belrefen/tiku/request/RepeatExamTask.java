/*
 * Sends a redo request for the paper record pdid; parse is not overridden here, so the reply is
 * handled by AbsPaperTask.
 */
package com.belrefen.tiku.request;

import android.support.v4.util.ArrayMap;

import com.belrefen.constant.AppConfig;
import com.belrefen.tiku.util.network.UrlSet;
import com.belrefen.util.MyLog;
import com.belrefen.util.network.INetEventListener;

import java.util.Map;

/**
 * 重做试卷
 */
public class RepeatExamTask extends AbsPaperTask {

    private static final String ACTION = "repeatExam";
    private int pdid;

    public RepeatExamTask(final INetEventListener l, final short recode, final int pdid) {
        super(l, recode);
        this.pdid = pdid;
        url = UrlSet.URL_TIKU;

    }

    @Override
    protected Map<String, String> getParams() {
        // Each call assigns a fresh map to the inherited param field, so no entries from an
        // earlier call remain.
        param = new ArrayMap<>();
        param.put("pdid", pdid + "");
        UrlSet.setDefParam(param, ACTION);
        if (AppConfig.IS_DEBUGMODE) {
            MyLog.showLog(param, url, "0");
        }
        return param;
    }

}
