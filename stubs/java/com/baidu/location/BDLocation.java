// Stand-in (plain) for the Baidu location SDK: no location service; the client reports nothing.
// No BDLocation is ever delivered; the getters answer like an empty fix.
package com.baidu.location;

public class BDLocation {

    public double getLatitude() {
        return Double.MIN_VALUE;
    }

    public double getLongitude() {
        return Double.MIN_VALUE;
    }

    public int getLocType() {
        return 0;
    }

    public String getAddrStr() {
        return null;
    }
}
