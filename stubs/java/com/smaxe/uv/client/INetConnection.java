// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
package com.smaxe.uv.client;

import java.util.Map;

public interface INetConnection {

    interface IListener {
        void onAsyncError(INetConnection source, String message, Exception e);

        void onIOError(INetConnection source, String message);

        void onNetStatus(INetConnection source, Map<String, Object> info);
    }

    abstract class ListenerAdapter implements IListener {
        @Override
        public void onAsyncError(INetConnection source, String message, Exception e) {
        }

        @Override
        public void onIOError(INetConnection source, String message) {
        }

        @Override
        public void onNetStatus(INetConnection source, Map<String, Object> info) {
        }
    }
}
