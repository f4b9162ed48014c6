// Stand-in (plain) for the Weex SDK (pre-0.19 API): nothing is rendered.
package com.taobao.weex.ui.component;

import android.content.Context;
import android.view.View;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.dom.WXDomObject;

import java.util.Map;

public abstract class WXComponent<T extends View> {

    private final WXSDKInstance instance;
    private T hostView;

    /**
     * Drops dom and parent, which Weex's component keeps; only the instance is stored.
     */
    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent) {
        this.instance = instance;
    }

    public WXComponent(WXSDKInstance instance, WXDomObject dom, WXVContainer parent, int type) {
        this(instance, dom, parent);
    }

    protected T initComponentHostView(Context context) {
        return null;
    }

    public Context getContext() {
        return instance == null ? null : instance.getContext();
    }

    public T getHostView() {
        if (hostView == null && getContext() != null) {
            hostView = initComponentHostView(getContext());
        }
        return hostView;
    }

    public void onRenderFinish(int state) {
    }

    public void fireEvent(String type, Map<String, Object> params) {
    }

    public void onActivityDestroy() {
    }
}
