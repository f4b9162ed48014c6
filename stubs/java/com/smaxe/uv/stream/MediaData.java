// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
package com.smaxe.uv.stream;

import java.io.InputStream;

public abstract class MediaData {

    public abstract InputStream read();
}
