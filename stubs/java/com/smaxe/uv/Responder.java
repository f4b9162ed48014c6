// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
package com.smaxe.uv;

import java.util.Map;

public interface Responder {

    void onResult(Object result);

    void onStatus(Map<String, Object> status);
}
