// Stand-in (plain) for the Baidu location SDK: there is no location service, so each start() answers its
// listeners once, on the main thread, with a failed fix (no position, no address).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Each start() posts one failed fix; stop() before it runs drops it, and restart() posts another.
 */
public class LocationClient {

    private final List<Object> listeners = new ArrayList<Object>();

    private boolean started;

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * Options are ignored, so no scan span brings repeated fixes.
     */
    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        started = true;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation failed = new BDLocation();
                for (Object l : new ArrayList<Object>(listeners)) {
                    if (l instanceof BDLocationListener) {
                        ((BDLocationListener) l).onReceiveLocation(failed);
                    } else {
                        ((BDAbstractLocationListener) l).onReceiveLocation(failed);
                    }
                }
            }
        });
    }

    public void restart() {
        start();
    }

    public void stop() {
        started = false;
    }
}
