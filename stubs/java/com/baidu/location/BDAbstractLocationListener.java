// Stand-in (plain) for the Baidu location SDK: no location service; the client reports nothing.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
