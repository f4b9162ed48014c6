/*
 * Hosts a Weex page whose URI and optional config map arrive as intent extras, rendering it into a
 * container added to this activity's layout. The page can close the activity by firing
 * WEEX_EXIT_EVENT, which is then passed on through send.
 */
package com.calriria;

import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.taobao.weex.RenderContainer;
import com.taobao.weex.WXSDKInstance;
import com.garbenor.gdwx3.R;

import java.util.HashMap;
import java.util.Map;

public class SaaSWeexActivity extends WeexActivity {
    protected String mUri;
    protected HashMap<String, Object> mConfig;

    public static final String WEEX_URI = "weex_uri";
    public static final String WEEX_CONFIG = "weex_config";
    public static final String BUNDLE_URL = "bundleUrl";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saas_weex);

        // Without these extras, mUri and mConfig stay null and render passes the nulls on. The
        // config extra must be a serialized HashMap, or the cast throws ClassCastException.
        Intent intent = getIntent();
        if (intent != null) {
            mUri = intent.getStringExtra(WEEX_URI);
            if (intent.hasExtra(WEEX_CONFIG)) {
                mConfig = (HashMap<String, Object>) intent.getSerializableExtra(WEEX_CONFIG);
            }
        }
    }

    @Override
    public void setContainerView(WXSDKInstance instance) {
        // Relies on the layout set in onCreate; the new RenderContainer is added to its root
        // RelativeLayout before it is handed to the instance.
        RelativeLayout weexLayout = (RelativeLayout) findViewById(R.id.activity_saa_sweex);
        RenderContainer renderContainer = new RenderContainer(this);
        weexLayout.addView(renderContainer);
        instance.setRenderContainer(renderContainer);
    }

    @Override
    public void render(WXSDKInstance instance) {
        render(mUri, mConfig);
    }

    @Override
    public void initListener(WXSDKInstance instance) {
        addListener("WEEX_EXIT_EVENT", false);
    }

    @Override
    protected void onEventTriggered(String s, Map<String, Object> map) {

    }

    @Override
    protected void onWeexEvent(String event, Map<String, Object> params) {
        switch (event) {
            case "WEEX_EXIT_EVENT":
                finish();
                send("WEEX_EXIT_EVENT", null);
                break;
        }
    }

    @Override
    protected boolean onWeexBack() {
        return true;
    }
}
