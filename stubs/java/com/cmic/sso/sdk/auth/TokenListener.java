// Stand-in (plain) for the China Mobile one-click login SDK.
package com.cmic.sso.sdk.auth;

import org.json.JSONObject;

public interface TokenListener {

    void onGetTokenComplete(JSONObject object);
}
