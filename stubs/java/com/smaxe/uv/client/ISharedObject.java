// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
package com.smaxe.uv.client;

import java.util.List;
import java.util.Map;

public interface ISharedObject {

    interface IListener {
        void onAsyncError(ISharedObject so, String message, Exception e);

        void onNetStatus(ISharedObject so, Map<String, Object> info);

        void onSync(ISharedObject so, List<Change> changes);
    }

    class Change {
        public int code;
    }
}
