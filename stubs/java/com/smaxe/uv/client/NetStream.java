// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
package com.smaxe.uv.client;

import com.smaxe.uv.client.video.AbstractVideo;

public class NetStream {

    public NetStream(NetConnection connection) {
    }

    public void receiveAudio(boolean flag) {
    }

    public void receiveVideo(boolean flag) {
    }

    public void client(Object client) {
    }

    public void play(AbstractVideo video, Object... args) {
    }

    public void close() {
    }
}
