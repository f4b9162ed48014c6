// Stand-in (plain) for the Baidu location SDK: no location service; a fix is always a failed one
// (TypeServerError, 167): no position and no address.
package com.baidu.location;

public class BDLocation {

    public double getLatitude() {
        return Double.MIN_VALUE;
    }

    public double getLongitude() {
        return Double.MIN_VALUE;
    }

    public int getLocType() {
        return 167;
    }

    public String getAddrStr() {
        return null;
    }
}
