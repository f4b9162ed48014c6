// Stand-in (plain) for the Baidu location SDK: no location service; the client reports nothing.
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

    public GeofenceClient(Context context) {
    }
}
