// Stand-in (plain) for the smaxe Juv RTMP client: there is no RTMP transport, so a connection never connects.
package com.smaxe.uv.client;

public class SharedObject implements ISharedObject {

    private final String name;

    public SharedObject(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void addEventListener(IListener listener) {
    }

    public void client(Object client) {
    }

    public void connect(NetConnection connection, String uri) {
    }

    public void close() {
    }
}
