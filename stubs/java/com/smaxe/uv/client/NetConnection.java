// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
// connect() reports "NetConnection.Connect.Failed" to the listeners at once.
package com.smaxe.uv.client;

import com.smaxe.uv.Responder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetConnection implements INetConnection {

    private final List<IListener> listeners = new CopyOnWriteArrayList<IListener>();
    private final Map<String, Object> configuration = new HashMap<String, Object>();

    public void client(Object client) {
    }

    public void addEventListener(IListener listener) {
        listeners.add(listener);
    }

    public Map<String, Object> configuration() {
        return configuration;
    }

    public void connect(String url, Object... args) {
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("code", "NetConnection.Connect.Failed");
        info.put("level", "error");
        info.put("description", "RTMP is not available: " + url);
        for (IListener listener : listeners) {
            listener.onNetStatus(this, info);
        }
    }

    public boolean connected() {
        return false;
    }

    public void call(String procedureName, Responder responder, Object... args) {
    }

    public void close() {
    }
}
