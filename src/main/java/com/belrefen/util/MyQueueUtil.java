/*
 * Keeps a first-in, first-out list of AbsOkHttpReq objects in one shared instance: callers append
 * with addRunnable, read the head with getFirstRunnable and drop it with removeRunnable.
 */
package com.belrefen.util;

import com.belrefen.util.network.AbsOkHttpReq;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：请求队列,按顺序取出
 */
public class MyQueueUtil {

    public static MyQueueUtil queue;
    private List<AbsOkHttpReq> list = new ArrayList<>();

    public static MyQueueUtil getQueueSingle() {
        if (null == queue) {
            queue = new MyQueueUtil();
        }
        return queue;
    }

    public void addRunnable(AbsOkHttpReq runnable) {
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(runnable);
    }

    public void removeRunnable() {
        if (list != null && list.size() > 0) {
            // Removes only the head; an empty queue is left as is.
            list.remove(0);
        }
    }

    public AbsOkHttpReq getFirstRunnable() {
        AbsOkHttpReq mBaseRunnable = null;
        if (getRunnableLength() > 0) {
            mBaseRunnable = list.get(0);
        }
        // Null means the queue is empty.
        return mBaseRunnable;
    }

    public int getRunnableLength() {
        return list == null ? 0 : list.size();
    }

    public void clearRunnable() {
        if (list != null) {
            list.clear();
        }
    }

}
