// Stand-in (plain) for the Baidu location SDK: no location service; the client reports nothing.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
