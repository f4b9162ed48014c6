// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
package com.smaxe.uv.client.video;

import com.smaxe.uv.stream.MediaData;

public abstract class AbstractVideo {

    public void clearPlayBuffer() {
    }

    public void onAudioData(MediaData data) {
    }
}
