/*
 * Runs queued HTTP requests one at a time. requestGo takes the head request from the MyQueueUtil
 * queue and starts it, but only when the queue is non-empty and no request is already running.
 * nextReqGo clears the running flag, calls removeRunnable on the queue and then tries to start the
 * next request. Both methods are synchronized on the shared instance, so the flag check and the
 * start cannot interleave.
 */
package com.belrefen.util;

import com.belrefen.glive.req.GetClassGroupNameReq;
import com.belrefen.glive.req.GetGliveMeetingReq;
import com.belrefen.glive.req.GetMeetingStatusReq;
import com.belrefen.glive.req.GliveForLeaveReq;
import com.belrefen.glive.req.GliveGetClassIdReq;
import com.belrefen.glive.req.GliveGetClassInfoReq;
import com.belrefen.glive.req.GliveSignInReq;
import com.belrefen.util.network.AbsOkHttpReq;

/**
 * @category 请求队列
 */
public class RequestQueue {
    // 队列单例
    public static RequestQueue reqQueue;
    /**
     * True from the moment requestGo picks a request until nextReqGo clears it; while it is true,
     * further requestGo calls do nothing.
     */
    public boolean isRequestGo = false;

    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static RequestQueue getReqQueue() {
        if (reqQueue == null) {
            reqQueue = new RequestQueue();
        }
        return reqQueue;
    }

    /**
     * 请求完成，继续
     */
    public synchronized void nextReqGo() {
        // Must be reset before requestGo, or requestGo's guard would refuse to start the next
        // request.
        isRequestGo = false;
        MyQueueUtil.getQueueSingle().removeRunnable();
        requestGo();
    }

    /**
     * 请求进入
     */
    public synchronized void requestGo() {
        if (MyQueueUtil.getQueueSingle().getRunnableLength() > 0 && !isRequestGo) {
            isRequestGo = true;
            // 取队首请求
            AbsOkHttpReq req = MyQueueUtil.getQueueSingle().getFirstRunnable();
            // Each recognised request type is cast to its class and given init() and then start().
            if (req instanceof GliveGetClassIdReq) {
                GliveGetClassIdReq req1 = (GliveGetClassIdReq) req;
                req1.init();
                req1.start();
            } else if (req instanceof GliveGetClassInfoReq) {
                GliveGetClassInfoReq req1 = (GliveGetClassInfoReq) req;
                req1.init();
                req1.start();
            } else if (req instanceof GetGliveMeetingReq) {
                GetGliveMeetingReq req1 = (GetGliveMeetingReq) req;
                req1.init();
                req1.start();
            } else if (req instanceof GetMeetingStatusReq) {
                GetMeetingStatusReq req1 = (GetMeetingStatusReq) req;
                req1.init();
                req1.start();
            } else if (req instanceof GetClassGroupNameReq) {
                GetClassGroupNameReq req1 = (GetClassGroupNameReq) req;
                req1.init();
                req1.start();
            } else if (req instanceof GliveForLeaveReq) {
                GliveForLeaveReq req1 = (GliveForLeaveReq) req;
                req1.init();
                req1.start();
            } else if (req instanceof GliveSignInReq) {
                GliveSignInReq req1 = (GliveSignInReq) req;
                req1.init();
                req1.start();
            }
        }
    }
}
