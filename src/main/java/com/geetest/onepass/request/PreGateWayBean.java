package com.geetest.onepass.request;

/**
 * The pre-gateway's answer: the carrier app id and key, the carrier's auth url, the process id and
 * the strategy (step: 1 carrier auth with fallback, 2 SMS only, 3 carrier auth only).
 */
public class PreGateWayBean {

    private String id;
    private String key;
    private String url;
    private String processId;
    private int step;

    public void setId(String id) {
        this.id = id;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProcessId(String processId) {
        this.processId = processId;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getOperatorId() {
        return id;
    }

    public String getOperatorKey() {
        return key;
    }

    public String getCmId() {
        return id;
    }

    public String getCmKey() {
        return key;
    }

    public String getAuthUrl() {
        return url;
    }

    public String getProcessId() {
        return processId;
    }

    public int getAuthStrategy() {
        return step;
    }
}
